/*
 * Holds the app identifier and the endpoint that PayFunc posts order requests to.
 */
package com.belvetec.ang.pay;

public class Constants {
	/**
	 * APPID
	 */
	public static final String APPID = "YOUR_APP_ID";
	/**
	 * 获取订单信息URL
	 */
	public static final String GETORDERMESSAGE_URL_v34 = "https://api.speedvendor.example/api/payinfo/paynew";
}
