/*
 * Turns on DOM storage in the WebView of whichever of three fragment types it was built with.
 * enable() reads the fragment's webView field at call time, so that view must already be set.
 */
package com.dorrevik.fragment;

import android.webkit.WebView;

final class DomStorageEnabler {
    private final boolean enabled = true;
    final BaseFragment fragment;

    DomStorageEnabler(final WebPayFragment fragment) {
        super();
        this.fragment = fragment;
    }

    DomStorageEnabler(PayFragment fragment) {
        this.fragment = fragment;
    }

    DomStorageEnabler(RechargeFragment2 fragment) {
        this.fragment = fragment;
    }

    /** 所属页面的WebView */
    private WebView webView() {
        if (fragment instanceof WebPayFragment) {
            return ((WebPayFragment) fragment).webView;
        } else if (fragment instanceof PayFragment) {
            return ((PayFragment) fragment).webView;
        }
        // Any fragment that is not one of the first two types is cast to RechargeFragment2; the
        // three constructors only admit these types.
        return ((RechargeFragment2) fragment).webView;
    }

    public final void enable() {
        webView().getSettings().setDomStorageEnabled(enabled);
    }

}
