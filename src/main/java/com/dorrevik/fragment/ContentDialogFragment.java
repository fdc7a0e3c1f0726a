/*
 * Shows a two-button message dialog for an install prompt and reports which button was chosen
 * through the install callback. The fragment view is an empty placeholder View, while the real UI
 * is a MessageDialog shown through showDialog on the child fragment manager. It is built once from
 * the KEY_CONTENT and two button-text arguments.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.CallbackHolder;

public class ContentDialogFragment extends BaseFragment {
    private View rootView;
    private String content = null;
    private String button1Text = null;
    private String button2Text = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The placeholder and dialog are built only the first time, so a repeated onCreateView
        // shows no second dialog.
        if (rootView == null) {
            rootView = new View(getAppContext());
            Bundle arguments = getArguments();
            content = arguments.getString("KEY_CONTENT");
            button1Text = arguments.getString("KEY_TEXT_BUTTON1");
            button2Text = arguments.getString("KEY_TEXT_BUTTON2");
            buildDialog();
        }
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (vp != null) {
            vp.removeView(rootView);
        }
        return rootView;
    }
    
    private void buildDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage(content);
        // The first button reports code 0 and the second reports code 1. Each button dismisses the
        // dialog and finishes the activity before invoking the callback.
        dialog.setFirstButton(button1Text, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishActivity();
                //先退出dialog Activity再调用回调
                if (CallbackHolder.installCallback != null) {
                    CallbackHolder.installCallback.callback(0, null);
                }
            }
        });
        dialog.setSecondButton(button2Text, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishActivity();
                // 先退出dialog Activity再调用回调
                if (CallbackHolder.installCallback != null) {
                    CallbackHolder.installCallback.callback(1, null);
                }
            }
        });
        // Touching outside does not close it, so the outcome comes only from the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        // The tag is the runtime class name, so a new dialog with that tag replaces an earlier
        // one.
        showDialog(dialog, getClass().getName());
    }
}
