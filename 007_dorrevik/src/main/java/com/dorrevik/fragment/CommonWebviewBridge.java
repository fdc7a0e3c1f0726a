/*
 * Exposes copy, title and logout actions to page script as JavascriptInterface methods, each
 * working through the CommonWebviewFragment passed to the constructor.
 */
package com.dorrevik.fragment;

import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorrevik.util.ResourceIds;

class CommonWebviewBridge {
    private CommonWebviewFragment mFragment;

    public CommonWebviewBridge(CommonWebviewFragment mFragment) {
        this.mFragment = mFragment;
    }

    @JavascriptInterface
    public void copyToClipboard(String text, String msg) {
        // When no clipboard service is returned, nothing is copied and no toast is shown.
        ClipboardManager clipboardManager = (ClipboardManager) mFragment.getAppContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setText(text);
            // A null or empty msg falls back to the copy_success string resource.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(mFragment.getAppContext(), msg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mFragment.getAppContext(), ResourceIds.string.copy_success, Toast.LENGTH_LONG).show();
            }
        }
    }

    @JavascriptInterface
    public void setActionBarTitle(String title) {
        // Both this and logout just delegate to the fragment, with no checks of their own.
        mFragment.setActionBarTitle(title);
    }

    @JavascriptInterface
    public void logout() {
        mFragment.logout();
    }
}
