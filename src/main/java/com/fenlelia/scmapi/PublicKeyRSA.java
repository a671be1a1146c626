/*
 * Exposes an RSA public key held on a token through the standard RSAPublicKey interface, reading
 * modulus and exponent from the object's cached details.
 */
package com.fenlelia.scmapi;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import org.json.JSONObject;

public class PublicKeyRSA extends PublicKey implements RSAPublicKey {

	@Override
	public final String getAlgorithm() {
		return "RSA";
	}

	@Override
	public final byte[] getEncoded() {
		try {
		// The platform KeyFactory rebuilds the key only to produce its X.509 encoding, matching
		// getFormat, and failures surface unchecked.
		return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(getModulus(), getPublicExponent())).getEncoded();
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final String getFormat() {
		return "X.509";
	}

	@Override
	public final BigInteger getModulus() {
		// Details hold hex text, so "010001" parses to 65537; a missing field gives an empty
		// string, which BigInteger rejects.
		return new BigInteger(getDetailsSafe().optString("modulus"),16);
	}

	@Override
	public final BigInteger getPublicExponent() {
		return new BigInteger(getDetailsSafe().optString("pubExp"),16);
	}

	public PublicKeyRSA(JSONObject pJSONObject, Token pToken) throws SCMException {
		super(pJSONObject, pToken);
	}
}
