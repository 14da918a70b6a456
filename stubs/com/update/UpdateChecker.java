// Stand-in for com.update.UpdateChecker, a client of an update server that cannot be had. The
// server is not rebuilt: check() asks nothing and only tells the user there is no update.
package com.update;

import android.content.Context;
import android.widget.Toast;

public class UpdateChecker {
    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void check() {
        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
