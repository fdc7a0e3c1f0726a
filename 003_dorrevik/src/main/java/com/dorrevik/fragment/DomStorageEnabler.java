/*
 * Turns on DOM storage in the owning PayFragment's WebView settings, using a flag that the
 * constructor always sets to true.
 */
package com.dorrevik.fragment;

/**
 * 
 * 开启DOM存储API功能.
 */
final class DomStorageEnabler {
    final PayFragment fragment;

    /**
     * 开启DOM存储API功能.
     */
    DomStorageEnabler(PayFragment fragment) {
        this.fragment = fragment;
        this.enabled = true;
    }

    /** 开关 */
    private final boolean enabled;

    /**
     * Enables the DOM storage api.
     */
    public void enable() {
        fragment.webView.getSettings().setDomStorageEnabled(enabled);
    }

}
