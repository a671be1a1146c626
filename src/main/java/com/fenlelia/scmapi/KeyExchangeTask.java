/*
 * Hands the local card service the session key of an environment (AES key and IV, encrypted with
 * the service's public key), off the calling thread.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmapi.http.HttpClient;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

public final class KeyExchangeTask implements Callable<Object> {
    private final SCMEnvironment environment;
    private final byte[] encryptedKeyAndIv;

    public KeyExchangeTask(SCMEnvironment environment, byte[] encryptedKeyAndIv) {
        this.environment = environment;
        this.encryptedKeyAndIv = encryptedKeyAndIv;
    }

    @Override
    public Object call() throws Exception {
        byte[] body = ("key=" + Util.toHex(encryptedKeyAndIv)).getBytes(StandardCharsets.UTF_8);
        return HttpClient.post("/dyn/key_exchange?env=", environment.getReaderIndex(), environment.getName(), body,
                "application/x-www-form-urlencoded");
    }
}
