/*
 * Stand-in for the Feitian reader SDK's native bridge (a native library, not on any registry):
 * init binds the transport; the stand-in checks that its reader link is open.
 */
package com.ftsafe.ftnative;

import com.ftsafe.comm.CommBase;

public final class FTNative {
    private FTNative() {
    }

    public static void init(CommBase comm) throws Exception {
        if (!comm.a.isOpen()) throw new Exception("reader link not open");
    }
}
