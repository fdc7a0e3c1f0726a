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
	 * The layout is inflated in the constructor, so the message is fixed at construction and
	 * cannot be changed later.
	 */
	private LayoutInflater layoutInflater;

	private LoginFragment callback;

	private View contentView;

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

	@Override
	public final void onClick(View v)
	{
		// callback must not be null, or any click throws.
		callback.onLoadingDialogClicked();
	}

}
