/*
 * Encrypts text with AES under a key made from the MD5 digest of a passphrase and returns the
 * result as lowercase hex; it also reverses that. Both directions return an empty string instead
 * of throwing, so a caller cannot tell empty input from a failure.
 */
package com.xuhao.android.imm.utils;

import android.text.TextUtils;

import com.xuhao.android.im.log.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (128-bit key: the MD5 of the given key) for the values UserSettings stores, as hex text.
 */
public class AesCipher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Empty for empty text or when encryption fails.
     */
    public static String encryptToHex(String text, String key) {
        // Null counts as empty, so null text also gives an empty string.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            return toHex(cipher.doFinal(text.getBytes(UTF_8)));
        } catch (Exception e) {
            Logger.errorThrowable(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Empty for empty input or when decryption fails.
     */
    public static String decryptFromHex(String hex, String key) {
        if (TextUtils.isEmpty(hex)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            return new String(cipher.doFinal(fromHex(hex)), UTF_8);
        } catch (Exception e) {
            Logger.errorThrowable(e.getMessage(), e);
            return "";
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        // MD5 always yields 16 bytes, whatever the passphrase length, which makes a 128-bit AES
        // key; a null key throws here and ends as an empty result.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff maps a negative byte into 0..255, so -1 becomes "ff" and is not
            // sign-extended.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        // Two hex characters make one byte; with an odd length the last character is dropped, and
        // a non-hex pair throws, which decryptFromHex turns into an empty result.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
