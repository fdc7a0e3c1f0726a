package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.util.ResourceLookup;

/**
 * 不可用返回键取消的loading框，点击后交由回调处理
 * 
 */
public final class LoadingDialog extends Dialog implements
		View.OnClickListener
{
	/**
	 * The layout is inflated in the constructor; setMessage changes the message shown.
	 */
	private LayoutInflater layoutInflater;

	private LoginFragment callback;

	private View contentView;

	/** A loading dialog that nothing is told about when it is clicked. */
	public LoadingDialog(Context context)
	{
		this(context, ResourceLookup.StyleRes.dcnDialogWaiting, null, "");
	}

	/**
	 * @param context
	 * @param callback
	 */
	private LoadingDialog(Context context, int theme, LoginFragment callback,
			String message)
	{
		super(context, theme);
		layoutInflater = LayoutInflater.from(context);
		this.callback = callback;
		contentView = layoutInflater.inflate(ResourceLookup.LayoutRes.dcnLoadingDialog, null);
		TextView msgTv = (TextView) contentView
				.findViewById(ResourceLookup.IdRes.dcnLoadingMessage);
		msgTv.setText(message);
		setContentView(contentView);
		// Clicks on this view are sent to the callback; the dialog does not close itself.
		contentView.findViewById(ResourceLookup.IdRes.dcnLoadingLayout).setOnClickListener(this);
		// The back key cannot close the dialog, so the callback or the code that shows it must
		// dismiss it.
		setCancelable(false);
	}

	public final void setMessage(String message)
	{
		((TextView) contentView.findViewById(ResourceLookup.IdRes.dcnLoadingMessage))
				.setText(message);
	}

	/** As setMessage. */
	public final void setLoadingText(String message)
	{
		setMessage(message);
	}

	/** As setMessage. */
	public final void setMessageText(String message)
	{
		setMessage(message);
	}

	@Override
	public final void onClick(View v)
	{
		// A dialog made without a callback ignores clicks.
		if (callback != null)
		{
			callback.onLoadingDialogClicked();
		}
	}

}
