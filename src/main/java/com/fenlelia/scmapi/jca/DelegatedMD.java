/*
 * MessageDigestSpi with one nested subclass per hash name, all sharing the same engine methods.
 * Each of those methods executes "throw null", which raises NullPointerException, so any digest
 * built on these classes fails at its first update, digest or reset.
 */
package com.fenlelia.scmapi.jca;

import java.security.MessageDigestSpi;

// None of the digest operations is available.
public class DelegatedMD extends MessageDigestSpi
{
    public static class SHA1 extends DelegatedMD {}
    public static class SHA256 extends DelegatedMD {}
    public static class SHA384 extends DelegatedMD {}
    public static class SHA512 extends DelegatedMD {}

    @Override
    public final byte[] engineDigest() {
        throw null;
    }

    @Override
    public final void engineReset() {
        throw null;
    }

    @Override
    public final void engineUpdate(byte input) {
        throw null;
    }

    @Override
    public final void engineUpdate(byte[] input, int offset, int len) {
        throw null;
    }
}
