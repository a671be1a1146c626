/*
 * Signature SPI that feeds every update into a MessageDigest created at engineInitSign. At
 * engineSign it passes the resulting hash to PrivateKey.sign, or to signPss when a PSS spec was
 * set. The nested subclasses give one class name per hash and per PSS variant. Verification is a
 * no-op that always reports false, and sneakyThrow lets checked exceptions leave methods that
 * declare none.
 */
package com.fenlelia.scmapi.jca;

import com.fenlelia.scmapi.PrivateKey;
import com.fenlelia.scmapi.SCMException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PSSParameterSpec;

// Hashes the incoming data and signs the digest with the private key.
public class RSASignature extends SignatureSpi
{
    /**
     * Only assigned in engineInitSign, so updates require that init to have run;
     * MessageDigest.digest in engineSign also resets it, ready for the next message.
     */
    public MessageDigest digest;

    /**
     * A null value selects plain sign; once set through engineSetParameter nothing in this class
     * clears it, so it carries over to later inits.
     */
    public PSSParameterSpec pssParameterSpec;

    public static class SHA1 extends RSASignature {}
    public static class SHA256 extends RSASignature {}
    public static class SHA384 extends RSASignature {}
    public static class SHA512 extends RSASignature {}
    public static class SHA1PSS extends RSASignature {}
    public static class SHA256PSS extends RSASignature {}
    public static class SHA384PSS extends RSASignature {}
    public static class SHA512PSS extends RSASignature {}

    public PrivateKey privateKey;

    @Override
    public final void engineInitVerify(PublicKey publicKey) {
    }

    @Override
    public final void engineInitSign(java.security.PrivateKey privateKey)
    {
        try
        {
            // Only keys of this API are supported
            if (privateKey instanceof PrivateKey == false)
                throw new InvalidKeyException();

            this.privateKey = (PrivateKey)privateKey;

            if (this.privateKey.properties.optBoolean("partialHash")) throw null;

            try
            {
                digest = MessageDigest.getInstance(null);
            }
            catch(NoSuchAlgorithmException e)
            {
                // A missing digest algorithm is reported as ProviderException, keeping the
                // original as its cause.
                throw new ProviderException(e.getMessage(), e);
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final byte[] engineSign()
    {
        try
        {
            try
            {
                if (privateKey.properties.optBoolean("partialHash"))
                    throw null;

                // The choice between PKCS#1 and PSS signing rests only on whether a PSS spec was
                // supplied.
                if (pssParameterSpec == null)
                    return privateKey.sign(digest.digest());
                else
                    return privateKey.signPss(digest.digest(), pssParameterSpec);
            }
            catch(SCMException e)
            {
                // Key errors become SignatureException with the original as cause, then leave
                // undeclared through the outer catch.
                throw new SignatureException(e.getMessage(), e);
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final boolean engineVerify(byte[] bytes) {
        // Verification is never performed, so every verify call reports false.
        return false;
    }

    @Override
    public final void engineUpdate(byte b) {
        digest.update(b);
    }

    @Override
    public final void engineUpdate(byte[] b, int off, int len) {
        digest.update(b, off, len);
    }

    @Override
    public final Object engineGetParameter(String param) {
        // No string parameters exist, so every lookup yields null.
        return null;
    }

    @Override
    public final void engineSetParameter(String param, Object value) {
    }

    @Override
    public final void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        // Only PSSParameterSpec is accepted; any other spec throws and leaves the current setting
        // in place.
        if (params instanceof PSSParameterSpec == false)
            throw new InvalidAlgorithmParameterException("Only support PSS parameter spec");
        this.pssParameterSpec = (PSSParameterSpec)params;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so a checked exception passes through as if it were unchecked;
        // the method never returns.
        throw (T) thrown;
    }
}
