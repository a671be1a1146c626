/*
 * Stand-in for the Feitian reader SDK (a vendor SDK, not on any registry): the transport of the
 * readers. a is the reader link; c the transport kind (0 Bluetooth); b gives the reader type code
 * of a named reader (0 when unknown); a(name, escape) sends an escape command, which the stand-in
 * refuses since it drives no device.
 */
package com.ftsafe.comm;

import com.ftsafe.readerScheme.FTReaderInf;

public final class CommBase {
    public final FTReaderInf a = new FTReaderInf();
    public int c = 0;

    public int b(String name) {
        return 0;
    }

    public byte[] a(String name, byte[] escape) throws Exception {
        throw new Exception("no Feitian reader attached: " + name);
    }
}
