/*
 * A dialog with an optional title, an optional message and up to three buttons, each button slot
 * holding its own text and listener. The setters store text and listener in fields and also update
 * the view if onCreate has already found it. onCreate sets the layout, sizes the window from the
 * display, finds the views, wires the clicks and hides every view whose stored text is empty.
 * Which views are shown is decided only then, so setters must run before the first show to change
 * visibility.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;

/**
 * 带标题、消息内容、按钮(最多三个按钮)的Dialog
 */
public final class ConfirmDialog extends Dialog
{
	/**
	 * Fraction of the display's shorter side used as window width; it is read only in onCreate, so
	 * a change after the first show does not resize the window.
	 */
	private float widthRatio = 0.8f;

	// title
	private TextView titleView;

	private String title;

	// message
	private TextView messageView;

	private String message;

	/**
	 * Kept for getString when a title, message or default button text comes from a resource id.
	 */
	private Context context;

	// button
	private Button firstButton;

	private String firstButtonText;

	/**
	 * Package-visible listener for the first slot; when it is null a click only dismisses the
	 * dialog.
	 */
	OnClickListener firstListener;

	private Button secondButton;

	private String secondButtonText;

	OnClickListener secondListener;

	private Button thirdButton;

	private String thirdButtonText;

	OnClickListener thirdListener;

	/**
	 * 使用默认主题构造对话框
	 * 
	 * @param context
	 */
	public ConfirmDialog(Context context)
	{
		// Every public construction path uses this library style.
		this(context, ResourceLookup.StyleRes.dcnDialog);
	}

	/**
	 * @param context
	 * @param theme
	 *            construct dialog with different theme.
	 */
	private ConfirmDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.LayoutRes.dcnConfirmDialog);

		// Width worked example: a 1080x1920 display gives min 1080, times 0.8, so the window is
		// 864 px wide; only the width is changed.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = getDialogWidth();
		getWindow().setAttributes(params);

		titleView = (TextView) findViewById(ResourceLookup.IdRes.dcnDialogTitle);
		messageView = (TextView) findViewById(ResourceLookup.IdRes.dcnDialogMessage);
		firstButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogNegative);
		// Each handler dismisses first and then calls its listener with the layout's button id as
		// which, so listeners must compare which against the ResourceLookup ids.
		firstButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
				if (firstListener != null)
				{
					firstListener
							.onClick(ConfirmDialog.this, ResourceLookup.IdRes.dcnDialogNegative);
				}
			}
		});
		// The second button is wired to the positive-button id, and its handler dismisses, so no
		// OnCancelListener fires.
		secondButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogPositive);
		secondButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The dialog is dismissed before this second-button listener runs.
				dismiss();
				if (secondListener != null)
				{
					secondListener.onClick(ConfirmDialog.this,
							ResourceLookup.IdRes.dcnDialogPositive);
				}
			}
		});
		thirdButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogNeutral);
		thirdButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
				if (thirdListener != null)
				{
					thirdListener.onClick(ConfirmDialog.this,
							ResourceLookup.IdRes.dcnDialogNeutral);
				}
			}
		});

		// TextUtils.isEmpty treats null and "" alike, so an unset title hides the view; a later
		// setTitle with text leaves a hidden view hidden.
		if (!TextUtils.isEmpty(title))
		{
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		else
		{
			titleView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(message))
		{
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
		else
		{
			messageView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(firstButtonText))
		{
			firstButton.setText(firstButtonText);
			firstButton.setVisibility(View.VISIBLE);
		}
		else
		{
			firstButton.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(secondButtonText))
		{
			secondButton.setText(secondButtonText);
			secondButton.setVisibility(View.VISIBLE);
		}
		else
		{
			secondButton.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(thirdButtonText))
		{
			thirdButton.setText(thirdButtonText);
			thirdButton.setVisibility(View.VISIBLE);
		}
		else
		{
			thirdButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化控件。
	 */
	private void initViews()
	{
		// Same lookup, wiring and visibility rules as onCreate; findViewById needs setContentView
		// to have run, otherwise the views are null and setOnClickListener throws.
		titleView = (TextView) findViewById(ResourceLookup.IdRes.dcnDialogTitle);
		messageView = (TextView) findViewById(ResourceLookup.IdRes.dcnDialogMessage);
		firstButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogNegative);
		firstButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
				if (firstListener != null)
				{
					firstListener
							.onClick(ConfirmDialog.this, ResourceLookup.IdRes.dcnDialogNegative);
				}
			}
		});
		secondButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogPositive);
		secondButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
				if (secondListener != null)
				{
					secondListener.onClick(ConfirmDialog.this,
							ResourceLookup.IdRes.dcnDialogPositive);
				}
			}
		});
		thirdButton = (Button) findViewById(ResourceLookup.IdRes.dcnDialogNeutral);
		thirdButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
				if (thirdListener != null)
				{
					thirdListener
							.onClick(ConfirmDialog.this, ResourceLookup.IdRes.dcnDialogNeutral);
				}
			}
		});

		if (!TextUtils.isEmpty(title))
		{
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		else
		{
			titleView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(message))
		{
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
		else
		{
			messageView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(firstButtonText))
		{
			firstButton.setText(firstButtonText);
			firstButton.setVisibility(View.VISIBLE);
		}
		else
		{
			firstButton.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(secondButtonText))
		{
			secondButton.setText(secondButtonText);
			secondButton.setVisibility(View.VISIBLE);
		}
		else
		{
			secondButton.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(thirdButtonText))
		{
			thirdButton.setText(thirdButtonText);
			thirdButton.setVisibility(View.VISIBLE);
		}
		else
		{
			thirdButton.setVisibility(View.GONE);
		}
	}

	private int getDialogWidth()
	{
		int w = 0;
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// Taking the shorter side gives the same width in portrait and landscape; both values are
		// in pixels.
		w = Math.min(d.getHeight(), d.getWidth());

		// The cast truncates: a 1081 px side gives 864.8, stored as 864.
		return (int) (w * widthRatio);
	}

	private void setWidthRatio(float ratio)
	{
		widthRatio = ratio;
	}

	/** Goes back to the default width, 0.8 of the shorter screen side. */
	public final void applyDefaults()
	{
		// Has an effect only if called before onCreate.
		setWidthRatio(0.8f);
	}

	@Override
	public final void setTitle(CharSequence title)
	{
		// A null title stays null, so onCreate hides the title view instead of showing the text
		// "null".
		setTitleText(title == null ? null : title.toString());
	}

	public final void setMessage(String message)
	{
		setMessageText(message);
	}

	public final void setMessage(int resid)
	{
		setMessageRes(resid);
	}

	/** The positive button, shown in the second place. */
	public final void setPositiveButton(String text, OnClickListener listener)
	{
		// The positive button uses the second slot and the dcnDialogPositive view id.
		setSecondButton(text, listener);
	}

	/** The negative button, shown in the first place. */
	public final void setNegativeButton(String text, OnClickListener listener)
	{
		// The negative button uses the first slot and the dcnDialogNegative view id.
		setFirstButton(text, listener);
	}

	public final void setNeutralButton(String text, OnClickListener listener)
	{
		// The neutral button uses the third slot and the dcnDialogNeutral view id.
		setThirdButton(text, listener);
	}

	/** The positive listener, the button reading "continue" unless it has a text. */
	public final void setPositiveListener(OnClickListener listener)
	{
		// Text already set is kept and only the listener is replaced; when no text is set, a
		// string resource is used, which also makes the button visible if this runs before
		// onCreate.
		setPositiveButton(TextUtils.isEmpty(secondButtonText) ? context
				.getString(ResourceLookup.StringRes.dcnInitCopyrightedOk) : secondButtonText, listener);
	}

	/** The negative listener, the button reading "exit" unless it has a text. */
	public final void setNegativeListener(OnClickListener listener)
	{
		// Same rule as the positive listener, but for the first slot and with its own default
		// string.
		setNegativeButton(TextUtils.isEmpty(firstButtonText) ? context
				.getString(ResourceLookup.StringRes.dcnExitExit) : firstButtonText, listener);
	}

	/**
	 * 设置标题内容
	 * 
	 * @param title
	 *            标题内容
	 */
	private void setTitleText(String title)
	{
		this.title = title;
		// The view is null before onCreate; the field keeps the value for onCreate to apply.
		if (titleView != null)
		{
			titleView.setText(this.title);
		}
	}

	/**
	 * 设置标题内容
	 * 
	 * @param resid
	 *            标题字符串资源id
	 */
	@Override
	public final void setTitle(int resid)
	{
		// getString throws Resources.NotFoundException for an id that is not a string resource.
		setTitleText(context.getString(resid));
	}

	/**
	 * 设置消息内容
	 * 
	 * @param message
	 *            消息内容
	 */
	private void setMessageText(String message)
	{
		// Before onCreate only the field is set; onCreate later reads it to fill the message view
		// or hide it.
		this.message = message;
		if (messageView != null)
		{
			messageView.setText(this.message);
		}
	}

	/**
	 * 设置消息内容
	 * 
	 * @param resid
	 *            消息字符串资源id
	 */
	private void setMessageRes(int resid)
	{
		setMessageText(context.getString(resid));
	}

	/**
	 * 设置第一个按钮
	 * 
	 * @param text
	 *            按钮文本
	 * @param listener
	 *            按钮点击监听
	 */
	private void setFirstButton(String text, OnClickListener listener)
	{
		// The listener is replaced even when null, which turns a click into a plain dismiss.
		firstButtonText = text;
		firstListener = listener;
		if (firstButton != null)
		{
			firstButton.setText(text);
		}
	}

	/**
	 * 设置第二个按钮
	 * 
	 * @param text
	 *            按钮文本
	 * @param listener
	 *            按钮点击监听
	 */
	private void setSecondButton(String text, OnClickListener listener)
	{
		// Passing empty text here before onCreate hides the second button; after onCreate it only
		// blanks the label.
		secondButtonText = text;
		secondListener = listener;
		if (secondButton != null)
		{
			secondButton.setText(text);
		}
	}

	/**
	 * 设置第三个按钮
	 * 
	 * @param text
	 *            按钮文本
	 * @param listener
	 *            按钮点击监听
	 */
	private void setThirdButton(String text, OnClickListener listener)
	{
		// Same storage rule as the other slots; the text is shown only if it is non-empty when
		// onCreate runs.
		thirdButtonText = text;
		thirdListener = listener;
		if (thirdButton != null)
		{
			thirdButton.setText(text);
		}
	}
}
