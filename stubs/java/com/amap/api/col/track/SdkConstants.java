// Stand-in for the AMap SDK's internal constants used in track request headers.
package com.amap.api.col.track;

public class SdkConstants {
    public static final String USER_AGENT = "AMAP SDK Android Track 2.0.0";
}
