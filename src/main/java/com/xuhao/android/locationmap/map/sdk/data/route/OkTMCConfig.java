/*
 * Defines the congestion status codes used by OkTMC and converts them to and from two other forms:
 * Chinese text labels through the GD methods and small integer codes through the BD methods.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

public class OkTMCConfig {
    public static final int UNKNOWN = -1;
    public static final int UNBLOCKED = 1;
    public static final int AMBLE = 2;
    public static final int BLOCKED = 3;
    public static final int SERIOUS_BLOCKED = 4;

    /**
     * Each label is the receiver of equals, so a null or unrecognised string falls through to
     * UNKNOWN instead of throwing.
     */
    public static int resolveGDStatus(String status) {
        return (("畅通".equals(status)) ? UNBLOCKED
                : ("缓行".equals(status)) ? AMBLE
                : ("拥堵".equals(status)) ? BLOCKED
                : ("严重拥堵".equals(status)) ? SERIOUS_BLOCKED : UNKNOWN);
    }

    public static String getGDStatus(int status) {
        String gdStatus;
        switch (status) {
            case UNBLOCKED:
                gdStatus = "畅通";
                break;
            case AMBLE:
                gdStatus = "缓行";
                break;
            case BLOCKED:
                gdStatus = "拥堵";
                break;
            case SERIOUS_BLOCKED:
                gdStatus = "严重拥堵";
                break;
            // UNKNOWN and any int outside the constants, such as 7, share the fallback label, and
            // resolveGDStatus maps that label back to UNKNOWN.
            case UNKNOWN:
            default:
                gdStatus = "未知路况";
        }
        return gdStatus;
    }

    /**
     * Code 0, or anything outside 1 to 3, gives UNKNOWN, and no code gives SERIOUS_BLOCKED.
     */
    public static int resolveBDStatus(int status) {
        return (status == 1) ? UNBLOCKED : (status == 2) ? AMBLE : (status == 3) ? BLOCKED : UNKNOWN;
    }

    public static int getBDStatus(int status) {
        int bdStatus;
        switch (status) {
            case UNBLOCKED:
                bdStatus = 1;
                break;
            case AMBLE:
                bdStatus = 2;
                break;
            case BLOCKED:
            // Both map to 3, so this round trip loses detail: getBDStatus(SERIOUS_BLOCKED) is 3,
            // and resolveBDStatus(3) returns BLOCKED.
            case SERIOUS_BLOCKED:
                bdStatus = 3;
                break;
            case UNKNOWN:
            default:
                bdStatus = 0;
        }
        return bdStatus;
    }
}
