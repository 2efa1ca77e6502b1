package com.dalrivo.enlish.entry;

/** Payment channels and the product type of a course order. */
public class Paytype {
	public static final int weixin = 1;
	public static final int alipay = 2;
	public static final String buyType_course = "1";
}
