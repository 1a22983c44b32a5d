// Stand-in for the UnionPay TSM SDK's IUPJniInterface (native key handling; the SDK is not
// served). Only reached after the stand-in UPTsmAddon's key exchange, which always refuses; the
// members return nothing usable.
package com.unionpay.tsmservice.utils;

public class IUPJniInterface {

    public static String mSK() {
        return "";
    }

    public static String rER(String publicKey, String sessionKey) {
        return "";
    }

    public static String dMG(String data, String key) {
        return "";
    }

    public static void sSK(String key) {
    }

    public static void uSKT(String packageName, String key) {
    }
}
