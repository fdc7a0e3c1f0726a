/*
 * Turns an Alipay SDK result string, delivered as a what-1 message, into app actions; other
 * message codes return false, leaving them to the Handler's own handleMessage.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrevik.data.PayResult;
import com.dorrevik.util.CallbackHolder;

class PayResultHandlerCallback implements Handler.Callback {
	final RechargeFragment fragment;

	PayResultHandlerCallback(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.resultStatus;

			// Status 9000 marks payment finished and, only if a listener is registered, reports
			// 2000 with the order number and closes; 8000 and every other status post a toast
			// through the fragment's handler.
			if (TextUtils.equals(resultStatus, "9000")) {
				fragment.payFinished = true;
				if (CallbackHolder.payCallbackListener != null) {
					CallbackHolder.payCallbackListener.callback(2000, fragment.transNo);
					fragment.finishActivity();
				}					
			} else if (TextUtils.equals(resultStatus, "8000")) {
				fragment.handler.post( new ShowConfirmingToast(this) );
			} else {
				fragment.handler.post( new ShowFailedToast(this) );
			}
			return true;
		}
		return false;
	}
	
}
