package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.net.URLDecoder;

import org.json.JSONObject;

final class NfcPayCallback implements Response.Listener {
	
	final RechargeFragment fragment;

	NfcPayCallback(RechargeFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	private void handleNfcResponse(String response) {
		fragment.nfcRequesting = false;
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
