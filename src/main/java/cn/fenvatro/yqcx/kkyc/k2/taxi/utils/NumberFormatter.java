/*
 * Formats numeric strings to a fixed number of decimal places by truncating them with BigDecimal.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberFormatter {

    public NumberFormatter() {
    }

    /**
     * 格式化数字字符串
     *
     * @param num        数字
     * @param roundScale 保留的小数位数（多余位直接舍去）
     */
    public static String formatDecimal(String num, int roundScale) {
        if (TextUtils.isEmpty(num)) {
            num = "0";
        }
        // ROUND_DOWN truncates toward zero and pads short values: 3.789 at scale 2 gives 3.78,
        // -3.789 gives -3.78 and 5 gives 5.00; text that BigDecimal cannot parse throws
        // NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(num).setScale(roundScale, BigDecimal.ROUND_DOWN);

        return bigDecimal.toString();
    }

    /**
     * 格式化为一位小数
     *
     * @param num 数字
     */
    public static String formatOneDecimal(String num) {
        // Unlike formatDecimal, empty input yields an empty string here rather than 0.0.
        if (TextUtils.isEmpty(num)) {
            return "";
        } else {
            return String.valueOf(formatDecimal(num, 1));
        }
    }

}
