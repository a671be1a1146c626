/*
 * EC public key rebuilt from the token's details. getW and getParams decode the stored point and
 * curve parameters through Util, and getEncoded passes both to the platform EC KeyFactory to get a
 * standard X.509 encoding.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmiddleware.Log;

import java.security.KeyFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

import org.json.JSONObject;

public class PublicKeyEC extends PublicKey implements ECPublicKey {

	public PublicKeyEC(JSONObject json, Token token) throws SCMException {
		super(json, token);
	}

	@Override
	public final String getAlgorithm() {
		return "EC";
	}

	@Override
	public final byte[] getEncoded() {
		try {
			// Any failure here, including a null point or null parameters, is rethrown as a
			// RuntimeException; a message containing UNKNOWN_GROUP becomes a curve-not-supported
			// message instead.
			return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(this.getW(), this.getParams())).getEncoded();
		} catch (Exception ex) {
			if (ex.getMessage().contains("UNKNOWN_GROUP")) {
				throw new RuntimeException("Curve not supported by the current provider");
			}
			else throw new RuntimeException(ex);
		}
	}

	@Override
	public final String getFormat() {
		return "X.509";
	}

	@Override
	public final ECParameterSpec getParams() {
		// Returns null when the ecParameters detail is empty or when decoding throws
		// IllegalArgumentException.
		String ecParameters = this.getDetailsSafe().optString("ecParameters");
		if (ecParameters.isEmpty()) {
			Log.d("idoss__api",this.getClass().getSimpleName() + " ecParams empty");
			return null;
        }

		try {
			ECParameterSpec ecParameterSpec = Util.DerToEcParameterSpec(ecParameters);
			return ecParameterSpec;
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	@Override
	public final ECPoint getW() {

		// Decoding the point needs both ecPoint and ecParameters; null is returned if either is
		// empty or if decoding throws IllegalArgumentException.
		String ecPoint = this.getDetailsSafe().optString("ecPoint");
		if (ecPoint.isEmpty()) {
			Log.d("idoss__api",this.getClass().getSimpleName() + " ecPoint empty");
			return null;
        }
		String ecParameters = this.getDetailsSafe().optString("ecParameters");
		if (ecParameters.isEmpty()) {
			Log.d("idoss__api",this.getClass().getSimpleName() + " ecParams empty");
			return null;
        }

		try {
			return Util.DerToEcPoint(ecPoint, ecParameters);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
