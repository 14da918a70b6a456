// Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update), which cannot be had.
// The update service is not rebuilt: every call does nothing and asks no server.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    /**
     * Umeng's real update() may show a new-version dialog; this stub shows none.
     */
    public static void update(Context context) {
    }
}
