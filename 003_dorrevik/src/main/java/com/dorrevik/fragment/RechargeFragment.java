/*
 * Shows a recharge form where the user types an amount, then either reports a cancellation or
 * forwards the payment to SdkActivity. The order details (product name, body, transaction number,
 * server and player name) arrive as fragment arguments in onCreateView and are passed unchanged
 * into the Intent built by submitPayment. Both the keyboard Done action and the confirm button go
 * through submitPayment. The cancel button, the title-bar back button and the system back key all
 * send code 2002 to Callbacks.stringCallback when one is set.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.Callbacks;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;
import com.dorrevik.widget.TitleLayer;

public class RechargeFragment extends BaseFragment implements View.OnClickListener{
	
	private View rootView;
	private TitleLayer titleLayer;
	private EditText amountInput;
	private Button cancelButton;
	private Button confirmButton;
	
	/**
	 * Starts as the KEY_MONEY argument and is replaced by the parsed input once submitPayment
	 * accepts an amount.
	 */
	private float money;
	private String productName;
	private String body;
	private String transNo;
	
	private String serverName;
	
	private String playerName;
	
	public RechargeFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view and argument values are kept after the first call, so a later
		// onCreateView reuses them instead of reading the arguments again.
		if(rootView == null){
			Bundle bundle = getArguments();
			money = bundle.getFloat("KEY_MONEY");
			productName = bundle.getString("KEY_PRDUCTNAME");
			body = bundle.getString("KEY_BODY");
			transNo = bundle.getString("KEY_TRANS_NO");
			serverName = bundle.getString("KEY_SERVERNAME");
			playerName = bundle.getString("KEY_PLAYERNAME");
			// Inflating without a parent leaves the view with no layout params, which is why
			// initViews creates them.
			rootView = inflater.inflate(ResourceIds.LayoutIds.recharge, null);
			initViews();
		}
		// A cached view may still be attached to an earlier container, and Android refuses to add
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}
	
	private void initViews(){
		// The width is 90% of the shorter screen side, so 1080x1920 gives 972 pixels in either
		// orientation, while the height fills the parent.
		int h = FrameLayout.LayoutParams.FILL_PARENT;
		int w = (int) (Math.min(Util.getScreenWidth(context), Util.getScreenHeight(context)) * 0.9);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		// Existing params are kept as they are, with only their gravity changed to centre.
		if (lp == null) {
				lp = new FrameLayout.LayoutParams(w, h);
		}
		lp.gravity = Gravity.CENTER;
		rootView.setLayoutParams(lp);
		
		
		
		
		
		
		
		
		titleLayer = (TitleLayer) rootView.findViewById(ResourceIds.ViewIds.rechargeTitle);
		titleLayer.setTitleColor(context.getResources().getColor(ResourceIds.ColorIds.titleText));
		titleLayer.setTitle(ResourceIds.StringIds.rechargeTitle);
		titleLayer.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title-bar back button reports a cancelled payment exactly as the cancel
				// button does before closing.
				if(Callbacks.stringCallback != null){
					Callbacks.stringCallback.callback(2002, "取消支付");
				}
				finishActivity();
			}
		});
		titleLayer.showBackButton();
		
		amountInput = (EditText)rootView.findViewById(ResourceIds.ViewIds.rechargeAmountInput);
		amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action hides the keyboard and submits; returning false for other
				// actions leaves them to the default handling.
				if (actionId==EditorInfo.IME_ACTION_DONE){
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					submitPayment();
					return true;
				}
				return false;
			}
		});
		
		cancelButton = (Button) rootView.findViewById(ResourceIds.ViewIds.rechargeCancel);
		cancelButton.setOnClickListener(this);
		
		confirmButton = (Button) rootView.findViewById(ResourceIds.ViewIds.rechargeConfirm);
		confirmButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.ViewIds.rechargeCancel) {
			if(Callbacks.stringCallback != null){
				Callbacks.stringCallback.callback(2002, "取消支付");
			}
			finishActivity();
		} else if (id == ResourceIds.ViewIds.rechargeConfirm) {
			submitPayment();
		}
	}
	
	final void submitPayment() {
		String sm = amountInput.getText().toString();
		// An empty field or a lone decimal point has no numeric value, so it is rejected before
		// parsing.
		if(sm.length() == 0 || ".".equals(sm)){
			showError(context.getString(ResourceIds.StringIds.invalidAmount));
			return;
		}
		// 最多保留两位小数
		if(sm.indexOf(".") != -1 && sm.length() - sm.indexOf(".") > 2){
			sm = sm.substring(0, sm.indexOf(".") + 3);
		}
		
		this.money = Float.valueOf(sm);
		// Accepted amounts are strictly between 0 and 100000, so "0" and "100000" both show the
		// invalid-amount message.
		if(money <= 0 || money >= 100000){
			showError(context.getString(ResourceIds.StringIds.invalidAmount));
			return;
		}
		Intent intent = new Intent();
		// The intent carries the same keys as the arguments, plus a position value of 1 and a pay
		// theme, so SdkActivity receives the edited amount with the original order details.
		intent.putExtra("KEY_POSITION", 1);
		intent.putExtra("KEY_MONEY", money);
		intent.putExtra("KEY_PRDUCTNAME", productName);
		intent.putExtra("KEY_BODY", body);
		intent.putExtra("KEY_TRANS_NO", transNo);
		intent.putExtra("KEY_SERVERNAME", serverName);
		intent.putExtra("KEY_PLAYERNAME", playerName);
		intent.putExtra("KEY_THEME", ResourceIds.StyleIds.payTheme);
		intent.setClass(context, SdkActivity.class);
		startActivity(intent);
		// The payment screen is started before this host is finished, so control passes straight
		// to SdkActivity.
		finishActivity();
	}
	private void showError(String r) {
		// Util.showTokenError is checked first; when it returns true, no toast is shown.
		if (Util.showTokenError(context, r)) {
			return;
		}

		Toast t = Toast.makeText(context, r, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	@Override
	public final boolean onBackPressed() {
		// The cancellation is reported before the back handling is passed on, and the result of
		// the superclass decides whether the key is consumed.
		if(Callbacks.stringCallback != null){
			Callbacks.stringCallback.callback(2002, "取消支付");
		}
		return super.onBackPressed();
	}
}
