package com.dorrevik.fragment;

import android.util.Log;

import com.dorrevik.dialog.MessageDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.util.ResourceLookup;

/**
 * Handles a failed request for the native library info. If the fragment has no activity, nothing
 * happens.
 */
final class SoFileErrorListener implements Response.ErrorListener {

    private static final String TAG = "com.dorrevik";

    final InitFragment fragment;

    SoFileErrorListener(InitFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.getActivity() == null) {
            return;
        }
        Log.i(TAG, "getLoadLibInfoUri onFailure isUseHttps = " + RequestUrls.useHttps);
        // The first failure while useHttps is set clears the shared flag and sends the same
        // request again. Nothing here sets it back, so the next failure shows the retry dialog
        // instead.
        if (RequestUrls.useHttps) {
            RequestUrls.useHttps = false;
            fragment.loadSoFileInfo();
            return;
        }
        fragment.hideProgress();
        MessageDialog popDlg = new MessageDialog(fragment.getActivity());
        popDlg.setCancelable(true);
        popDlg.setCanceledOnTouchOutside(false);
        popDlg.setTitle(fragment.context.getString(ResourceLookup.StringRes.dcnInitConnectionFailedTitle));
        popDlg.setMessage(fragment.context.getString(ResourceLookup.StringRes.dcnInitConnectionFailedMsg));
        popDlg.setButton(fragment.context.getString(ResourceLookup.StringRes.dcnInitRetry), 180,
                new InitRetryClickListener(new InitFailedErrorListener(fragment)));
        fragment.showDialog(popDlg, MessageDialog.class.getName(), fragment.cancelListener);
    }
}
