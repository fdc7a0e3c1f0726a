/*
 * Slides the banner window down from -marginTop to marginTop on a background thread, writing
 * layoutParams.y every 15 ms and posting each frame's window update to the view.
 */
package com.dorrevik.widget;

/**
 * 滑动打开动画
 */
final class SlideInAnimator implements Runnable {
  final NewMsgHintView hintView;

  SlideInAnimator(NewMsgHintView hintView) {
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
      // With marginTop 60, the first step gives y -51, and the 14th step, at 210 ms, gives 66,
      // which is clamped to 60.
      hintView.layoutParams.y = 2 * elapsed * hintView.marginTop / 200 - hintView.marginTop;
      if (hintView.layoutParams.y > hintView.marginTop) {
        hintView.layoutParams.y = hintView.marginTop;
      }

      hintView.post(new SlideInFrameUpdater(this));

    }
    hintView.layoutParams.y = hintView.marginTop;
    hintView.post(new SlideInFinalUpdater(this));
  }
}
