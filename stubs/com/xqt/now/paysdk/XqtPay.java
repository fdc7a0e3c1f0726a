package com.xqt.now.paysdk;

import android.app.Activity;

/**
 * Stand-in for the XQT payment SDK (a billing service, not rebuilt here). Transit hands the order in
 * the static fields on: with every field set it answers success with the order as the request that
 * the iPayNow plug-in then pays (which answers unpaid unless a test sets it paid); a missing field
 * answers error, naming the field.
 */
public class XqtPay {
	public static String consumerId;
	public static String mhtOrderName;
	public static String mhtOrderAmt;
	public static String mhtOrderDetail;
	public static String notifyUrl;
	public static String superid;
	public static String mhtOrderNo;
	public static String payChannelType;
	public static String sign;

	public interface XqtPayListener {
		void success(String payData);

		void error(String message);
	}

	public static void Transit(Activity activity, XqtPayListener listener) {
		String[] names = {"consumerId", "mhtOrderName", "mhtOrderAmt", "mhtOrderDetail", "notifyUrl",
				"superid", "mhtOrderNo", "payChannelType", "sign"};
		String[] values = {consumerId, mhtOrderName, mhtOrderAmt, mhtOrderDetail, notifyUrl, superid,
				mhtOrderNo, payChannelType, sign};
		StringBuilder payData = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			if (values[i] == null || values[i].length() == 0) {
				listener.error("missing order field " + names[i]);
				return;
			}
			payData.append(i == 0 ? "" : "&").append(names[i]).append('=').append(values[i]);
		}
		listener.success(payData.toString());
	}
}
