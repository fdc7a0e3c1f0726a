package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorrevik.util.ResourceLookup;

final class UpgradeFragment$3 implements Handler.Callback {
  final UpgradeFragment this$0;

  UpgradeFragment$3(final UpgradeFragment this$0) {
    this.this$0 = this$0;
  }

  /**
   * Runs on the thread that created the handler. The labels set here are the strings
   * UpgradeFragment.onClick compares against. It always returns true, so messages go no further.
   */
  @Override
  public final boolean handleMessage(final Message msg) {
    switch (msg.what) {
      case 1:
        // arg1 is a percentage from 0 to 100.
        this$0.progressBar.setProgress(msg.arg1);
        this$0.statusText.setText(String.valueOf(msg.obj));
        break;
      case 2:
        final String message = String.valueOf(msg.obj);
        Toast.makeText(this$0.context, message,
            Toast.LENGTH_LONG).show();
        this$0.actionButton.setText(
                ResourceLookup.StringRes.dcnUpgradeRetry);
        break;
      case 3:
        this$0.actionButton.setText(ResourceLookup.StringRes.dcnUpgradeInstall);
        break;
      default:
        break;
    }
    return true;
  }
}
