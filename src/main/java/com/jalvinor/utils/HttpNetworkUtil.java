/*
 * Wraps one shared AsyncHttpClient so that every request goes to a path appended to
 * YunConst.BASE_URL. Callers pass only the endpoint path and a response handler, and the library
 * delivers each result asynchronously to that handler.
 */
package com.jalvinor.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalvinor.common.YunConst;

public class HttpNetworkUtil {
	/**
	 * The field is public and mutable, so anything that uses getClient or this field shares
	 * settings such as the timeout with every request here.
	 */
	public static AsyncHttpClient client=new AsyncHttpClient();
	static {
		// setTimeout takes milliseconds, so 11000 gives an 11-second timeout; it is set in the
		// static initializer and so applies before any request is made.
		client.setTimeout(11000);
	}
	public static AsyncHttpClient getClient() {
		return client;
	}
	
	public static void get(String urlString, JsonHttpResponseHandler res) {
		client.get(YunConst.BASE_URL + urlString, res);
	}
	
	public static void post(Context myContext,String urlString,AsyncHttpResponseHandler res) { 
		client.post(myContext, YunConst.BASE_URL + urlString, null, res);
	}
	
	public static void post(Context myContext,String urlString,RequestParams params, AsyncHttpResponseHandler res) { 
		client.post(myContext, YunConst.BASE_URL + urlString, params, res);
	}
	
	public static void post( String urlString,JsonHttpResponseHandler res) { 
		client.post(YunConst.BASE_URL + urlString,res);
	}
	
	public static void post( String urlString,RequestParams params, JsonHttpResponseHandler res) { 
		client.post(YunConst.BASE_URL + urlString, params, res);
	}
	
	public static void post(String uString, BinaryHttpResponseHandler bHandler) {
		client.get(YunConst.BASE_URL + uString, bHandler);
	}
}
