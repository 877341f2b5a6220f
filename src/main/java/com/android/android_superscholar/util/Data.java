package com.android.android_superscholar.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash keys: the MD5 of a text in hex, used for cache file names and for the stored password.
 */
public class Data {

	public static String getHashKeyForDisk(String key) {
		String cacheKey;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			cacheKey = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}
}
