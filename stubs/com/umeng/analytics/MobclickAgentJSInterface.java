// Stand-in for the Umeng analytics SDK's MobclickAgentJSInterface (com.umeng.analytics), which
// cannot be had. Analytics are not rebuilt: it leaves the WebView as it is and sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {
    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient chromeClient) {
    }
}
