/*
 * Keeps link navigation inside the WebView rather than handing URLs to another app.
 */
package cn.fenralio.surveyor.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens links inside the browser screen, so Back can walk the page history.
 */
class BrowserWebViewClient extends WebViewClient {
	final BroswerActivity activity;

	BrowserWebViewClient(BroswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells WebView this method handled the load, which loadUrl above has
		// already started.
		return true;
	}
}
