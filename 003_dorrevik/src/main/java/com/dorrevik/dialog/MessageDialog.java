/*
 * Shows a themed message dialog with an optional title, an optional message and a positive button
 * that can count down and then press itself. Callers store the text and the positive action before
 * the dialog is shown. onCreate sizes the window, builds the Handler that drives the countdown,
 * and calls refreshViews to bind the buttons and apply the stored values. The countdown field is
 * shared: refreshViews posts the first tick, and the handler relabels the button once a second
 * until the field reaches zero, then dismisses the dialog and fires the positive listener.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.ResourceIds.LayoutIds;
import com.dorrevik.util.ResourceIds.StringResources;
import com.dorrevik.util.ResourceIds.StyleIds;
import com.dorrevik.util.ResourceIds.ViewIds;

/**
 * 消息对话框
 */
public final class MessageDialog extends Dialog {

    /**
     * Message code for the one-second countdown tick; refreshViews and onStop remove pending ticks
     * by this code.
     */
    private static final int WHAT_COUNTDOWN = 1;

    Context context;
    private String title;
    private String message;
    String positiveText;
    /**
     * Seconds left before the positive action fires on its own; zero or less means no countdown is
     * started.
     */
    int countdown;
    OnClickListener positiveListener;
    
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    Button positiveButton;
    Handler handler;
    
    /**
     * Instantiates a new message dialog.
     */
    public MessageDialog(Context context) {
        this(context, StyleIds.dialogTheme);
    }

    /**
     * Instantiates a new message dialog.
     */
    private MessageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.messageDialog);
		
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay(); 
        // Width is 80% of the shorter screen side, so a 1080x1920 display gives 864 pixels in
        // either orientation.
        params.width = (int)(Math.min(display.getHeight(), display.getWidth()) * 0.8);
        this.getWindow().setAttributes(params);
        
		handler = new Handler(new android.os.Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Trace with countdown 3: the label shows 3 at creation and again on the first
				// tick, then 2, then 1; the fourth tick, about four seconds in, finds zero,
				// dismisses and runs the positive listener as a press would.
				if (countdown == 0) {
					dismiss();
					if (positiveListener != null) {
						positiveListener.onClick(MessageDialog.this, ViewIds.positiveButton);
					}
				} else {
					String text = positiveText + context.getString(StringResources.countdownSuffix, Integer.valueOf(countdown));
					positiveButton.setText(text);
					handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
				}
				// Decrements after both branches, so after the final tick the value is -1 and no
				// further tick is posted.
				countdown--;
				return true;
			}
		});
		
        refreshViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown so that a stopped dialog does not later dismiss itself or fire the
        // listener.
        handler.removeMessages(WHAT_COUNTDOWN);
    }
    
    /**
	 * Refresh views.
	 */
	private void refreshViews() {
		titleView = (TextView) findViewById(ViewIds.dialogTitle);
		messageView = (TextView) findViewById(ViewIds.dialogMessage);
		
		positiveButton = (Button) findViewById(ViewIds.positiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (positiveListener != null) {
					// The listener receives the view id ViewIds.positiveButton as its which
					// argument, not DialogInterface.BUTTON_POSITIVE.
					positiveListener.onClick(MessageDialog.this, ViewIds.positiveButton);
				}
			}

		});
		
		negativeButton = (Button) findViewById(ViewIds.negativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses cancel, not dismiss, so any cancel listener on the dialog runs; the
				// positive listener is not called.
				cancel();
			}

		});
		
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}
		
		// The button is shown only when both a label and a listener were set before onCreate;
		// otherwise it is hidden and no countdown starts, even if countdown is positive.
		if (!TextUtils.isEmpty(positiveText) && positiveListener != null) {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			
			if (countdown > 0) {
				String text = positiveText + context.getString(StringResources.countdownSuffix, Integer.valueOf(countdown));
				positiveButton.setText(text);
				// Clears any earlier tick first so that only one countdown chain runs.
				handler.removeMessages(WHAT_COUNTDOWN);
				handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
			}
		} else {
			positiveButton.setVisibility(View.GONE);
		}
		
		
	}

	/**
     * Sets the title.
     */
    @Override
    public void setTitle(int titleId) {
        setTitleText(context.getString(titleId));
    }
    
    /**
     * Sets the title text.
     */
    public void setTitleText(String title) {
    	// The value is stored for refreshViews and, once the view exists, is also written straight
    	// to it.
    	this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
    }

    /**
     * Sets the message.
     */
    private void setMessageResId(int messageId) {
        setMessageText(context.getString(messageId));
    }
    
    /**
     * Sets the message.
     */
    public void setMessageText(String message) {
    	this.message = message;
    	if (messageView != null) {
    		messageView.setText(message);
    	}
    }

    /**
     * Sets the positive button properties.
     */
    public void setPositiveButtonWithCountdown(String text, int countdown,
			OnClickListener listener) {
		// Only stores the values; refreshViews applies them during onCreate, so a call made after
		// the dialog is created does not change the button.
		positiveText = text;
		this.countdown = countdown;
		positiveListener = listener;
	}

	/**
     * Sets the positive button properties.
     */
	public void setPositiveButton(String text, OnClickListener listener) {
		// A zero countdown means the button acts only when pressed.
		setPositiveButtonWithCountdown(text, 0, listener);
	}

}
