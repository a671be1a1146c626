/*
 * EC private key that reports algorithm "EC" and exposes the curve parameters from the token's
 * details, but throws ProviderException for the encoding and the private value S.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmiddleware.Log;

import java.math.BigInteger;
import java.security.ProviderException;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

import org.json.JSONObject;

public class PrivateKeyEC extends PrivateKey implements ECPrivateKey {
    public PrivateKeyEC(JSONObject json, Token token) throws SCMException {
        super(json, token);
    }

    @Override
    public final String getAlgorithm() {
        return "EC";
    }

    @Override
    public final byte[] getEncoded() {
        throw new ProviderException("Component not extractable");
    }

    @Override
    public final String getFormat() {
        // Returns null because no encoded form is ever produced.
        return null;
    }

    @Override
    public final ECParameterSpec getParams() {
        // Decodes the ecParameters detail with Util; returns null when the detail is empty or when
        // decoding throws IllegalArgumentException.
        String ecParameters = this.getDetailsSafe().optString("ecParameters");
        if (ecParameters.isEmpty()) {
            Log.d("idoss__api",this.getClass().getSimpleName() + " ecParams empty");
            return null;
        }

        try {
            return Util.DerToEcParameterSpec(ecParameters);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    @Override
    public final BigInteger getS() {
        throw new ProviderException("Component not extractable");
    }
}
