/*
 * Scrambles strings by XOR with a key; applying the same key again restores the original bytes.
 */
package com.brivarix.feiji.data;

public class XorCipher {

    public static String encrypt(String target, String key) {
        if (target == null) {
            return null;
        }
        String result = null;
        result = new String(xor(target.getBytes(), key));
        return result;
    }

    // XORs every byte in place with each byte of the key
    public static byte[] xor(byte[] base, String key) {
        // Since XOR is associative, the net effect is XOR with the combined key bytes; the
        // caller's array is changed and returned.
        byte[] keyBytes = key.getBytes();
        for (int i = 0; i < base.length; i++) {
            for (byte k : keyBytes) {
                base[i] = (byte) (base[i] ^ k);
            }
        }
        return base;
    }
}
