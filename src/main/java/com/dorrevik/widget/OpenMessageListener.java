/*
 * Click handler for the whole new-message banner. It opens SdkActivity with position 13 and the
 * SDK theme, adding FLAG_ACTIVITY_NEW_TASK when the hint's context is not an Activity, then closes
 * the banner through the Dorrevik instance if one exists.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResourceLookup.StyleRes;

final class OpenMessageListener implements View.OnClickListener {
  final NewMsgHintView hintView;

  OpenMessageListener(NewMsgHintView hintView) {
    this.hintView = hintView;
  }

  @Override
  public final void onClick(View v) {

    Intent intent = new Intent();
    intent.putExtra("KEY_POSITION", 13);
    intent.putExtra("KEY_THEME", StyleRes.dcnSdkTheme);
    intent.setClass(hintView.context, SdkActivity.class);
    if (!(hintView.context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    hintView.context.startActivity(intent);
    Dorrevik dorrevik = Dorrevik.getInstance();
    if (dorrevik != null) {
      dorrevik.closeNewMsgHintView();
    }
  }
}
