package com.ipaynow.wechatpay.plugin.manager.route.dto;

/**
 * Stand-in for the iPayNow WeChat plug-in's payment answer (a billing service, not rebuilt here):
 * respCode "00" paid, "01" failed, "02" cancelled, "03" unknown.
 */
public class ResponseParams {
	public String respCode;
	public String errorCode;
	public String respMsg;
}
