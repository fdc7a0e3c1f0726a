/*
 * Dialog-style screen where the user enters a payment amount. Order details arrive as fragment
 * arguments and are read once into fields when the view is first inflated; initViews wires the
 * amount field, the buttons and the title back action. OK runs submitAmount, which trims the input
 * to two decimals, checks the range and forwards every order detail with the amount to SdkActivity
 * before dismissing. The cancel button, the title back button and system back each report code
 * 2002 to CallbackHolder's pay listener when one is set.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.TitleLayer;

public class PayAmountFragment extends BaseFragment implements View.OnClickListener {
	private String productName;
	private String body;
	/**
	 * Starts as the KEY_MONEY argument; submitAmount overwrites it with the parsed input before it
	 * is forwarded.
	 */
	private float money;
	private String transNo;
	private String transExt;
	private TitleLayer titleLayer;
	private EditText amountEditText;
	private Button cancelButton;
	private Button okButton;
	private String zoneId;
	private String zoneName;
	private String roleId;
	private String roleName;

	/**
	 * Cached inflated view, kept across onCreateView calls so that arguments are read and views
	 * are wired only once.
	 */
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call reads arguments and inflates; the fragment must have arguments set,
		// or the bundle access throws.
		if (contentView == null) {
			Bundle bundle = getArguments();
			this.money = bundle.getFloat("KEY_MONEY");
			this.productName = bundle.getString("KEY_PRDUCTNAME");
			this.body = bundle.getString("KEY_BODY");
			this.transNo = bundle.getString("KEY_TRANS_NO");
			this.transExt = bundle.getString("KEY_TRANS_EXT");
			this.zoneId = bundle.getString("KEY_TRANS_ZONEID");
			this.zoneName = bundle.getString("KEY_TRANS_ZONENAME");
			this.roleId = bundle.getString("KEY_TRANS_ROLEID");
			this.roleName = bundle.getString("KEY_TRANS_ROLENAME");

			contentView = inflater.inflate(
					ResourceLookup.LayoutRes.dcnPayAmount, null);
			initViews();
		}

		// A cached view may still belong to the previous container, and a view can have only one
		// parent, so it is detached before being returned for re-adding.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	private void initViews() {
		// Width is 90% of the smaller screen side, for example 1080x1920 gives 972 px; it is used
		// only when the view has no layout params yet, and -1 makes the height MATCH_PARENT.
		int size = (int) (Math.min(Util.getScreenWidth(context),
				Util.getScreenHeight(context)) * 0.9D);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(size, -1);
		}
		params.gravity = Gravity.CENTER;
		contentView.setLayoutParams(params);

		this.titleLayer = ((TitleLayer) contentView
				.findViewById(ResourceLookup.IdRes.dcnTitleLayer));
		this.titleLayer.setTitleBackgroundColor(this.context.getResources().getColor(
				ResourceLookup.ColorRes.dcnTitleBackground));
		this.titleLayer.setTitleText(ResourceLookup.StringRes.dcnPayAmountTitle);
		this.titleLayer.setLeftClickListener(new CancelPayClickListener(this));
		this.titleLayer.showLeftButton();

		this.amountEditText = ((EditText) contentView.findViewById(ResourceLookup.IdRes.dcnAmountInput));

		amountEditText.setOnEditorActionListener(new EditorActionListener(this));

		this.cancelButton = ((Button) contentView.findViewById(ResourceLookup.IdRes.dcnCancelButton));
		this.cancelButton.setOnClickListener(this);
		this.okButton = ((Button) contentView.findViewById(ResourceLookup.IdRes.dcnOkButton));
		this.okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceLookup.IdRes.dcnCancelButton) {
			if (CallbackHolder.payCallbackListener != null) {
				CallbackHolder.payCallbackListener.callback(2002, "取消支付");
			}
			dismissFragment();
		} else if (id == ResourceLookup.IdRes.dcnOkButton) {
			submitAmount();
		}
	}

	void submitAmount() {
		String amount = amountEditText.getText().toString();
		// An empty input or a lone dot is rejected before parsing, since Float.valueOf throws on
		// both.
		if ((amount.length() != 0) && (!".".equals(amount))) {
			// keep at most two decimal places
			if (amount.indexOf(".") != -1
					&& amount.length() - amount.indexOf(".") > 2) {
				// For example, "12.3456" has its dot at index 2 and length 7; 7-2=5>2, so
				// substring(0,5) gives "12.34". "12.3" gives 4-2=2 and is kept as is.
				amount = amount.substring(0, amount.indexOf(".") + 3);
			}
			this.money = Float.valueOf(amount).floatValue();

			// Only amounts strictly between 0 and 100000 pass; a failing amount shows the error
			// and stays on screen.
			if ((this.money <= 0.0F) || (this.money >= 100000.0F)) {
				showMessage(this.context.getString(ResourceLookup.StringRes.dcnInvalidAmount));
				return;
			}

			Intent intent = new Intent();
			// The extras reuse the argument keys read in onCreateView, so SdkActivity gets the
			// same order data with the checked amount, plus position 1 and the pay theme.
			intent.putExtra("KEY_POSITION", 1);
			intent.putExtra("KEY_MONEY", this.money);
			intent.putExtra("KEY_PRDUCTNAME", this.productName);
			intent.putExtra("KEY_BODY", this.body);
			intent.putExtra("KEY_TRANS_NO", this.transNo);
			intent.putExtra("KEY_TRANS_EXT", this.transExt);
			intent.putExtra("KEY_TRANS_ZONEID", this.zoneId);
			intent.putExtra("KEY_TRANS_ZONENAME", this.zoneName);
			intent.putExtra("KEY_TRANS_ROLEID", this.roleId);
			intent.putExtra("KEY_TRANS_ROLENAME", this.roleName);
			intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnPayTheme);
			intent.setClass(context, SdkActivity.class);
			startActivity(intent);
			dismissFragment();
		} else {
			showMessage(context.getString(ResourceLookup.StringRes.dcnInvalidAmount));
		}
	}

	private void showMessage(final String message) {
		// Util.showTokenError gets the message first; when it returns true, no toast is shown.
		if (Util.showTokenError(context, message)) {
			return;
		}

		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public final boolean onBackPressed() {

		// Back press reports cancel before the default handling, like both cancel buttons.
		if (CallbackHolder.payCallbackListener != null)
		{
			CallbackHolder.payCallbackListener.callback(2002, "取消支付");
		}
		return super.onBackPressed();
	}

}
