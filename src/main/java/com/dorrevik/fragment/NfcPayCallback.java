/*
 * Receives the server's reply to an NFC pay request for any of three fragment types, clears that
 * fragment's in-flight flag and passes the decoded JSON order to WepayPlugin.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.net.URLDecoder;

import org.json.JSONObject;

final class NfcPayCallback implements Response.Listener {
	
	final BaseFragment fragment;

	NfcPayCallback(RechargeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	NfcPayCallback(RechargeFragment2 fragment) {
		this.fragment = fragment;
	}

	NfcPayCallback(CommonWebFragment fragment) {
		this.fragment = fragment;
	}

	/** 清除所属页面的NFC请求中标记 */
	private void requestDone() {
		// Picks the flag by runtime type; a fragment of any other type is left untouched.
		if (fragment instanceof RechargeFragment) {
			((RechargeFragment) fragment).nfcRequesting = false;
		} else if (fragment instanceof RechargeFragment2) {
			((RechargeFragment2) fragment).mNfcInProgress = false;
		} else if (fragment instanceof CommonWebFragment) {
			((CommonWebFragment) fragment).nfcInProgress = false;
		}
	}
	
	private void handleNfcResponse(String response) {
		requestDone();
		// The flag is cleared before parsing, so a malformed reply still allows a retry;
		// URL-decoding or JSON errors are printed and no payment starts.
		if (!TextUtils.isEmpty(response)) {
			try {
				String content = response;
				JSONObject obj = new JSONObject(URLDecoder.decode(content));
				WepayPlugin.getInstance().genWepayPayRequestJar(fragment.getActivity(), obj.toString(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResponse(Object response) {
		handleNfcResponse((String) response);
	}
	
}
