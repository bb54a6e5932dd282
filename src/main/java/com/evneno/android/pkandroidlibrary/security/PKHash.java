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
		return PKConverter.byte2HexString(digest);
	}
}
