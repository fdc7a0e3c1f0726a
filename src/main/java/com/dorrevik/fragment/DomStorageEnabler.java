package com.dorrevik.fragment;

final class DomStorageEnabler {
    private final boolean enabled = true;
    final WebPayFragment fragment;

    DomStorageEnabler(final WebPayFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void enable() {
        fragment.webView.getSettings().setDomStorageEnabled(enabled);
    }

}
