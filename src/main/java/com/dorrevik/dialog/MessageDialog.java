package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;

/**
 * 带标题、消息内容、两个按钮的Dialog
 */
public final class MessageDialog extends Dialog implements
		View.OnClickListener
{
	// title
	private TextView titleView;

	/**
	 * Read only when the dialog is created; empty or null hides the title view instead of showing
	 * a blank line.
	 */
	private String titleText;

	// message
	private TextView messageView;

	private String messageText;

	// positive button
	private Button positiveButton;

	private String positiveText;

	/**
	 * Called with this dialog and the resource id of the positive button; the dialog is not
	 * dismissed first, so the listener must close it if needed.
	 */
	private OnClickListener positiveListener;

	// negative button
	private Button negativeButton;

	private String negativeText;

	private OnClickListener negativeListener;

	/**
	 * The default constructor applies the shared dialog style, the same one ConfirmDialog uses by
	 * default.
	 */
	private MessageDialog(Context context)
	{
		super(context, ResourceLookup.StyleRes.dcnDialog);
	}

	private MessageDialog(Context context, int theme)
	{
		super(context, theme);
	}

	private MessageDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	/**
	 * Views exist only after setContentView, so setters called before this point store text in
	 * fields and this method applies it.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.LayoutRes.dcnMessageDialog);

		titleView = (TextView) findViewById(ResourceLookup.IdRes.dcnMessageDialogTitle);
		if (TextUtils.isEmpty(titleText))
		{
			titleView.setVisibility(View.GONE);
		}
		else
		{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		}
		messageView = (TextView) findViewById(ResourceLookup.IdRes.dcnMessageDialogMessage);
		if (TextUtils.isEmpty(messageText))
		{
			messageView.setVisibility(View.GONE);
		}
		else
		{
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageText);
		}
		positiveButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogPositive);
		// The click handler is attached only when the button is visible, so a hidden button never
		// reaches onClick.
		if (TextUtils.isEmpty(positiveText))
		{
			positiveButton.setVisibility(View.GONE);
		}
		else
		{
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(this);
		}
		negativeButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogNegative);
		if (TextUtils.isEmpty(negativeText))
		{
			negativeButton.setVisibility(View.GONE);
		}
		else
		{
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(negativeText);
			negativeButton.setOnClickListener(this);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		titleView = (TextView) findViewById(ResourceLookup.IdRes.dcnMessageDialogTitle);
		if (TextUtils.isEmpty(titleText))
		{
			titleView.setVisibility(View.GONE);
		}
		else
		{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		}
		messageView = (TextView) findViewById(ResourceLookup.IdRes.dcnMessageDialogMessage);
		if (TextUtils.isEmpty(messageText))
		{
			messageView.setVisibility(View.GONE);
		}
		else
		{
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageText);
		}
		positiveButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogPositive);
		if (TextUtils.isEmpty(positiveText))
		{
			positiveButton.setVisibility(View.GONE);
		}
		else
		{
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(this);
		}
		negativeButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogNegative);
		if (TextUtils.isEmpty(negativeText))
		{
			negativeButton.setVisibility(View.GONE);
		}
		else
		{
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(negativeText);
			negativeButton.setOnClickListener(this);
		}
	}

	/**
	 * 设置标题内容
	 * 
	 * @param text
	 *            标题内容
	 */
	private void setTitleText(String text)
	{
		titleText = text;
		if (titleView != null)
		{
			titleView.setText(text);
		}
	}

	/**
	 * 设置消息内容
	 * 
	 * @param text
	 *            消息内容
	 */
	private void setMessageText(String text)
	{
		messageText = text;
		if (messageView != null)
		{
			messageView.setText(text);
		}
	}

	/**
	 * 设置positive按钮
	 * 
	 * @param text
	 *            按钮文本
	 * @param listener
	 *            按钮点击监听
	 */
	private void setPositiveButton(String text, OnClickListener listener)
	{
		// If called after creation, the text is updated but visibility is not, so a button hidden
		// at creation stays hidden.
		positiveText = text;
		positiveListener = listener;
		if (positiveButton != null)
		{
			positiveButton.setText(text);
		}
	}

	/**
	 * 设置negative按钮
	 * 
	 * @param text
	 *            按钮文本
	 * @param listener
	 *            按钮点击监听
	 */
	private void setNegativeButton(String text, OnClickListener listener)
	{
		negativeText = text;
		negativeListener = listener;
		if (negativeButton != null)
		{
			negativeButton.setText(text);
		}
	}

	/**
	 * The button id is passed through as the "which" argument, so listeners receive a layout id,
	 * not DialogInterface.BUTTON_POSITIVE.
	 */
	@Override
	public final void onClick(View v)
	{
		int id = v.getId();
		// 资源id不是编译期常量，不能用switch
		if (id == ResourceLookup.IdRes.dcnDialogPositive)
		{
			// A null listener makes the button a no-op; the dialog stays open.
			if (positiveListener != null)
			{
				positiveListener.onClick(this, ResourceLookup.IdRes.dcnDialogPositive);
			}
		}
		else if (id == ResourceLookup.IdRes.dcnDialogNegative)
		{
			if (negativeListener != null)
			{
				negativeListener.onClick(this, ResourceLookup.IdRes.dcnDialogNegative);
			}
		}
	}
}
