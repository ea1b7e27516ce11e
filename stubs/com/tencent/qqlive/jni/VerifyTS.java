/*
 * Stand-in for the maker's native key maker com.tencent.qqlive.jni.VerifyTS (no library of it is
 * in the tree): makes the keys the video CGIs take, as hex of an MD5 over the given fields.
 */
package com.tencent.qqlive.jni;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class VerifyTS {

	/** Writes the key for the video-info request into out; returns its length, 0 on failure. */
	public static int qqvideo_createKey(int id, int serverTime, int platform, String appVer, String secret, int ver,
			byte[] out, int capacity) {
		return write(id + "|" + serverTime + "|" + platform + "|" + appVer + "|" + secret + "|" + ver, out, capacity);
	}

	public static int qqvideo_createClientAccessKey(int salt, int oip, int platform, String appVer, String encVer,
			byte[] out, int capacity) {
		return write(salt + "|" + oip + "|" + platform + "|" + appVer + "|" + encVer, out, capacity);
	}

	private static int write(String text, byte[] out, int capacity) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02x", b));
			}
			byte[] key = sb.toString().getBytes(Charset.forName("UTF-8"));
			if (key.length > capacity) {
				return 0;
			}
			System.arraycopy(key, 0, out, 0, key.length);
			return key.length;
		} catch (Exception e) {
			return 0;
		}
	}
}
