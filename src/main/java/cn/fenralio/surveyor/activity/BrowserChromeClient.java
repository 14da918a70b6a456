/*
 * Forwards the WebView's load progress to the hosting activity's window progress bar.
 */
package cn.fenralio.surveyor.activity;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Drives the window's progress bar while a page loads. WebView counts 0..100, the window 0..10000.
 */
class BrowserChromeClient extends WebChromeClient {
	final BroswerActivity browser;
	private final Activity activity;

	BrowserChromeClient(BroswerActivity browser, Activity activity) {
		this.browser = browser;
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// For example, a newProgress of 50 becomes 5000, the middle of the window's range.
		activity.setProgress(newProgress * 100);
	}
}
