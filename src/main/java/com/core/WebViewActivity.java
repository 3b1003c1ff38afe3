/*
 * Builds its only view, a WebView, in code, with no layout file.
 */
package com.core;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * <p>
 * Shows the content handed under the extra key "data" in a WebView that fills the activity.
 * </p>
 * 
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		// The extra is read as UTF-8 HTML, so text such as Chinese shows unchanged; no base URL is
		// given.
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "UTF-8", null);
	}

}
