/*
 * Lets script in a web page copy text to the clipboard, set the title bar text and log out,
 * passing each call to the fragment that hosts the page. Each constructor fills exactly one of the
 * two fragment fields and leaves the other null. Every method checks which field is set and sends
 * the call to that fragment.
 */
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

    /** The 4.2.4 and 4.2 web pages use the same bridge. */
    private BaseFragment otherFragment;

    public CommonWebviewBridge(WebPageFragment2 fragment) {
        this.otherFragment = fragment;
    }

    public CommonWebviewBridge(CommonWebFragment fragment) {
        this.otherFragment = fragment;
    }

    /**
     * Uses the host context of mFragment when that constructor was used, and otherwise the app
     * context of otherFragment.
     */
    private Context hostContext() {
        return mFragment != null ? mFragment.getHostContext() : otherFragment.getAppContext();
    }

    @JavascriptInterface
    public void copyToClipboard(String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) hostContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setText(text);
            // A null or empty toast text from the page falls back to the copySuccess string
            // resource.
            if (!TextUtils.isEmpty(toast)) {
                Toast.makeText(hostContext(), toast, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(hostContext(),
                        ResourceLookup.StringRes.dcnCopySuccess, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    @JavascriptInterface
    public void setActionBarTitle(String actionBarTitle) {
        // The type checks pick the fragment's own title setter; mFragment is reached only when
        // otherFragment is null.
        if (otherFragment instanceof WebPageFragment2) {
            ((WebPageFragment2) otherFragment).setTitle(actionBarTitle);
            return;
        } else if (otherFragment instanceof CommonWebFragment) {
            ((CommonWebFragment) otherFragment).setTitle(actionBarTitle);
            return;
        }
        mFragment.setTitleText(actionBarTitle);
    }
    
    @JavascriptInterface
    public void logout() {
        // The same dispatch as for the title; for CommonWebviewFragment, logout goes through
        // logoutDelayed.
        if (otherFragment instanceof WebPageFragment2) {
            ((WebPageFragment2) otherFragment).performLogout();
            return;
        } else if (otherFragment instanceof CommonWebFragment) {
            ((CommonWebFragment) otherFragment).logout();
            return;
        }
        mFragment.logoutDelayed();
    }
}
