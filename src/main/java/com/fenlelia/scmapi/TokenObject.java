/*
 * Base for items held on a token, keyed by the handle from the object listing. getDetails fetches
 * the object's details once and caches them for subclasses to read, and getDetailsSafe exposes the
 * same result with an unchecked wrapper.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmapi.http.HttpClient;

import org.json.JSONObject;

public abstract class TokenObject {
	public final Token token;
	public final JSONObject data;
	
	/**
	 * Null until the first successful fetch; if the reply has no details object it stays null and
	 * the next call requests again.
	 */
	public JSONObject details = null;
	public final String handle;

	public TokenObject(JSONObject pData,Token pToken) throws com.fenlelia.scmapi.SCMException {
		try {
			token  = pToken;
			data = pData;
			// getString throws on a missing handle, and that cause is dropped from the
			// SCMException.
			handle = pData.getString("handle");
		} catch(Exception e) {
			throw new com.fenlelia.scmapi.SCMException("Invalid Data Object");
		}
	}

	public final JSONObject getDetails() {
		try {
			if(details == null) {
				JSONObject obj;
				SCMEnvironment env = token.reader.environment;
				String url = "/dyn/get_object_data?env=";

				String params = env.name + "&object=" + handle;
				try {
					String response = HttpClient.request(env.readerIndex, url, params, true);
					JSONObject jsonObj = new JSONObject(response);
					obj = jsonObj;
				} catch(com.fenlelia.scmapi.SCMException e) {
					throw e;
				} catch(Exception e) {
					throw new com.fenlelia.scmapi.SCMException("SCWS communication error", e);
				}
				details = obj.optJSONObject("details");
			}
			return details;
		} catch(com.fenlelia.scmapi.SCMException e) {
			throw sneakyThrow(e);
		}
	}

	public final JSONObject getDetailsSafe() {
		try {
		return getDetails();
		}catch(RuntimeException e) {
			throw e;
		}catch(Exception e) {
			// getDetails rethrows SCMException without declaring it
			throw new RuntimeException(e);
		}
	}

	@Override
	public final boolean equals(Object obj) {
		// Equality and hash use only the handle, so objects from separate listings or tokens with
		// the same handle compare equal.
		if(!(obj instanceof TokenObject))
		{
			return false;
		}
		String objHandle = ((TokenObject)obj).handle;

		return handle.equals(objHandle);
	}

	@Override
	public final int hashCode() {
		return handle.hashCode();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable pThrown) throws T {
		throw (T) pThrown;
	}
}
