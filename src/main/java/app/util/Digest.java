package app.util;

import java.security.MessageDigest;

public class Digest {

	/**
	 * Lower-case hex digest of the UTF-8 text, e.g. hash("SHA1", s).
	 */
	public static String hash(String algorithm, String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
