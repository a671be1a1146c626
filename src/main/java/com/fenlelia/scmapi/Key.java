/*
 * Base of the keys held on a token: their properties (keyLength, partialHash ...) come with the
 * object listing.
 */
package com.fenlelia.scmapi;

import org.json.JSONObject;

public abstract class Key extends TokenObject {
	public final JSONObject properties;

	public Key(JSONObject json, Token token) throws SCMException {
		super(json, token);
		properties = json;
	}
}
