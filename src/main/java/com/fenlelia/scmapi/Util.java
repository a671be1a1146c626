/*
 * Static helpers for hex conversion, packing 32-bit words, joining arrays, URL encoding,
 * certificate parsing and native lookups.
 */
package com.fenlelia.scmapi;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

public class Util {

	public static final char[] HEX_DIGITS = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};
	public static Boolean loaded = null;

	public static byte[] fromHex(String pHex) {
		
		if(pHex == null) {
			return null;
		}

		int aL = pHex.length();
		// Each byte needs two digits; Character.digit accepts either letter case, so "0aFF" gives
		// {0x0A, (byte)0xFF}.
		if(aL % 2 != 0) {
			throw new IllegalArgumentException("Odd number of hex chars");
		}
		byte[] aBytes = new byte[aL/2];

		for(int i=0; i < aL; i+=2) { 

			int aTemp1 = Character.digit(pHex.charAt(i), 16);
			int aTemp2 = Character.digit(pHex.charAt(i+1), 16);
			if(aTemp1 == -1 || aTemp2 == -1) {
				throw new IllegalArgumentException("Invalid hex char");
			}

			aBytes[i/2] = (byte)(aTemp1 << 4 | aTemp2);
		}

		return aBytes;
	}

	public static String toHex(byte[] pBytes) {

		if(pBytes == null) {
			return null;
		}

		char[] aOutput = new char[pBytes.length * 2];

		for(int i=0; i < pBytes.length; i++) {

			// Masking makes the byte unsigned before splitting: byte -1 becomes 255, whose nibbles
			// 15 and 15 each index HEX_DIGITS.
			int aValue = pBytes[i] & 0xFF;

			aOutput[(i*2)+0] = HEX_DIGITS[aValue >>> 4]; 
			aOutput[(i*2)+1] = HEX_DIGITS[aValue & 0x0F]; 
		}

		return new String(aOutput);
	}

	public static void bytesToWords(int[] pOutput, byte[] pBytes, int pOffset) {

		// Always converts exactly 16 words, reading 64 bytes big-endian from pOffset; pBytes needs
		// at least pOffset+64 bytes and pOutput 16 slots, or ArrayIndexOutOfBoundsException
		// follows.
		int aNWords = 16;

		int outi = 0;
		int ini = pOffset;
		while(aNWords-- > 0) {
			pOutput[outi] = 
				  (pBytes[ini++] & 0xFF) << 24
				| (pBytes[ini++] & 0xFF) << 16
				| (pBytes[ini++] & 0xFF) << 8
				| (pBytes[ini++] & 0xFF) << 0;
			outi++;
		}
	}

	// Writes pCount words big-endian into pOutput, starting at byte 2
	public static void wordsToBytes(int[] pBytes, byte[] pOutput, int pCount) {

		// pOutput must hold at least 2 + 4 * pCount bytes; its first two bytes are left untouched.
		int aNBytes = pCount;

		int outi = 2;
		int ini = 0;
		while(aNBytes-- > 0) {
			pOutput[outi++] = (byte)((pBytes[ini] >> 24) & 0xFF);
			pOutput[outi++] = (byte)((pBytes[ini] >> 16) & 0xFF);
			pOutput[outi++] = (byte)((pBytes[ini] >>  8) & 0xFF);
			pOutput[outi++] = (byte)((pBytes[ini] >>  0) & 0xFF);
			ini++;
		}
	}

	public static byte[] concat(byte[]... pArrays) {

		// Null arguments count as empty, and no arguments gives a zero-length array.
		int count = 0;
		for(byte[] array : pArrays) {
			if(array != null) {
				count+= array.length;
			}
		}

		byte[] mergedArray = new byte[count];
		int start = 0;
		for(byte[] array : pArrays) {
			if(array != null) {
				System.arraycopy(array, 0, mergedArray, start, array.length);
				start+= array.length;
			}
		}
		return mergedArray;
	}

	public static native ECParameterSpec DerToEcParameterSpec(String pDer);

	public static native ECPoint DerToEcPoint(String pDer, String pKey);

	public static String urlEncode(String pUrl) {
		try {
			// After form encoding, parentheses, apostrophe, exclamation mark and tilde are
			// restored and spaces become %20, so "a b(c)" goes "a+b%28c%29" then "a%20b(c)"; a
			// literal plus was already "%2B" and stays so.
			return URLEncoder.encode(pUrl,"UTF-8").replaceAll("\\%28","(").replaceAll("\\%29",")").replaceAll("\\+","%20").replaceAll("\\%27","'").replaceAll("\\%21","!").replaceAll("\\%7E","~");
		} catch(UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so returning the input unencoded is only a
			// formal fallback.
			return pUrl;
		}
	}

	public static X509Certificate parseCertificate(String pCertificate) throws CertificateException {
		// Removes two-character backslash-n and backslash-r sequences, not real line breaks, then
		// the PEM markers, leaving Base64 text for the decoder.
		String out = pCertificate.replace("\\n","").replace("\\r","");
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		byte[] decController = Base64.decode(out.replaceAll("-----BEGIN CERTIFICATE-----","").replaceAll("-----END CERTIFICATE-----","").getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
		InputStream certstream = new ByteArrayInputStream(decController);

		return (X509Certificate)cf.generateCertificate(certstream);

	}

	public static String getLocalizedString(String pString) {
		String aReturnedString;
		try {
			aReturnedString = Util.getLocalizedStringNative(pString);
		} catch(UnsatisfiedLinkError e) {
			System.err.println("UnsatisfiedLinkError on getLocalizedStringNative");
			aReturnedString = "Undefined";
		} catch(Exception e) {
			System.err.println("getLocalizedStringNative. Got exception: " + e.getMessage());
			aReturnedString = "Undefined";
		}
		// A link failure, any exception and a native "Undefined" result all map to null, so
		// callers cannot tell them apart.
		if(aReturnedString.equals("Undefined")) {
			aReturnedString = null;
		}
		return aReturnedString;
	}

	private static native String getLocalizedStringNative(String pKey);
}
