/*
 * Turns a failed init request into a retry prompt: on a Volley error it hides the fragment's
 * progress indicator and shows a message dialog whose positive button, through
 * InitRetryClickListener, asks the same fragment to run init again.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.ResourceLookup;

/**
 * 在onErrorResponse弹出弹窗，提醒用户初始化失败，点击重试后，重新初始化
 */
final class InitFailedErrorListener implements Response.ErrorListener {
    final InitFragment initFragment;

    InitFailedErrorListener(InitFragment fragment) {
        initFragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A fragment with no activity has nowhere to show a dialog, so the error is dropped
        // without any feedback.
        if (initFragment.getActivity() == null) {
            return;
        }
        initFragment.dismissProgress();
        MessageDialog dialog = new MessageDialog(initFragment.getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(initFragment.appContext.getString(ResourceLookup.StringRes.dcnInitConnectionFailedTitle));
        dialog.setMessageText(initFragment.appContext.getString(ResourceLookup.StringRes.dcnInitConnectionFailedMsg));
        dialog.setPositiveButton(initFragment.appContext.getString(ResourceLookup.StringRes.dcnInitRetry), 180, new InitRetryClickListener(this));
        // Cancelling the dialog goes to the fragment's cancelListener instead of retrying, and
        // touches outside it are ignored.
        initFragment.addDialogFragment(dialog, MessageDialog.class.getName(), initFragment.cancelListener);
    }
}
