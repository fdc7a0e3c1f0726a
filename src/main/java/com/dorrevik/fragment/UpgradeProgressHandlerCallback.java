package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorrevik.util.ResourceLookup;

final class UpgradeProgressHandlerCallback implements Handler.Callback {
  final UpgradeFragment this$0;

  UpgradeProgressHandlerCallback(final UpgradeFragment this$0) {
    this.this$0 = this$0;
  }

  @Override
  public final boolean handleMessage(final Message msg) {
    switch (msg.what) {
      case UpgradeFragment.MSG_PROGRESS:
        this$0.progressBar.setProgress(msg.arg1);
        this$0.statusText.setText(String.valueOf(msg.obj));
        break;
      case UpgradeFragment.MSG_FAILED:
        final String message = String.valueOf(msg.obj);
        Toast.makeText(this$0.context, message,
            Toast.LENGTH_LONG).show();
        this$0.actionButton.setText(
                ResourceLookup.StringRes.dcnUpgradeRetry);
        break;
      case UpgradeFragment.MSG_FINISHED:
        this$0.actionButton.setText(ResourceLookup.StringRes.dcnUpgradeInstall);
        break;
      default:
        break;
    }
    return true;
  }
}
