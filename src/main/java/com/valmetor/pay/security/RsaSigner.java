/*
 * Signs text with an RSA private key and returns the signature encoded by Base64Util, or null if
 * any step fails. The key string is decoded by Base64Util into PKCS#8 bytes and parsed with the
 * "BC" provider. The text is signed as UTF-8 bytes with SHA256WithRSA or SHA1WithRSA.
 */
package com.valmetor.pay.security;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名
 */
public class RsaSigner {

    /**
     * 商户签名方式
     */
    private static String signAlgorithm(boolean useSha256) {
        return useSha256 ? "SHA256WithRSA" : "SHA1WithRSA";
    }

    /**
     * RSA签名
     */
    public static String sign(String signContent, String privateKey, boolean useSha256) {
        try {
            String algorithm = signAlgorithm(useSha256);
            // Requires a provider registered as BC; if it is absent, the exception is caught and
            // null is returned.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");

            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey));
            PrivateKey key = keyFactory.generatePrivate(keySpec);
            Signature signet = Signature.getInstance(algorithm);
            signet.initSign(key);
            signet.update(signContent.getBytes("UTF-8"));

            return Base64Util.encode(signet.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers must handle null, which covers bad keys, a missing provider and signing errors
        // alike.
        return null;
    }
}
