/*
 * Hashes text as UTF-8 with MD5 and renders the 16-byte digest as 32 uppercase hex characters.
 * Returns null if anything throws.
 */
package com.selnotor.businessrun.util;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Util {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	/**
	 * 返回 32 位十六进制摘要（大写，调用处再转小写）
	 */
	public static String MD5(String s) {
		try {
			byte[] btInput = s.getBytes("UTF-8");
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			char[] str = new char[md.length * 2];
			int k = 0;
			for (int i = 0; i < md.length; i++) {
				byte byte0 = md[i];
				// Writes the high nibble, then the low one. The & 0xf drops sign-extended bits, so
				// byte 0xA5 gives 'A' then '5'.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
