/*
 * Produces lowercase hexadecimal MD5 digests of a string's bytes in the platform default charset.
 * Both methods give the same 32-character text: toMD5 pads a BigInteger conversion, and admobMd5
 * formats each byte as two digits. When MD5 is unavailable, toMD5 throws and admobMd5 returns an
 * empty string.
 */
package com.calrono.www.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private final static String TAG = "MD5Util";

    public static String toMD5(String s) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(s.getBytes());
            // Signum 1 reads the bytes as a positive number, but leading zero digits are lost; a
            // digest starting with byte 0x0a gives text starting with "a", which the loop below
            // pads.
            String result = new BigInteger(1, bytes).toString(16);
            // 补足前导0，保证32位
            while (result.length() < 32) {
                result = "0" + result;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 返回16进制的md5字符串
     *
     * @param s
     * @return
     */
    public static final String admobMd5(String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead
                // of "ffffffff"; the loop then pads 0x0a to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable, so callers get an empty string instead of an
        // exception.
        return "";
    }

}
