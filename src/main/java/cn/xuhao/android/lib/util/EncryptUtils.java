/*
 * Turns a string into a one-way MD5 digest written out as hex text.
 */
package cn.xuhao.android.lib.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digests.
 */
public class EncryptUtils {

    /** MD5 of the UTF-8 text, as 32 lower-case hex digits. */
    public static String encrypt(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            // Capacity of two characters per byte: 16 digest bytes give 32.
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The mask drops sign extension: byte -1 shifts to -1, masked to 15, printed 'f';
                // forDigit gives lower-case.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e);
        }
    }
}
