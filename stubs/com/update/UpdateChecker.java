// Stand-in for com.update.UpdateChecker, a client of an update server that cannot be had. The
// server is not rebuilt: check() does nothing, asks no server and shows nothing.
package com.update;

import android.content.Context;

public class UpdateChecker {
    public UpdateChecker(Context context) {
    }

    public void check() {
    }
}
