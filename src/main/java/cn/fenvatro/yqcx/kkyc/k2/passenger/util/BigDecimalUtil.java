/*
 * Turns a string into BigDecimal; null or empty gives 0.0, and non-numeric text throws
 * NumberFormatException.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class BigDecimalUtil {
    public static BigDecimal toBigDecimal(String tempStr) {
        // 当数据为空时，赋值为0
        String num = TextUtils.isEmpty(tempStr) ? "0.0" : tempStr;
        return new BigDecimal(num);
    }
}
