package com.evneno.android.pkandroidlibrary.security;

import com.evneno.android.pkandroidlibrary.utils.PKConfig;
import com.evneno.android.pkandroidlibrary.utils.PKConverter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PKHash {

	/**
	 * Digest of the UTF-8 text in lower-case hex, two digits a byte, as sha256sum prints it.
	 * algorithm is a MessageDigest name such as "SHA-256" or "MD5".
	 */
	public static String hash(String text, String algorithm) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(PKConfig.CHARSET_DEFAULT));
		StringBuilder hex = new StringBuilder(PKConverter.byte2HexString(digest));
		// byte2HexString drops leading zeros, so they are put back to keep the length fixed.
		while (hex.length() < digest.length * 2) {
			hex.insert(0, '0');
		}
		return hex.toString();
	}
}
