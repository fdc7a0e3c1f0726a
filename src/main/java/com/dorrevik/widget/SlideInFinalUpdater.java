/*
 * Runs on the view's thread to apply the resting y that SlideInAnimator set last; any window error
 * is printed and dropped.
 */
package com.dorrevik.widget;

final class SlideInFinalUpdater implements Runnable {
  final SlideInAnimator animator;

  SlideInFinalUpdater(SlideInAnimator animator) {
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
