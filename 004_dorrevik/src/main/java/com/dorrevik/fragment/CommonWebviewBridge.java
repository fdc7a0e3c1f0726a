/*
 * Exposes three methods to page JavaScript through @JavascriptInterface and forwards each to the
 * owning WebPageFragment2: copying text to the clipboard with a toast, setting the title bar text,
 * and logging out. These methods are called on a WebView background thread, not the main thread.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

class CommonWebviewBridge {
    private WebPageFragment2 fragment;

    public CommonWebviewBridge(WebPageFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * 复制到剪切板，若message为空则显示默认提示
     */
    @JavascriptInterface
    public void copyToClipboard(String text, String message) {
        ClipboardManager clipboard = (ClipboardManager) fragment.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service, nothing is copied and no toast appears.
        if (clipboard != null) {
            clipboard.setText(text);
            if (!TextUtils.isEmpty(message)) {
                // The early return makes sure only one toast shows, the page's text or the
                // default.
                Toast.makeText(fragment.getAppContext(), message, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(fragment.getAppContext(), com.dorrevik.util.ResourceLookup.StringRes.dcnCopySuccess,
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 设置顶部栏的标题
     */
    @JavascriptInterface
    public void setActionBarTitle(String title) {
        fragment.setTitle(title);
    }
    
    @JavascriptInterface
    public void logout() {
        fragment.performLogout();
    }
}
