package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

/** Stand-in for the iPayNow WeChat plug-in's answer callback (a billing service, not rebuilt here). */
public interface ReceivePayResult {
	void onIpaynowTransResult(ResponseParams response);
}
