/*
 * Applies UpgradeFragment's download messages to its views on the handler's thread. A progress
 * message sets the bar from arg1 and the text from obj. A failure shows obj in a long toast and
 * sets the action button to dcnRetryDownload, and completion sets it to dcnInstall. Every message,
 * known or not, is reported as handled by returning true.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorrevik.util.ResourceLookup;

final class UpgradeMessageHandler implements Handler.Callback {
    final UpgradeFragment fragment;

    UpgradeMessageHandler(UpgradeFragment upgradeFragment) {
        this.fragment = upgradeFragment;
    }

    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
        case UpgradeFragment.MSG_PROGRESS:
            this.fragment.progressBar.setProgress(msg.arg1);
            this.fragment.statusText.setText(String.valueOf(msg.obj));
            break;
            
        case UpgradeFragment.MSG_FAILED:
            String obj = String.valueOf(msg.obj);
            Toast.makeText(this.fragment.appContext, obj, Toast.LENGTH_LONG).show();
            this.fragment.actionButton.setText(ResourceLookup.StringRes.dcnRetryDownload);
            break;
            
        case UpgradeFragment.MSG_FINISHED:
            this.fragment.actionButton.setText(ResourceLookup.StringRes.dcnInstall);
            break;

        default:
            break;
        }
        return true;
    }
}
