/*
 * Strips one trailing 市, or else one 特别行政区 or 特別行政區 marker, from a city name, then turns the
 * spelling 澳門 into 澳门. Null and empty names come back unchanged.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker;

import android.text.TextUtils;

public class CityNameNormalizer {

    static String TRADITIONAL_MACAO = "澳門";
    static String MACAO = "澳门";

    // 去掉"市"或"特别行政区"后缀，并统一澳门的写法
    public static String normalize(String name) {
        if (name != null && name.length() != 0) {
            // Only one branch runs, so "香港特别行政区" becomes "香港" and "北京市" becomes "北京".
            if (name.lastIndexOf("市") == name.length() - 1) {
                name = name.substring(0, name.length() - 1);
            } else if (name.contains("特别行政区")) {
                name = name.replaceAll("特别行政区", "");
            } else if (name.contains("特別行政區")) {
                name = name.replaceAll("特別行政區", "");
            }

            if (TextUtils.equals(name, TRADITIONAL_MACAO)) {
                name = MACAO;
            }
        }

        return name;
    }
}
