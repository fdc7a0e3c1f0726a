/*
 * Pushes the banner's current layoutParams to its window for one slide-out frame; errors are
 * printed, not thrown.
 */
package com.dorrevik.widget;

final class SlideOutFrameUpdater implements Runnable {
  final SlideOutAnimator animator;

  SlideOutFrameUpdater(SlideOutAnimator animator) {
    this.animator = animator;
  }

  @Override
  public final void run() {
    try {
      animator.hintView.windowManager.updateViewLayout(animator.hintView, animator.hintView.layoutParams);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
