/*
 * SHA-256 flavour of PartialHash whose storeState passes the output array and a count of 8 to
 * Util.wordsToBytes.
 */
package com.fenlelia.scmapi.crypto;

import com.fenlelia.scmapi.Util;

public class PartialSHA256 extends PartialHash
{
    @Override
    public final void processBlock(byte[] block, int offset)
    {
        Util.bytesToWords(null, block, offset);
        throw null;
    }

    @Override
    public final void storeState(byte[] bytes)
    {
        Util.wordsToBytes(null, bytes, 8);
    }
}
