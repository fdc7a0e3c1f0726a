package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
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

	private String versionName;

	private long fileSize;

	private String description;

	/**
	 * Seconds the positive button counts down before it presses itself; 0 for no countdown.
	 */
	private int countdown;

	private final Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			countdown--;
			if (countdown <= 0)
			{
				positiveButton.setText(positiveText);
				onClick(positiveButton);
			}
			else
			{
				showCountdown();
				msg.getTarget().sendEmptyMessageDelayed(0, 1000);
			}
			return true;
		}
	});

	/**
	 * The default constructor applies the shared dialog style, the same one ConfirmDialog uses by
	 * default.
	 */
	public MessageDialog(Context context)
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
			if (countdown > 0)
			{
				showCountdown();
				handler.sendEmptyMessageDelayed(0, 1000);
			}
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

	@Override
	protected void onStop()
	{
		super.onStop();
		// A dismissed dialog stops counting, so it never presses its button later.
		handler.removeMessages(0);
	}

	private void showCountdown()
	{
		positiveButton.setText(positiveText + getContext().getString(
				ResourceLookup.StringRes.dcnCountdownSuffix, countdown));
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
	public final void setTitleText(String text)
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
	public final void setMessageText(String text)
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
	public final void setPositiveButton(String text, OnClickListener listener)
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
	public final void setNegativeButton(String text, OnClickListener listener)
	{
		negativeText = text;
		negativeListener = listener;
		if (negativeButton != null)
		{
			negativeButton.setText(text);
		}
	}

	/** As setMessageText. */
	public final void setMessage(String text)
	{
		setMessageText(text);
	}

	/** For an upgrade prompt: the new version's name, shown in the message. */
	public final void setVersionName(String name)
	{
		versionName = name;
		showUpgradeInfo();
	}

	/** For an upgrade prompt: the download's size in bytes, shown in the message when above 0. */
	public final void setFileSize(long size)
	{
		fileSize = size;
		showUpgradeInfo();
	}

	/** For an upgrade prompt: what the new version brings, shown in the message. */
	public final void setDescription(String text)
	{
		description = text;
		showUpgradeInfo();
	}

	/** As setDescription. */
	public final void setUpgradeNote(String text)
	{
		setDescription(text);
	}

	/** The message of an upgrade prompt, such as "V1.2    5.00 MB" with the description below. */
	private void showUpgradeInfo()
	{
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(versionName))
		{
			text.append('V').append(versionName);
		}
		if (fileSize > 0)
		{
			text.append("    ").append(Formatter.formatFileSize(getContext(), fileSize));
		}
		if (!TextUtils.isEmpty(description))
		{
			text.append('\n').append(description);
		}
		setMessageText(text.toString().trim());
	}

	/**
	 * A positive button that counts the seconds down on its text and presses itself when they run
	 * out; pressing it earlier stops the count only if its listener dismisses the dialog.
	 */
	public final void setButton(String text, int seconds, OnClickListener listener)
	{
		countdown = seconds;
		setPositiveButton(text, listener);
	}

	/** As setButton with seconds. */
	public final void setPositiveButton(String text, int seconds, OnClickListener listener)
	{
		setButton(text, seconds, listener);
	}

	/** As setButton with seconds. */
	public final void setButtonWithWidth(String text, int seconds, OnClickListener listener)
	{
		setButton(text, seconds, listener);
	}

	/** As setButton with seconds. */
	public final void addButton(String text, int seconds, OnClickListener listener)
	{
		setButton(text, seconds, listener);
	}

	/** A positive button without countdown. */
	public final void setButton(String text, OnClickListener listener)
	{
		setButton(text, 0, listener);
	}

	/** As setPositiveButton. */
	public final void setFirstButton(String text, OnClickListener listener)
	{
		setPositiveButton(text, listener);
	}

	/** As setNegativeButton. */
	public final void setSecondButton(String text, OnClickListener listener)
	{
		setNegativeButton(text, listener);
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
