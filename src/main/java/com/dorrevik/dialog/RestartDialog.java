/*
 * A dialog with a single restart button that broadcasts the restart-game action, the same action
 * SdkActivity's receiver listens for while an SdkActivity is resumed. A static reference to the
 * most recently built instance lets other code ask getInstance whether one exists; the reference
 * is cleared when the dialog is dismissed or its button is pressed.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.util.ResourceLookup;

public class RestartDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private LayoutInflater inflater;

    private Button button;

    private View view;

    private static Dialog instance = null;
    public RestartDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        view = inflater.inflate(ResourceLookup.LayoutRes.dcnTokenErrorDialog, null);
        this.setContentView(view);

        button = (Button) view.findViewById(ResourceLookup.IdRes.dcnRestartButton);
        button.setOnClickListener(this);
        instance = this;
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                instance = null;
            }
            
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceLookup.IdRes.dcnRestartButton) {
            Intent intent = new Intent();
            intent.setAction("com.dorrevik.ACTION_RESTART_GAME");
            context.sendBroadcast(intent);
            // Clearing the reference here makes getInstance return null as soon as a restart is
            // requested, while the dialog itself stays on screen because nothing dismisses it.
            instance = null;
        }
    }
    public static Dialog getInstance(){
        return instance;
    }
}
