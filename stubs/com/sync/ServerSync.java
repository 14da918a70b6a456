// Stand-in for com.sync.ServerSync, a client of a sync server that cannot be had. The server is
// not rebuilt: sync() does nothing and sends nothing anywhere.
package com.sync;

import android.content.Context;

public class ServerSync {
    public ServerSync(Context context) {
    }

    public void sync() {
    }
}
