package com.torrazo.emojikingdom.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hex encoder.
 */
public class PasswordEncoder {

	/**
	 * Hashes a string with MD5. The result is hex encoded.
	 * 
	 * @param password
	 *            the string to be hashed.
	 * @return hex digest, or null on failure.
	 */
	public static String md5Hex(String password) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			// UTF-8 bytes make the hash independent of the device's default charset.
			md.update(password.getBytes("utf-8"));
			return digestToHex(md);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String digestToHex(MessageDigest messageDigest) {
		String desHash = null;
		if (messageDigest == null) {
			desHash = null;
		} else {
			// digest() also resets the digest object.
			byte[] hash = messageDigest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				// Single-digit bytes are padded so each byte gives two characters: 0x0a gives
				// "0a", and MD5's 16 bytes give 32 hex characters.
				if (Integer.toHexString(0xFF & hash[i]).length() == 1) {
					hexString.append("0").append(Integer.toHexString(0xFF & hash[i]));
				} else {
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
			desHash = hexString.toString();
		}
		return desHash;
	}

}
