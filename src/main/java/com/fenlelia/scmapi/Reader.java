/*
 * Represents one card reader described by JSON from its environment, maps its status text to an
 * enum, and opens a session on its card. Connecting takes two HTTP calls: the first obtains a
 * token handle, the second fetches the token information used to build the Token. SCMException is
 * rethrown unchecked through sneakyThrow, so callers need not declare it.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmapi.http.HttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Reader {
	public JSONObject info;
	public final SCMEnvironment environment;

	public static enum Status {

		UNAVAILABLE,
		MUTE,
		EXCLUSIVE,
		OK
	}

	public static enum Type {

		BLUETOOTH,
		USB,
		NFC,
		NONE
	}

	public Reader(SCMEnvironment pEnvironment,JSONObject pInfo) {
		info = pInfo;
		environment = pEnvironment;
	}

	public final SCMEnvironment getEnvironment() {
		return environment;
	}

	public final Token connect() {
		String handle;
		try {
			SCMEnvironment env = environment;
			String url = "/dyn/connect?env=";

			// The reader name is URL-encoded because it may contain spaces or other characters
			// reserved in a query string.
			String params = env.name + "&reader=" + Util.urlEncode((info.optString("name")));
			try {
				String response = HttpClient.request(env.readerIndex, url, params, true);
				JSONObject jsonObj = new JSONObject(response);
				handle = jsonObj.getString("handle");
			} catch(Exception e) {
				// Only the exact SCMException class passes through unchanged; any other exception,
				// a subclass included, is wrapped with a generic message.
				if (e.getClass().equals(SCMException.class)) {
					throw (com.fenlelia.scmapi.SCMException)e;
				}
				throw new SCMException("SCM communication error", e);
			}
		} catch(com.fenlelia.scmapi.SCMException e) {
			throw sneakyThrow(e);
		}
		try {
			SCMEnvironment env = environment;
			String url = "/dyn/get_token_info?env=";

			String params = env.name + "&token=" + handle;
			Exception error;
			try {
				String response = HttpClient.request(env.readerIndex, url, params, true);
				JSONObject jsonObj = new JSONObject(response);
				// Only the infos array and, when present, the licence string are copied into the
				// object handed to Token.
				JSONObject info = new JSONObject();
				info.put("infos", jsonObj.getJSONArray("infos"));
				String id3FacialLicense = jsonObj.optString("id3FacialLicense", null);
				if(id3FacialLicense != null) {
					info.put("id3FacialLicense", id3FacialLicense);
				}
				return new Token(this, info, handle);
			} catch(JSONException | IOException e) {
				error = e;
			}
			// Release the token handle before reporting the failure
			try {
				HttpClient.requestTokener(env.readerIndex, "/dyn/disconnect?env=", params, true);
			} catch(Exception ex) {
			}
			throw new SCMException("SCM communication error", error);
		} catch(com.fenlelia.scmapi.SCMException e) {
			throw sneakyThrow(e);
		}
	}

	public final Reader.Status getStatus() {
		// Any other status text, including a missing one, counts as UNAVAILABLE, which
		// SCMEnvironment treats as the reader going away.
		if(info.optString("status").equals("ok")) {
			return Status.OK;
		}
		if(info.optString("status").equals("mute")) {
			return Status.MUTE;
		}
		if(info.optString("status").equals("exclusive")) {
			return Status.EXCLUSIVE;
		}
		return Status.UNAVAILABLE;
	}

	public final boolean isCard() {
		return info.optBoolean("card");
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable pThrown) throws T {
		throw (T) pThrown;
	}
}
