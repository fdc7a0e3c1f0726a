/*
 * Detaches the banner window after the slide-out; a view that is already removed only prints its
 * exception.
 */
package com.dorrevik.widget;

final class SlideOutRemover implements Runnable {
  final SlideOutAnimator animator;

  SlideOutRemover(SlideOutAnimator animator) {
    this.animator = animator;
  }

  @Override
  public final void run() {
    try {
      animator.hintView.windowManager.removeView(animator.hintView);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
