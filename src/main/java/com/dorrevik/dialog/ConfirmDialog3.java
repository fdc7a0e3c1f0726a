/*
 * Shows a confirmation dialog with an optional message and up to two buttons, each reporting
 * clicks to its own listener. The setters store labels and listeners, and onCreate reads them once
 * to size the window, route both button clicks to this class, and show or hide each view.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup.DimenRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.Util;

public class ConfirmDialog3 extends Dialog implements View.OnClickListener{
	private TextView messageView;
	private String message;

	private String positiveText;
	private OnClickListener positiveListener;
	private Button positiveButton;

	private String negativeText;
	
	private OnClickListener negativeListener;
	private Button negativeButton;

	private View buttonBar;
	
	private Context context;
	
	public ConfirmDialog3(Context context){
		super(context,StyleRes.dcnDialogTheme);
		this.context = context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.dcnConfirmDialog);
		Util.getScreenWidth(context);
		Util.getScreenHeight(context);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Fixed width from a dimension resource, truncated to whole pixels.
		params.width = (int) context.getResources().getDimension(DimenRes.dcnConfirmDialogWidth);
		this.getWindow().setAttributes(params);
		
		positiveButton = (Button) findViewById(IdRes.dcnPositiveButton);
		positiveButton.setOnClickListener(this);
		// A button whose label is null or empty stays hidden, so its label must be set before the
		// dialog is first created.
		if(TextUtils.isEmpty(positiveText)){
		    positiveButton.setVisibility(View.GONE);
		}else{
		    positiveButton.setVisibility(View.VISIBLE);
		    positiveButton.setText(positiveText);
		}
		
		negativeButton = (Button) findViewById(IdRes.dcnNegativeButton);
		negativeButton.setOnClickListener(this);
		if(TextUtils.isEmpty(negativeText)){
		    negativeButton.setVisibility(View.GONE);
		}else{
		    negativeButton.setVisibility(View.VISIBLE);
		    negativeButton.setText(negativeText);
		}

		buttonBar = (View) findViewById(IdRes.dcnButtonBar);
		// The whole button bar is hidden only when neither button has a label.
		if(TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText)){
		    buttonBar.setVisibility(View.GONE);
        }else{
            buttonBar.setVisibility(View.VISIBLE);
        }
		
		messageView = (TextView)findViewById(IdRes.dcnConfirmMessage);
		if(TextUtils.isEmpty(message)){
		    messageView.setVisibility(View.GONE);
		}else{
            messageView.setVisibility(View.VISIBLE);
		    messageView.setText(message);
		}
	}
	
	
	/**
	 * A label set here after onCreate is not applied to the button.
	 */
	public void setNegativeButton(String text , OnClickListener listener){
		this.negativeText = text;
		this.negativeListener = listener;
	}
	
	public void setPositiveButton(String text,OnClickListener listener){
		this.positiveListener = listener;
		this.positiveText = text;
	}
	
	/**
	 * Unlike the button setters, this also writes to the message view when it already exists; an
	 * empty message set this late does not hide the view.
	 */
	public void setMessage(String message){
		this.message = message;
		if(messageView != null)
			messageView.setText(this.message);
	}
	
   
    /**
     * Neither branch dismisses the dialog, so a listener that wants it closed must do so itself; a
     * click on a button with no listener does nothing. Listeners receive the standard
     * DialogInterface button codes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes.dcnNegativeButton){//====取消的button
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }else if(id == IdRes.dcnPositiveButton){//===确定的button
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
        
    }
	
}
