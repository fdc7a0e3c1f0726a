/*
 * Lets the user type a recharge amount for an order passed in as arguments, then starts
 * SdkActivity with the amount and order details and closes. Arguments are read once, when the view
 * is first built, into fields that submit copies into the new intent. The cancel button, the title
 * back button and the back key each report code 2002 with the cancel-payment text to a registered
 * callback before leaving. The confirm button and the keyboard Done action both go through submit.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Util;
import com.dorrevik.widget.TitleLayer;

/**
 * 用户输入充值额度
 */
public class RechargeUserEnterFragment extends BaseFragment implements OnClickListener {
	
	private View mView;
		
	/**
	 * 标题
	 */
	private TitleLayer mTitleLayer;	
	
	/**
	 * 输入充值额度
	 */
	private EditText mValueInput;	
	
	/**
	 * 取消/确认按钮
	 */
	private Button mCancelButton, mConfirmButton;
	
	private float mMoney;
	private String mTransNo, mProductName, mServerName, mPlayerName, mBody;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read only on the first build; the KEY_MONEY value is later replaced by the
		// amount typed in submit.
		if (mView == null) {
			Bundle intent = getArguments();
			mMoney = intent.getFloat("KEY_MONEY");
			mProductName = intent.getString("KEY_PRDUCTNAME");
			mBody = intent.getString("KEY_BODY");
			mTransNo = intent.getString("KEY_TRANS_NO");
			mServerName = intent.getString("KEY_SERVERNAME");
			mPlayerName = intent.getString("KEY_PLAYERNAME");
			
			mView = inflater.inflate(ResourceLookup.LayoutRes.dcnRechargeUserEnter, null);
			initViews();
		}
		ViewGroup vg = (ViewGroup) mView.getParent();
		if (vg != null) {
			vg.removeView(mView);
		}
		return mView;
	}
	
	private void initViews() {
		// Width is 90% of the shorter screen side so the panel fits either orientation, e.g.
		// 1080x1920 gives 972.
		int w = Math.min(Util.getScreenWidth(appContext), Util.getScreenHeight(appContext));
		w = (int) (w * 0.9);
		// Existing params are cast to FrameLayout params, so the parent is expected to be a
		// FrameLayout; when none are set, new ones fill the parent's height.
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mView.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		params.gravity = android.view.Gravity.CENTER;
		mView.setLayoutParams(params);
		
		mTitleLayer = (TitleLayer) mView.findViewById(ResourceLookup.IdRes.dcnRechargeUserEnterTitleBar);
		mTitleLayer.setTitleColor(appContext.getResources().getColor(ResourceLookup.ColorRes.dcnUcenterNaviTextColorPressed));
		mTitleLayer.setTitle(ResourceLookup.StringRes.dcnRechargeUserEnterTitle);
		mTitleLayer.setBackListener(new CancelClickListener(this));
		mTitleLayer.refresh();
		
		mValueInput = (EditText) mView.findViewById(ResourceLookup.IdRes.dcnUserEnterValue);
		mValueInput.setOnEditorActionListener(new EditorActionListener(this));
		
		mCancelButton = (Button) mView.findViewById(ResourceLookup.IdRes.dcnCancelButton);
		mCancelButton.setOnClickListener(this);
		
		mConfirmButton = (Button) mView.findViewById(ResourceLookup.IdRes.dcnConfirmButton);
		mConfirmButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		int vid = view.getId();
		if (vid == ResourceLookup.IdRes.dcnCancelButton) {
			if (CallbackHolder.payCallbackListener != null) {
				CallbackHolder.payCallbackListener.callback(2002, "取消支付");
			}
			finishActivity();
		} else if (vid == ResourceLookup.IdRes.dcnConfirmButton) {
			submit();
		}
	}

	final void submit() {
		String s = mValueInput.getText().toString();
		// Empty input or a lone dot is rejected before parsing.
		if (s.length() == 0 || ".".equals(s)) {
			showToast(appContext.getString(ResourceLookup.StringRes.dcnRechargeUserEnterErrorValue));
			return;
		}
		// Truncates to two decimal places rather than rounding: "12.345" becomes "12.34", while
		// "12.3" is left unchanged.
		if (s.indexOf(".") != -1) {
			if (s.length() - s.indexOf(".") > 2) {
				s = s.substring(0, s.indexOf(".") + 3);
			}
		}
		
		// Parsing expects numeric text; Float.valueOf throws NumberFormatException for anything it
		// cannot parse.
		mMoney = Float.valueOf(s);
		// Accepted range is above 0 and below 100000, so 99999.99 passes and 100000 or 0 shows the
		// error toast.
		if (mMoney <= 0 || mMoney >= 100000) {
			showToast(appContext.getString(ResourceLookup.StringRes.dcnRechargeUserEnterErrorValue));
			return;
		}

		// The new activity receives the order fields read from the arguments, the checked amount
		// and a full-screen theme.
		Intent intent = new Intent();
        intent.putExtra("KEY_POSITION", 1);
        intent.putExtra("KEY_MONEY", mMoney);
        intent.putExtra("KEY_PRDUCTNAME", mProductName);
        intent.putExtra("KEY_BODY", mBody);
        intent.putExtra("KEY_TRANS_NO", mTransNo);
        intent.putExtra("KEY_SERVERNAME", mServerName);
        intent.putExtra("KEY_PLAYERNAME", mPlayerName);
        intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnFullScreenActivity);
        intent.setClass(appContext, SdkActivity.class);
        startActivity(intent);
        
		// This screen closes once the next activity has been started.
		finishActivity();
	}
	
	private void showToast(String msg) {
		// If Util.showTokenError handles the message, no toast is shown.
		if (Util.showTokenError(appContext, msg))
			return;
		Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public final boolean handleBackPressed() {
		// The back key reports the cancellation the same way as the cancel button, then defers to
		// the base handling.
		if (CallbackHolder.payCallbackListener != null) {
			CallbackHolder.payCallbackListener.callback(2002, "取消支付");
		}
		return super.handleBackPressed();
	}
}
