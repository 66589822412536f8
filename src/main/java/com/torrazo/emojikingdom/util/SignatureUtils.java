/*
 * Computes the MD5 of this app's first signing certificate as lowercase hex, in the same
 * 32-character form as the stored signatureHash string. toMd5Hex does the hashing and hex
 * encoding; getSignatureMd5 fetches the certificate bytes and returns "" when the package lookup
 * fails.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
	public static String signatureHash = "6ab4c8d66fc49b2872eaaef02569c141";
	
	public static String toMd5Hex(byte[] byteArray) {
		StringBuffer hexString = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(byteArray);
			byte[] messageDigest = md.digest();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masks each byte to 0-255 and left-pads single digits, so 0x0a gives "0a" and the
				// result always has two characters per byte.
				if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1) {
					hexString.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
				}
				else {
					hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
				}
			}
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Returns "" if MD5 is unavailable.
		return hexString.toString();
	}
	
	/**
	 * 获取签名的MD5值
	 * 
	 * @param context
	 * @return
	 */
	public static String getSignatureMd5(Context context) {
		String signatureMd5 = "";
		try {
			PackageInfo pInfo = null;
			PackageManager pMan = context.getPackageManager();
			// Only signatures[0] is hashed, even when the package carries several signatures.
			pInfo = pMan.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			signatureMd5 = SignatureUtils.toMd5Hex(pInfo.signatures[0].toByteArray());
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return signatureMd5;
	}
}
