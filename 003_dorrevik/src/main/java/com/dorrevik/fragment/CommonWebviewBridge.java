/*
 * Gives JavaScript in the web view three calls that act on the CommonWebviewFragment passed to the
 * constructor: copying text to the clipboard and showing a toast, setting the action bar title,
 * and logging out. The clipboard and the toasts both use the fragment's app context.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorrevik.util.ResourceIds;

// Methods exposed to JavaScript running in the fragment's web view.
class CommonWebviewBridge {
    private CommonWebviewFragment mFragment;

    public CommonWebviewBridge(CommonWebviewFragment mFragment){
        this.mFragment = mFragment;
    }

    @JavascriptInterface
    public void copyToClipboard(String content,String message){
        ClipboardManager cmb = (ClipboardManager)mFragment.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // When no clipboard service is returned, nothing is copied and no toast is shown.
        if(cmb != null){
            cmb.setText(content);
            // A null or empty message falls back to the copySuccess text.
            if(!TextUtils.isEmpty(message))
                Toast.makeText(mFragment.getAppContext(), message, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(mFragment.getAppContext(), ResourceIds.StringIds.copySuccess, Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void setActionBarTitle(String title){
        mFragment.setActionBarTitle(title);
    }

    @JavascriptInterface
    public void logout(){
        mFragment.logout();
    }
}
