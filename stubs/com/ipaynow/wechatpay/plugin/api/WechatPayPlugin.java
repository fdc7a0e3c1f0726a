package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

import org.json.JSONObject;

/**
 * Stand-in for the iPayNow WeChat payment plug-in (a billing service, not rebuilt here). A payment
 * answers the receiver on the activity's main thread with respCode "02" (cancelled), unless a
 * test's own call to setPaid(true) made it answer "00" (paid).
 */
public class WechatPayPlugin {
	private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();
	private static volatile boolean paid;

	private Activity activity;
	private ReceivePayResult receiver;

	public static WechatPayPlugin getInstance() {
		return INSTANCE;
	}

	/** Test hook: true makes the following payments succeed, false makes them cancelled again. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public WechatPayPlugin init(Activity activity) {
		this.activity = activity;
		return this;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	/**
	 * payData goes unread and WeChat is never opened.
	 */
	public void pay(String payData) {
		answer(receiver);
	}

	public void pay(JSONObject payData, ReceivePayResult receiver) {
		setCallResultReceiver(receiver);
		answer(receiver);
	}

	public void onActivityDestroy() {
		activity = null;
		receiver = null;
	}

	private void answer(final ReceivePayResult target) {
		if (target == null) {
			return;
		}
		final ResponseParams response = new ResponseParams();
		response.respCode = paid ? "00" : "02";
		response.respMsg = paid ? "paid" : "payment cancelled";
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				target.onIpaynowTransResult(response);
			}
		};
		if (activity != null) {
			activity.runOnUiThread(deliver);
		} else {
			// Without init, the answer comes before pay returns.
			deliver.run();
		}
	}
}
