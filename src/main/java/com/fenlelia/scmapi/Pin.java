/*
 * A PIN of a token, by its index in the token's infos. verify presents a PIN value to the card
 * through the local service; a refused value comes back as an SCMException (160 wrong PIN with
 * tries left in the token infos, 164 PIN blocked).
 */
package com.fenlelia.scmapi;

import org.json.JSONObject;

import com.fenlelia.scmapi.http.HttpClient;

import java.nio.charset.StandardCharsets;

public final class Pin {
	public final Token token;
	public final int index;

	public Pin(Token token, int index) {
		this.token = token;
		this.index = index;
	}

	public Token getToken() {
		return token;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The credential that a request describes (its type and data), as the PIN dialog fills it.
	 */
	public static CredentialValue getCredential(JSONObject request, Object options) throws SCMException {
		return new CredentialValue(request);
	}

	/**
	 * Verifies the PIN, then refreshes the token infos so that the tries left are current.
	 */
	public void verify(String value) throws SCMException {
		SCMEnvironment env = token.getReader().getEnvironment();
		String params = env.getName() + "&token=" + token.handle + "&pin=" + index;
		byte[] body = ("value=" + Util.urlEncode(value == null ? "" : value)).getBytes(StandardCharsets.UTF_8);
		try {
			HttpClient.post("/dyn/verify_pin?env=", env.getReaderIndex(), params, body, "application/x-www-form-urlencoded");
		} finally {
			token.refresh();
		}
	}
}
