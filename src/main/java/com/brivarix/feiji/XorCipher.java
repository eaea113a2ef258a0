/*
 * XORs every buffer byte in place with each key byte and returns the same array.
 */
package com.brivarix.feiji;

public class XorCipher {
	public static byte[] xor(byte[] buffer, String key) {
		byte[] keyBytes = key.getBytes();
		for (int i = 0; i < buffer.length; i++)
			for (int j = 0; j < keyBytes.length; j++) {
				buffer[i] ^= keyBytes[j];
			}
		return buffer;
	}
}
