/*
 * Shows the page given as the launching intent's data in an in-app WebView with JavaScript
 * enabled. The back key moves through the page history before it closes the activity. Menu items
 * reopen the current page in an external browser, close the screen or reload the page. onPause and
 * onResume pause and resume the WebView and report page start and end to the analytics agent.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

public class BroswerActivity extends SherlockActivity {
	WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.broswer);
		webView = (WebView) findViewById(R.id.broswer);
		new MobclickAgentJSInterface(this, webView, new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new BrowserChromeClient(this, this));
		Uri uri = getIntent().getData();
		// The intent must carry a data URI; nothing else tells this screen what to load.
		webView.loadUrl(uri.toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(6, 62, 61, "使用外部浏览器打开").setShowAsAction(1);
		menu.add(6, 63, 62, "退出").setShowAsAction(1);
		menu.add(6, 64, 63, "刷新").setShowAsAction(2);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back steps through the page history first and closes the activity only when there is
			// no earlier page; returning true consumes the key.
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case 62:
			// 用浏览器打开当前页
			Uri uri = Uri.parse(webView.getUrl());
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case 63:
			// 退出浏览器
			finish();
			break;
		case 64:
			// 刷新
			webView.reload();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null)
			webView.onPause();
		// Ends the "Browser" page record that onResume starts, so the two calls stay paired.
		MobclickAgent.onPageEnd("Browser");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null)
			webView.onResume();
		MobclickAgent.onPageStart("Browser");
		MobclickAgent.onResume(this);
	}
}
