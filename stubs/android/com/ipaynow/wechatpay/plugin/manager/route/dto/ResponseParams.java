package com.ipaynow.wechatpay.plugin.manager.route.dto;

/** Stand-in for the ipaynow plug-in's payment result. */
public class ResponseParams {
	public String respCode;
	public String errorCode;
	public String respMsg;
}
