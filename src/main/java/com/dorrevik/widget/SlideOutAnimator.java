/*
 * Moves the banner up from marginTop by twice that distance in 15 ms steps, posting each frame,
 * then posts removal of the window.
 */
package com.dorrevik.widget;

final class SlideOutAnimator implements Runnable {
  final NewMsgHintView hintView;

  SlideOutAnimator(NewMsgHintView hintView) {
    this.hintView = hintView;
  }

  @Override
  public final void run() {
    int elapsed = 0;
    while (elapsed < 200) {
      try {
        Thread.sleep(15);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      elapsed += 15;
      // Unclamped: with marginTop 60, the last step, at 210 ms, gives y -66.
      hintView.layoutParams.y = hintView.marginTop - 2 * elapsed * hintView.marginTop / 200;
      hintView.post(new SlideOutFrameUpdater(this));
    }
    hintView.post(new SlideOutRemover(this));
  }
}
