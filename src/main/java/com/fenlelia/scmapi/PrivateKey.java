/*
 * Private key stored on a token whose operations run on the backend. sign, signPss and decrypt
 * each hex-encode their input into a one-field multipart form body, post it with the key handle to
 * the environment of the token's reader, and hex-decode the reply. Only handles, inputs and
 * results pass through this class; subclasses add the algorithm name and the accessors for each
 * key type.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmapi.http.HttpClient;
import com.fenlelia.scmiddleware.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PrivateKey extends Key implements java.security.PrivateKey {

	public PrivateKey(JSONObject json, Token token) throws SCMException {
		super(json, token);
	}

	/**
	 * Signs the provided input hash.
	 *
	 * @param input The input hash
	 * @return The signature
	 * @throws SCMException thrown on backend error
	 */
	public final byte[] sign(byte[] input) throws SCMException {
		SCMEnvironment env = this.token.getReader().getEnvironment();

		// The query holds the environment name and key handle and is appended to "/dyn/sign?env=".
		// The boundary wraps the current time in milliseconds between "===" markers, so it differs
		// from call to call. The body carries a single field, hash, as hex, so a 32-byte hash
		// becomes 64 hex digits.
		String params = env.getName() + "&key=" + this.handle;
		final String doubleDash = "===";
		final String boundry = doubleDash + System.currentTimeMillis() + doubleDash;
		String lb = "\r\n";
		String twoHyphens = "--";
		StringBuilder multipbody = new StringBuilder().append(twoHyphens).append(boundry).append(lb);
		multipbody.append("Content-Disposition: form-data; name=\"hash\"").append(lb).append(lb)
				.append(Util.toHex(input))
				.append(lb).append(twoHyphens).append(boundry).append(twoHyphens).append(lb);
		try {
			this.token.unPending();
			return Util.fromHex(HttpClient.post("/dyn/sign?env=", env.getReaderIndex(), params, multipbody.toString().getBytes(StandardCharsets.UTF_8), "multipart/form-data; boundary=" + boundry));
		} catch (SCMException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SCMException("SCWS communication error", ex);
		}
	}

	/**
	 * @param input 要签名的输入哈希值
	 * @param params JCA API提供的对象（PSSParameterSpec实例）或来自内部的所需RSA特定PSS参数的信息的实例
	 * @return 签名
	 * @throws SCMException 在签名过程中遇到问题
	 */
	public final byte[] signPss(byte[] input, AlgorithmParameterSpec params) throws SCMException {
		// A null spec falls back to plain sign, and any spec that is not a PSSParameterSpec is
		// rejected. With PSS, the MGF name is lowercased with hyphens removed, so "MGF1" becomes
		// "mgf1", and the salt length is sent as decimal, for example "32". hashAlgorithm=null is
		// always sent, and because HashMap order is not fixed, the two options may appear in
		// either order.
		if (params == null) {
			return this.sign(input);
		}
		else if (params instanceof PSSParameterSpec) {
			SCMEnvironment env = token.getReader().getEnvironment();
			PSSParameterSpec options = (PSSParameterSpec) params;
			HashMap<String, String> pssOptions = new HashMap<>();
			pssOptions.put("mgfAlg", options.getMGFAlgorithm().toLowerCase().replace("-", ""));
			pssOptions.put("saltLen", String.valueOf(options.getSaltLength()));
			// Unlike sign, this query starts with "?env=" itself because the path posted to is
			// "/dyn/sign" alone.
			StringBuilder sb = new StringBuilder("?env=" + env.getName() + "&key=" + handle);
			sb.append("&hashAlgorithm=null");
			for (HashMap.Entry<String, String> parameter : pssOptions.entrySet()) {
				sb.append("&").append(parameter.getKey()).append("=").append(parameter.getValue());
			}
			final String doubleDash = "===";
			final String boundary = doubleDash + System.currentTimeMillis() + doubleDash;
			String multipbody = "--" + boundary + "\r\n" +
					"Content-Disposition: form-data;name=\"hash\"\r\n\r\n" +
					Util.toHex(input)
					+ "\r\n" + "--" + boundary + "--\r\n";
			try {
				token.unPending();
				return Util.fromHex(HttpClient.post("/dyn/sign", env.getReaderIndex(), sb.toString(), multipbody.getBytes(StandardCharsets.UTF_8), "multipart/form-data; boundary=" + boundary));
			} catch (SCMException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new SCMException("SCWS communication error", ex);
			}
		}
		else {
			throw new SCMException("Only PSSParameterSpec supported.");
		}
	}

    /**
     * Posts the input as the data field with the algorithm string passed through unchanged as alg.
     * The boundary joins fixed text with the current time, and the parameter string is logged at
     * debug level before sending.
     */
    public final byte[] decrypt(String algorithm, byte[] input) throws SCMException {
        Log.i("idoss__api", this.getClass().getSimpleName() + " decrypt");
        SCMEnvironment env = token.getReader().getEnvironment();
        try {
            String doubleDash = "===";
            String boundary = doubleDash + "fkdjmqfkdjfmqkjfdmklj" + System.currentTimeMillis() + "djfkqmjfklqdjfmkqljdfqkljfm" + doubleDash;
            String paramUrl = env.getName() + "&key=" + handle + "&alg=" + algorithm;
            String multipbody = "--" + boundary + "\r\n" +
                    "Content-Disposition: form-data; name=\"data\"\r\n\r\n" +
                    Util.toHex(input)
                    + "\r\n" + "--" + boundary + "--\r\n";
            Log.d("idoss__api", this.getClass().getSimpleName() + " paramUrl send for decrypt:" + paramUrl);
            return (Util.fromHex(HttpClient.post("/dyn/decrypt?env=", env.getReaderIndex(), paramUrl, multipbody.getBytes(StandardCharsets.UTF_8), "multipart/form-data; boundary=" + boundary)));
        } catch (SCMException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SCMException("SCWS communication error", ex);
        }
    }
}
