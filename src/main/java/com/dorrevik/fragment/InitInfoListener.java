package com.dorrevik.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.dorrevik.dialog2.TwoButtonDialog;
import com.dorrevik.dialog.MessageDialog;
import com.android.volley.Response;
import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * Handles the common init response. Only msgCode 2000 counts as success, and 5004 gets a
 * two-button dialog. Anything else, including a null response, gets a retry dialog.
 */
final class InitInfoListener implements Response.Listener<InitInfoTO> {

    final InitFragment fragment;

    InitInfoListener(InitFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final InitInfoTO response) {
        // If the fragment has no activity, the response is dropped and no dialog or save happens.
        if (fragment.getActivity() == null) {
            return;
        }
        final InitInfoTO result = response;
        Log.i(InitFragment.TAG, "getCommonInitUri onSuccess");
        // All settings and both URLs are saved before InitInfoSaveTask starts. Unlike the other
        // two branches, this one leaves the progress dialog showing.
        if (result != null && result.getMsgCode() == 2000) {
            Util.sharedPreferencesSave("dj_key_pkg_sig_valid", result.getPkgSigValid(), fragment.context);
            Util.sharedPreferencesSave("dj_key_fqcy_msg", result.getFqcyMsg(), fragment.context);
            Util.sharedPreferencesSave("dj_key_fqcy_ann", result.getFqcyAnn(), fragment.context);
            Util.sharedPreferencesSave("dj_key_fqcy_url", result.getFqcyUrl(), fragment.context);
            Util.sharedPreferencesSave("dj_key_username_min", result.getUsernameMin(), fragment.context);
            Util.sharedPreferencesSave("dj_key_username_max", result.getUsernameMax(), fragment.context);
            Util.sharedPreferencesSave("dj_key_password_min", result.getPasswordMin(), fragment.context);
            Util.sharedPreferencesSave("dj_key_password_max", result.getPasswordMax(), fragment.context);
            Util.sharedPreferencesSave("dj_key_allow_chinese", result.getAllowChinese(), fragment.context);
            DatabaseUtil.getInstance(fragment.context).saveSdkUrl(result.getNgsdkUrl());
            DatabaseUtil.getInstance(fragment.context).savePayUrl(result.getPayUrl());
            new InitInfoSaveTask(new UpdateChecker(fragment.getActivity()), result).execute();
        } else if (result != null && result.getMsgCode() == 5004) {
            fragment.hideProgress();
            final TwoButtonDialog dialog = new TwoButtonDialog(fragment.getActivity());
            dialog.setTitle(fragment.context.getString(ResourceLookup.StringRes.dcnInitSecurityTitle));
            dialog.setMessage(result.getMsg());
            dialog.setPositiveButton(fragment.context.getString(ResourceLookup.StringRes.dcnInitCopyrightedOk), new CopyrightOkListener(this, result));
            dialog.setNegativeButton(fragment.context.getString(ResourceLookup.StringRes.dcnExitExit), new InitInfoExitClickListener(this));
            dialog.setCanceledOnTouchOutside(false);
            fragment.showDialog(dialog, TwoButtonDialog.class.getName()).setCancelable(false);
            // The width is changed through the dialog window's attributes after showDialog has
            // run.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Util.getInt(fragment.context, 400);
            dialog.getWindow().setAttributes(params);
        } else {
            fragment.hideProgress();
            MessageDialog popDlg = new MessageDialog(fragment.getActivity());
            popDlg.setCancelable(true);
            popDlg.setCanceledOnTouchOutside(false);
            popDlg.setTitle(fragment.context.getString(ResourceLookup.StringRes.dcnInitConnectionFailedTitle));
            // The server's message is preferred. The generic text covers a null response or an
            // empty message.
            if (result == null || TextUtils.isEmpty(result.getMsg())) {
                popDlg.setMessage(fragment.context.getString(ResourceLookup.StringRes.dcnInitConnectionFailedMsg));
            } else {
                popDlg.setMessage(result.getMsg());
            }
            popDlg.setButton(fragment.context.getString(ResourceLookup.StringRes.dcnInitRetry), 180,
                    new InitRetryClickListener(new InitFailedErrorListener(fragment)));
            fragment.showDialog(popDlg, MessageDialog.class.getName(), fragment.cancelListener);
        }
    }
}
