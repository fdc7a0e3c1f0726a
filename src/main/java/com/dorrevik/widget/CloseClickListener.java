package com.dorrevik.widget;

import android.view.View;

import com.dorrevik.Dorrevik;

/**
 * The close button closes the hint only through the Dorrevik instance, and does nothing if none
 * exists.
 */
final class CloseClickListener implements View.OnClickListener {
  final NewMsgHintView hintView;

  CloseClickListener(NewMsgHintView hintView) {
    this.hintView = hintView;
  }

  @Override
  public final void onClick(View v) {
    Dorrevik dorrevik = Dorrevik.getInstance();
    if (dorrevik != null) {
      dorrevik.closeNewMsgHintView();
    }
  }
}
