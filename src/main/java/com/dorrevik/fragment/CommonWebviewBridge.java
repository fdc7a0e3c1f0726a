package com.dorrevik.fragment;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorrevik.util.ResourceLookup;

class CommonWebviewBridge {
    private CommonWebviewFragment mFragment;

    public CommonWebviewBridge(CommonWebviewFragment mFragment) {
        this.mFragment = mFragment;
    }

    @JavascriptInterface
    public void copyToClipboard(String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) mFragment
                .getHostContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setText(text);
            // A null or empty toast text from the page falls back to the copySuccess string
            // resource.
            if (!TextUtils.isEmpty(toast)) {
                Toast.makeText(mFragment.getHostContext(), toast, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(mFragment.getHostContext(),
                        ResourceLookup.StringRes.dcnCopySuccess, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    @JavascriptInterface
    public void setActionBarTitle(String actionBarTitle) {
        mFragment.setTitleText(actionBarTitle);
    }
    
    @JavascriptInterface
    public void logout() {
        mFragment.logoutDelayed();
    }
}
