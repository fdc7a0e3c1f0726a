/*
 * Applies the upgrade fragment's download messages on the handler's thread. Progress updates the
 * bar and the status text, failure shows a long toast and relabels the action button as retry, and
 * finishing relabels it as install.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorrevik.util.ResourceLookup;

final class UpgradeProgressHandlerCallback implements Handler.Callback {
  final UpgradeFragment fragment;

  UpgradeProgressHandlerCallback(final UpgradeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean handleMessage(final Message msg) {
    switch (msg.what) {
      case UpgradeFragment.MSG_PROGRESS:
        fragment.progressBar.setProgress(msg.arg1);
        // String.valueOf turns a null obj into the text "null".
        fragment.statusText.setText(String.valueOf(msg.obj));
        break;
      case UpgradeFragment.MSG_FAILED:
        final String message = String.valueOf(msg.obj);
        Toast.makeText(fragment.context, message,
            Toast.LENGTH_LONG).show();
        fragment.actionButton.setText(
                ResourceLookup.StringRes.dcnUpgradeRetry);
        break;
      case UpgradeFragment.MSG_FINISHED:
        fragment.actionButton.setText(ResourceLookup.StringRes.dcnUpgradeInstall);
        break;
      default:
        break;
    }
    // Every message, known or not, is reported as handled.
    return true;
  }
}
