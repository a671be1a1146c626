/*
 * Decrypt-only RSA CipherSpi that collects the ciphertext from update calls into one key-sized
 * buffer. It hands that buffer to PrivateKey.decrypt at doFinal, with "raw" for NoPadding and
 * "pkcs1" otherwise. engineInit resets the buffer and derives blockSize from the key's keyLength
 * property. Only mode "None" and the paddings PKCS1Padding and NoPadding are accepted, and init
 * must come before any update.
 */
package com.fenlelia.scmapi.jca;

import com.fenlelia.scmapi.PrivateKey;
import com.fenlelia.scmapi.SCMException;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSACipher extends CipherSpi
{
    /**
     * Stays null until engineSetPadding runs, and any value other than "NoPadding", null included,
     * selects the pkcs1 path.
     */
    public String padding;
    public AlgorithmParameters algorithmParameters;
    public PrivateKey privateKey;
    /**
     * Count of ciphertext bytes already copied into buffer; updates advance it and init sets it
     * back to zero.
     */
    public int bufferOffset;
    /**
     * Allocated with exactly blockSize bytes at init, so input that exceeds it makes
     * System.arraycopy throw IndexOutOfBoundsException.
     */
    public byte[] buffer;
    public int blockSize;

    @Override
    public final AlgorithmParameters engineGetParameters()
    {
        return algorithmParameters;
    }

    @Override
    public final byte[] engineDoFinal(byte[] input, int offset, int len)
            throws BadPaddingException, IllegalBlockSizeException
    {
        // Buffered data must add up to exactly one block.
        if (len > 0)
            System.arraycopy(input, offset, buffer, bufferOffset, len);

        // The total must be exactly one block; for example, a 2048-bit key gives 256, so 200 bytes
        // from update plus 56 here pass, while 255 in all fail.
        if (bufferOffset + len != blockSize)
            throw new IllegalBlockSizeException("");

        try
        {
            return privateKey.decrypt("NoPadding".equals(padding) ? "raw" : "pkcs1", buffer);
        }
        catch(SCMException e)
        {
            // Key-side failures are reported as BadPaddingException to fit the Cipher contract.
            throw new BadPaddingException(e.getMessage());
        }
    }

    @Override
    public final int engineDoFinal(byte[] input, int offset, int len,
                             byte[] output, int outputOffset)
            throws BadPaddingException, IllegalBlockSizeException
    {
        byte[] result = engineDoFinal(input, offset, len);
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }

    @Override
    public final byte[] engineGetIV()
    {
        // No chaining mode is used, so the IV is always empty.
        return new byte[0];
    }

    @Override
    public final int engineGetOutputSize(int inputLen)
    {
        // Only block size is allowed anyway.
        return blockSize;
    }

    @Override
    public final int engineGetBlockSize()
    {
        return blockSize;
    }

    @Override
    public final void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException
    {
        // This Cipher can only decrypt
        if (key instanceof PrivateKey == false && mode == Cipher.DECRYPT_MODE)
            throw new InvalidKeyException();

        privateKey = (PrivateKey)key;

        bufferOffset = 0;
        // keyLength is read in bits and turned into bytes, so 2048 gives 256; org.json optInt
        // returns 0 when the property is missing, which makes blockSize 0.
        blockSize = privateKey.properties.optInt("keyLength") / 8;
        buffer = new byte[blockSize];
    }

    @Override
    public final void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException
    {
        try
        {
            // A null spec casts without error and is stored as null parameters, while any real
            // spec object fails the cast and falls back to init without touching
            // algorithmParameters.
            engineInit(mode, key, (AlgorithmParameters) params, random);
        }
        catch(ClassCastException e)
        {
            engineInit(mode, key, random);
        }
    }

    @Override
    public final void engineInit(int mode, Key key, AlgorithmParameters parameters, SecureRandom random) throws InvalidKeyException
    {
        // Kept only so that engineGetParameters can return it.
        this.algorithmParameters = parameters;
        engineInit(mode, key, random);
    }

    @Override
    public final byte[] engineUpdate(byte[] input, int inputOffset, int inputLen)
    {
        // Updates return empty output because plaintext only appears at doFinal.
        System.arraycopy(input, inputOffset, buffer, bufferOffset, inputLen);
        bufferOffset += inputLen;
        return new byte[0];
    }

    @Override
    public final int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
        System.arraycopy(input, inputOffset, buffer, bufferOffset, inputLen);
        bufferOffset += inputLen;
        return 0;
    }

    @Override
    public final void engineSetMode(String mode) throws NoSuchAlgorithmException
    {
        // The mode name is compared case-sensitively and must be exactly "None".
        if (mode.equals("None") == false)
            throw new NoSuchAlgorithmException();
    }

    @Override
    public final void engineSetPadding(String padding) throws NoSuchPaddingException
    {
        // Padding names are matched case-sensitively against the two supported names.
        if (padding.equals("PKCS1Padding") || padding.equals("NoPadding"))
            this.padding = padding;
        else
            throw new NoSuchPaddingException();
    }
}
