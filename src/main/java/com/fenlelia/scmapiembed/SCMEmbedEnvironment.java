/*
 * Returns the single embedded SCM environment. It rebuilds that environment whenever the native
 * web server is down, the cached one is stopped, or a blocking update probe fails. Building starts
 * or reuses the native server and creates a native environment handle and its id. On API 26 and
 * above it then runs a key exchange: a random AES key and IV are encrypted with RSA-OAEP under the
 * server's public key and sent through KeyExchangeTask. Readers are then loaded from a JSON array
 * and polling starts. Every throwable leaves unchecked through sneakyThrow.
 */
package com.fenlelia.scmapiembed;

import android.os.Build;

import com.google.firebase.concurrent.ReaderListCallable;
import com.fenlelia.scmapi.KeyExchangeTask;
import com.fenlelia.scmapi.Reader;
import com.fenlelia.scmapi.SCMEnvironment;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmapi.Util;
import com.fenlelia.scmapi.EnvironmentUpdateTask;
import com.fenlelia.scmiddleware.Log;
import com.fenlelia.scmiddleware.SCWSSystem;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public final class SCMEmbedEnvironment extends SCMEnvironment {

    /**
     * Shared by all callers. getInstance resets it to null whenever it finds it unusable, so the
     * next block creates a new one.
     */
    public static SCMEmbedEnvironment instance = null;

    public static SCMEmbedEnvironment getInstance() {
        try {
            // getContext is null when the CardSystem lookup fails, and none of the native calls
            // below can proceed without a context.
            if (SCWSSystem.getContext() == null) {
                throw new SCMException("No application context initialized");
            }
            // -1 means the native server is not running, so any cached environment points at a
            // dead server and is thrown away.
            if (SCWSSystem.isServerStarted() == -1) {
                instance = null;
            }
            if (instance != null) {
                if (instance.stopped == false) {
                    try {
                        // This is a blocking probe: it runs EnvironmentUpdateTask on a fresh
                        // thread and waits. Any exception means the cached environment is dropped
                        // and rebuilt below.
                        Executors.newSingleThreadExecutor().submit(new EnvironmentUpdateTask(instance, 0)).get();
                    } catch (ExecutionException | InterruptedException e) {
                        Log.w("idoss__env", "environment seems not to be available anymore", e);
                        instance = null;
                    }
                } else {
                    instance = null;
                }
            }
            if (instance == null) {
                instance = new SCMEmbedEnvironment();

                try {
                    // The value returned by startServer is stored as readerIndex. An IOException
                    // here is only logged; the -1 check below is what turns a failed start into an
                    // SCMException.
                    instance.readerIndex = SCWSSystem.startServer();
                    instance.lastUpdate = SCWSSystem.newEnvironment();
                    instance.name =  SCWSSystem.getEnvironmentId(instance.lastUpdate);
                } catch (IOException e) {
                    Log.e("idoss__env", "SCMEmbedEnvironment could not initialize SCM environment", e);
                }
                if (instance.readerIndex == -1) {
                    throw new SCMException("Unable to connect to SCWS");
                }

                // if Android version >= 26, use native cryptographic features to generate keys for the key exchange else let
                // the AES fields empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // get the public key (RSA) in the PEM format
                    String pubKeyPem;
                    try {
                        pubKeyPem = SCWSSystem.getPubKeyPem(instance.lastUpdate);
                    } catch (Exception e) {
                        throw new SCMException("SCWS communication error", e);
                    }

                    // extracts the Base64 content from the public key PEM
                    String pubKeyPemB64=null;
                    // Only these two header forms are stripped, each matched together with its
                    // trailing newline. The MIME decoder then skips any line breaks left inside
                    // the Base64 body.
                    if(pubKeyPem.contains("-----BEGIN PUBLIC KEY-----")) {
                        // case public key PEM format
                        pubKeyPemB64 = pubKeyPem.
                                replace("-----BEGIN PUBLIC KEY-----\n", "").
                                replace("-----END PUBLIC KEY-----\n", "").trim();
                    } else if (pubKeyPem.contains("-----BEGIN RSA PUBLIC KEY-----")) {
                        // case public RSA key PEM format
                        pubKeyPemB64 = pubKeyPem.
                                replace("-----BEGIN RSA PUBLIC KEY-----\n", "").
                                replace("-----END RSA PUBLIC KEY-----\n", "").trim();
                    }

                    // build an object from PEM to encrypt AES keys.
                    byte[] decoded = Base64.getMimeDecoder().decode(pubKeyPemB64);
                    // The RSA form holds the bare PKCS#1 key: it is wrapped in the structure read
                    // below, with the RSA algorithm identifier and the key as a bit string.
                    if (pubKeyPem.contains("-----BEGIN RSA PUBLIC KEY-----")) {
                        decoded = der(0x30, Util.concat(RSA_ALGORITHM, der(0x03, Util.concat(new byte[]{0}, decoded))));
                    }
                    // The decoded bytes are parsed as an X.509 SubjectPublicKeyInfo structure.
                    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
                    PublicKey publicKey = null;
                    try {
                        publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                    } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                        throw new SCMException("SCWS communication error", e);
                    }
                    instance.publicKey = publicKey;

                    // generate AES key with 128 bits and IV with 16 bytes
                    Cipher cipher = null;
                    try {
                        // initialize an AES cipher
                        final SecureRandom prngAesKey=SecureRandom.getInstance("SHA1PRNG");
                        // Key and IV come from separate generators, 16 bytes each. Concatenated,
                        // they form the 32-byte plaintext that gets RSA-encrypted.
                        byte[] keyData = new byte[16];
                        prngAesKey.nextBytes(keyData);
                        final SecureRandom prngIv=SecureRandom.getInstance("SHA1PRNG");
                        byte[] ivData = new byte[16];
                        prngIv.nextBytes(ivData);
                        byte[] aesKeyAndIv=Util.concat(keyData, ivData);
                        IvParameterSpec iv = new IvParameterSpec(ivData);
                        SecretKey secKey = new SecretKeySpec(keyData, "AES");
                        Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        // The cipher is initialised for encryption with this key and IV before the
                        // exchange, so the stored cipher is ready to use at once.
                        aesCipher.init(Cipher.ENCRYPT_MODE, secKey, iv);

                        // encrypt the AES keys
                        byte[] encryptedAESKeyAndIv = null;
                        try {
                            final Cipher pkCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA256AndMGF1Padding");
                            pkCipher.init(Cipher.ENCRYPT_MODE, instance.publicKey);
                            // OAEP with SHA-256 fits at most 190 bytes under a 2048-bit key (256 -
                            // 2*32 - 2), well above the 32 bytes sent here.
                            encryptedAESKeyAndIv = pkCipher.doFinal(aesKeyAndIv);
                        } catch (Exception e) {
                            throw new SCMException("SCWS communication error", e);
                        }

                        // run the key exchange task with the encrypted AES key and IV
                        Executors.newSingleThreadExecutor().submit(new KeyExchangeTask(instance, encryptedAESKeyAndIv)).get();

                        // the cipher is only kept once the key exchange succeeded
                        cipher = aesCipher;
                    } catch (Exception e) {
                        Log.e("idoss__env", "fail to generate AES key", e);
                    }
                    instance.aesCipher = cipher;
                } else {
                    // Below API 26 no key exchange takes place at all.
                    instance.publicKey = null;
                    instance.aesCipher = null;
                }

                // The task's result is cast to a JSONArray, and each element becomes one Reader
                // bound to this environment.
                Future future = Executors.newSingleThreadExecutor().submit(new ReaderListCallable(2, instance));
                instance.readers = new ArrayList<>();
                try {
                    JSONArray jsonReaders = (JSONArray) future.get();
                    // A null or empty array leaves the reader list empty instead of failing.
                    if (jsonReaders != null && (jsonReaders.length() != 0)) {
                        for (int i = 0; i < jsonReaders.length(); i++) {
                            instance.readers.add(new Reader(instance, jsonReaders.getJSONObject(i)));
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including a result of the wrong type, ends construction
                    // with an SCMException.
                    throw new SCMException("SCWS data error.", e);
                }

                // Polling starts only after the readers are loaded.
                instance.startPolling();
            }

            return instance;
        } catch (Throwable thrown) {
            // An environment that failed half-way is not kept: the next call builds a new one.
            // The throwable is rethrown without wrapping, so SCMException and every other type
            // reach the caller unchanged.
            instance = null;
            throw sneakyThrow(thrown);
        }
    }

    /** The DER sequence of the RSA encryption algorithm identifier, with no parameters. */
    private static final byte[] RSA_ALGORITHM = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};

    /** A DER element: its tag, its length (short or long form) and its content. */
    private static byte[] der(int tag, byte[] content) {
        int len = content.length;
        byte[] header = len < 0x80 ? new byte[]{(byte) tag, (byte) len}
                : len < 0x100 ? new byte[]{(byte) tag, (byte) 0x81, (byte) len}
                : new byte[]{(byte) tag, (byte) 0x82, (byte) (len >> 8), (byte) len};
        return Util.concat(header, content);
    }

    // rethrows the exception as is, without declaring its checked type
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is converted at run time. The declared
        // RuntimeException return lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
