/*
 * Applies the y that SlideInAnimator wrote for one frame to the banner window; a failure, such as
 * a view no longer attached, is printed and ignored.
 */
package com.dorrevik.widget;

final class SlideInFrameUpdater implements Runnable {
  final SlideInAnimator animator;

  SlideInFrameUpdater(SlideInAnimator animator) {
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
