/*
 * JavaScript bridge for a PayFragment's page. Tip type 1 shows the fragment's loading dialog, and
 * hideTip removes it whatever type it gets. A result that looks like JSON and contains the
 * token-error string opens a RestartDialog. The page can also finish the activity or run the
 * fragment's back handling.
 */
package com.dorrevik.fragment;

import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.dorrevik.dialog.RestartDialog;
import com.dorrevik.util.Util;
import com.dorrevik.util.ResourceLookup.IntegerRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ResourceLookup.StyleRes;

/**
 * 我的充值--webview扩展
 * 
 */
public class UcenterRechargeBridge {

    private static final String TAG = UcenterRechargeBridge.class.getName();
    PayFragment fragment;

    public UcenterRechargeBridge(PayFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void showTip(String message, final int type) {
        // Any other type is ignored, so no dialog is shown for it.
        if (type == 1) {
            String tag = TAG;
            fragment.showLoading(message, null);
        }
    }

    @JavascriptInterface
    public void hideTip(final int type) {
        String tag = TAG;
        fragment.dismissLoading();
    }

    @JavascriptInterface
    public void onResult(final String result) {
        // The check needs a non-null result that starts with "{" and contains the localized
        // token-error text; it is a substring test, not JSON parsing.
        if (result != null && result.startsWith("{") && result.contains(fragment.getAppContext().getString(StringRes.dcnTokenError))) {
            RestartDialog dialog = new RestartDialog(fragment.getActivity(), StyleRes.dcnDialogLogin);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Width comes from Util.getInt with the large width-scale integer resource and is
            // written back to the dialog window.
            params.width = Util.getInt(fragment.getActivity(),
                    fragment.getAppContext().getResources().getInteger(IntegerRes.dcnDialogWidthScaleLarge));
            dialog.getWindow().setAttributes(params);
            // Tagged with the class name, so a second error replaces the existing RestartDialog
            // instead of stacking another.
            fragment.showDialog(dialog, RestartDialog.class.getName());
        }
    }

    @JavascriptInterface
    public void closeDialog() {
        fragment.finishActivity();
    }

    @JavascriptInterface
    public void goBack() {
        // The boolean result is discarded.
        fragment.onBackPressed();
    }
}
