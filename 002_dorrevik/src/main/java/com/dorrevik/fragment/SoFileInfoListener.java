package com.dorrevik.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.SoFileInfoTO;
import com.dorrevik.util.R;

/**
 * Handles the reply to the so-info request. Every branch except code 2000 hides the progress and
 * shows a dialog.
 */
final class SoFileInfoListener implements Response.Listener<SoFileInfoTO> {

    private static final String TAG = "com.dorrevik";

    final InitFragment fragment;

    SoFileInfoListener(InitFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final SoFileInfoTO response) {
        Log.i(TAG, "getLoadLibInfoUri onSuccess");
        // The fragment may already be detached when the reply arrives. Without an activity no
        // dialog can be built, so the reply is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        SoFileInfoTO result = response;
        final SoFileInfoTO soFileInfoTO = result;
        // On code 2000 the library in the files directory is loaded here first. The result tells
        // the background runnable whether it must download before loading again.
        if (soFileInfoTO != null && soFileInfoTO.getMsgCode() == 2000) {
            boolean ret;
            final String soFilePath = fragment.context.getFilesDir() + "/libdcn_dynamic.so";
            ret = fragment.loadNativeLibrary(soFilePath);
            new Thread(new SoFileLoadRunnable(this, result, ret, soFilePath)).start();
        } else if (soFileInfoTO != null && soFileInfoTO.getMsgCode() == 5000) {
            fragment.hideProgress();
            MessageDialog popDlg = new MessageDialog(fragment.getActivity());
            popDlg.setCancelable(true);
            popDlg.setCanceledOnTouchOutside(false);
            popDlg.setTitle(fragment.context.getString(R.string.dcn_init_server_down_title));
            if (TextUtils.isEmpty(soFileInfoTO.getMsg())) {
                popDlg.setMessage(fragment.context.getString(R.string.dcn_init_server_down_msg));
            } else {
                popDlg.setMessage(soFileInfoTO.getMsg());
            }
            popDlg.setPositiveButton(fragment.context.getString(android.R.string.ok), new SoFileOkListener(this));
            fragment.showDialog(popDlg, MessageDialog.class.getName(), fragment.cancelListener);
        } else {
            fragment.hideProgress();
            // A null reply is logged as code 0.
            Log.i(TAG, "result.msg_code = " + (soFileInfoTO != null ? soFileInfoTO.getMsgCode() : 0L));
            MessageDialog popDlg = new MessageDialog(fragment.getActivity());
            popDlg.setCancelable(true);
            popDlg.setCanceledOnTouchOutside(false);
            popDlg.setTitle(fragment.context.getString(R.string.dcn_init_connection_failed_title));
            popDlg.setMessage(fragment.context.getString(R.string.dcn_init_connection_failed_msg));
            popDlg.setButton(fragment.context.getString(R.string.dcn_init_retry), 180,
                    new SoFileInfoRetryListener(this));
            fragment.showDialog(popDlg, MessageDialog.class.getName(), fragment.cancelListener);
        }
    }
}
