/*
 * Stand-in for the Feitian reader SDK (a vendor SDK with a native library, not on any registry):
 * the reader API as FeitianReader calls it. c powers the card of a slot on, d exchanges an APDU;
 * with no device behind it, both fail. f reports an SDK error; b reads a text out of a reply; e
 * maps a reader type name to its code.
 */
package com.ftsafe.readerScheme;

import android.content.Context;
import android.os.Handler;

import com.ftsafe.comm.CommBase;

import java.nio.charset.StandardCharsets;

public final class FTReader {
    public final CommBase a = new CommBase();
    private final Context context;
    private final Handler handler;

    public FTReader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void c(int slot, String name) throws Exception {
        throw new Exception("no card in slot " + slot + " of " + name);
    }

    public byte[] d(String name, int slot, byte[] command) throws Exception {
        throw new Exception("no card in slot " + slot + " of " + name);
    }

    public static void f(Exception e) throws Exception {
        throw e;
    }

    public static String b(int length, byte[] data) {
        return length <= 0 ? null : new String(data, 0, Math.min(length, data.length), StandardCharsets.US_ASCII);
    }

    public static int e(String typeName) {
        return typeName.startsWith("bR301") ? 101 : typeName.startsWith("iR301") ? 100 : 0x78;
    }
}
