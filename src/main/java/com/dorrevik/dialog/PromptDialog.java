/*
 * A non-cancelable progress dialog for login that shows the account name and offers a
 * switch-account control, which hands control back to the login fragment to abort.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.util.ResourceLookup;

public final class PromptDialog extends Dialog implements View.OnClickListener {
    private LayoutInflater inflater;
    private LoginFragment callback;
    private View view;

    public PromptDialog(Context context, int theme, LoginFragment callback, String name) {
        super(context, theme);

        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        view = inflater.inflate(ResourceLookup.LayoutRes.dcnLoginProgressLayout, null);
        ((TextView)view.findViewById(ResourceLookup.IdRes.dcnName)).setText(name);
        setContentView(view);

        view.findViewById(ResourceLookup.IdRes.dcnSwitchAccount).setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public final void onClick(View v) {
        // Only the switch-account view has this listener, so any click cancels the login. The
        // dialog does not dismiss itself and leaves that to the fragment.
        callback.cancelLogin();
    }
}
