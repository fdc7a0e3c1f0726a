/*
 * Exposes methods that page JavaScript can call on a WebView host. The bridge copies text to the
 * clipboard and shows a toast, using a custom message when given and a default string otherwise.
 * It hands title changes and logout straight to the host.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorrevik.util.R;

class CommonWebviewBridge {
    private WebViewHost mFragment;

    public CommonWebviewBridge(WebViewHost fragment) {
        mFragment = fragment;
    }

    @JavascriptInterface
    public void copyToClipboard(String string, String toast) {
        ClipboardManager clipboard = (ClipboardManager) mFragment.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is missing, nothing is copied and no toast appears.
        if (clipboard != null) {
            clipboard.setText(string);
            if (!TextUtils.isEmpty(toast)) {// 如果有自定义提示则使用该提示
                Toast.makeText(mFragment.getAppContext(), toast, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mFragment.getAppContext(), R.string.dcn_copy_success, Toast.LENGTH_LONG).show();
            }
        }
    }

    @JavascriptInterface
    public void setActionBarTitle(String title) {
        mFragment.setActionBarTitle(title);
    }

    @JavascriptInterface
    public void logout() {
        mFragment.logout();
    }
}
