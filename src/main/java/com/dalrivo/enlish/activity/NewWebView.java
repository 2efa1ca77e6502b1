package com.dalrivo.enlish.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that a layout can hold. */
public class NewWebView extends WebView {

	public NewWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
