/*
 * Shows a GtDialog captcha on behalf of a LoginFragment and relays the outcome to a
 * GeetestCallback. A waiting dialog is raised first. User cancel, a parsed successful result and a
 * failed load each notify the callback and dismiss the fragment's progress. A failed result, a
 * close or an unparsable success only log, so the progress stays up.
 */
package com.dorrevik.widget.gt;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.util.ResourceLookup.StringRes;

import org.json.JSONObject;

public final class GeetestHelper {
    private final int timeout = 10000;
    private Context context;
    private LoginFragment fragment;

    public GeetestHelper(LoginFragment fragment) {
        this.context = fragment.getHostContext();
        this.fragment = fragment;
    }

    /**
     * Uses the context parameter, which shadows the field of the same name, for strings, the
     * dialog and toasts.
     */
    public void showCaptcha(final Context context, String geeTestId, String challenge, boolean isOld,
            final GeetestCallback callback) {
        this.fragment.showWaitingDialog(context.getString(StringRes.dcnGeetestLoading), null, false);
        GtDialog gtDialog = new GtDialog(context, geeTestId, challenge, isOld);
        gtDialog.setCanceledOnTouchOutside(false);
        gtDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                logInfo("user close the geetest.");
                callback.onCancel2();
                fragment.dismissProgress();
            }
        });
        gtDialog.setResultListener(new GtDialog.ResultListener() {

            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    // String.valueOf turns a null result into the text "null" rather than
                    // throwing.
                    logInfo("client captcha succeed:".concat(String.valueOf(result)));
                    try {
                        // getString throws when a key is missing; the catch below then skips both
                        // onSuccess and dismissProgress.
                        JSONObject jsonObject = new JSONObject(result);
                        String challenge = jsonObject.getString("geetest_challenge");
                        String validate = jsonObject.getString("geetest_validate");
                        String seccode = jsonObject.getString("geetest_seccode");
                        callback.onSuccess(challenge, validate, seccode);
                        fragment.dismissProgress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    logInfo("client captcha failed:".concat(String.valueOf(result)));
                }
            }

            @Override
            public void onClose() {
                logInfo("close geetest windows");
            }

            @Override
            public void onReady(Boolean geetestIsReady) {
                // The Boolean is unboxed here, so a null value would throw.
                if (geetestIsReady) {
                    logInfo("geetest finish load");
                } else {
                    String text = context.getString(StringRes.dcnGeetestLoadFailed);
                    callback.onFailure();
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    fragment.dismissProgress();
                    logDetail("there's a network jam");
                }
            }

        });
    }

    /**
     * Forwards to logInfo, so both log at info level under the tag "gt".
     */
    private static void logDetail(String data) {
        logInfo(data);
    }

    private static void logInfo(String data) {
        Log.i("gt", data);
    }

    /**
     * onCancel2 reports a user cancel, onSuccess the three validation fields, and onFailure a
     * captcha that failed to load.
     */
    public interface GeetestCallback {
        public void onCancel2();

        public void onSuccess(String challenge, String validate, String seccode);

        public void onFailure();
    }
}
