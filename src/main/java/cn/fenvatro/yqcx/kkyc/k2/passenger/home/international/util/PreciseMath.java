/*
 * Subtracts doubles through BigDecimals built from their decimal strings, so 0.3 minus 0.1 returns
 * 0.2 rather than 0.19999999999999998.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util;

import java.math.BigDecimal;

public class PreciseMath {

    /**
     * double减法
     */
    public static double subtract(double minuend, double subtrahend) {
        BigDecimal bd1 = new BigDecimal(Double.toString(minuend));
        BigDecimal bd2 = new BigDecimal(Double.toString(subtrahend));
        return bd1.subtract(bd2).doubleValue();
    }
}
