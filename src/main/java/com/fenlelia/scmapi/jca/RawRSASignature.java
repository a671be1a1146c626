/*
 * Signature SPI that keeps all update bytes in memory and passes them unhashed to PrivateKey.sign
 * at engineSign. engineInitSign accepts only this API's PrivateKey, refuses keys flagged
 * partialHash and starts a fresh buffer. Verification always reports false.
 */
package com.fenlelia.scmapi.jca;

import com.fenlelia.scmapi.PrivateKey;
import com.fenlelia.scmapi.SCMException;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;

// Raw signature has no hashing, so incoming data will be buffered.
public class RawRSASignature extends SignatureSpi
{
    public PrivateKey privateKey;
    /**
     * A new buffer is created on every engineInitSign, and engineSign empties it after reading it,
     * so each signature covers only its own message.
     */
    public ByteArrayOutputStream dataBuffer;

    @Override
    public final void engineInitVerify(PublicKey publicKey) {
    }

    @Override
    public final void engineInitSign(java.security.PrivateKey privateKey)
            throws InvalidKeyException
    {
        // Only keys of this API are supported
        if (privateKey instanceof PrivateKey == false)
            throw new InvalidKeyException();

        this.privateKey = (PrivateKey)privateKey;

        // Keys that need partial hashing cannot sign raw data.
        if (this.privateKey.properties.optBoolean("partialHash"))
            throw new InvalidKeyException("Algorithm unavailable for this key");

        dataBuffer = new ByteArrayOutputStream();
    }

    @Override
    public final byte[] engineSign() throws SignatureException {
        try
        {
            // toByteArray returns a copy of everything written since init or the last signature;
            // with no updates a zero-length array is signed. The buffer is emptied for the next one.
            byte[] data = dataBuffer.toByteArray();
            dataBuffer.reset();
            return privateKey.sign(data);
        }
        catch(SCMException e)
        {
            // Key errors are wrapped as SignatureException with the original kept as cause.
            throw new SignatureException(e.getMessage(), e);
        }
    }

    @Override
    public final boolean engineVerify(byte[] bytes) {
        // Verification is never performed, so every verify call reports false.
        return false;
    }

    @Override
    public final void engineUpdate(byte b) {
        // The buffer exists only after engineInitSign, so updates require that init to have run
        // first.
        dataBuffer.write(b);
    }

    @Override
    public final void engineUpdate(byte[] b, int off, int len) {
        dataBuffer.write(b, off, len);
    }

    @Override
    public final Object engineGetParameter(String param) {
        // No string parameters exist, so every lookup yields null.
        return null;
    }

    @Override
    public final void engineSetParameter(String param, Object value) {
    }
}
