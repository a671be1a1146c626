/*
 * RSA private key that implements the CRT interface so it can be passed where JCA expects one.
 * Only the modulus and the public exponent are available, read from the token's details; every
 * private component throws ProviderException.
 */
package com.fenlelia.scmapi;

import java.math.BigInteger;
import java.security.ProviderException;
import java.security.interfaces.RSAPrivateCrtKey;

import org.json.JSONObject;

public class PrivateKeyRSA extends PrivateKey implements RSAPrivateCrtKey {
	public PrivateKeyRSA(JSONObject json, Token token) throws SCMException {
		super(json, token);
	}

	@Override
	public final String getAlgorithm() {
		return "RSA";
	}

	@Override
	public final byte[] getEncoded() {
		throw new ProviderException("Component not extractable");
	}

	@Override
	public final String getFormat() {
		return null;
	}

	@Override
	public final BigInteger getModulus() {
		// The detail is parsed as base 16, so "010001" gives 65537. A missing detail gives an
		// empty string, for which the BigInteger constructor throws NumberFormatException.
		return new BigInteger(getDetailsSafe().optString("modulus"), 16);
	}

	@Override
	public final BigInteger getPrivateExponent() {
		throw new ProviderException("Component not extractable");
	}

	@Override
	public final BigInteger getPublicExponent() {
		// Parsed like getModulus, as base 16 from the pubExp detail, with the same exception when
		// the detail is missing.
		return new BigInteger(getDetailsSafe().optString("pubExp"), 16);
	}

	@Override
	public final BigInteger getPrimeP() {
		// The primes, the CRT exponents and the coefficient all throw, as the private exponent
		// does.
		throw new ProviderException("Component not extractable");
	}

	@Override
	public final BigInteger getPrimeQ() {
		throw new ProviderException("Component not extractable");
	}

	@Override
    public final BigInteger getPrimeExponentP() {
        throw new ProviderException("Component not extractable");
    }

	@Override
    public final BigInteger getPrimeExponentQ() {
        throw new ProviderException("Component not extractable");
    }

	@Override
    public final BigInteger getCrtCoefficient() {
        throw new ProviderException("Component not extractable");
    }
}
