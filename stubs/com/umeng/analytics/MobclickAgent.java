// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which cannot be had.
// Analytics are not rebuilt: every call does nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }

    /**
     * Umeng's real onResume records the start of a session for its analytics; this stub records
     * nothing.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
