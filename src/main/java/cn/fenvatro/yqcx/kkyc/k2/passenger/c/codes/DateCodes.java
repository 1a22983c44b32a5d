/*
 * Builds short dash-separated date code strings: a fixed default, a year-end value, and a "12" or
 * "12-31" prefix followed by a two-digit suffix chosen by a numeric type.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes;

public class DateCodes {

    public static String getDefaultDate() {
        // The concatenation yields the fixed string "12-46".
        return "12" + "-" + 46;
    }

    /**
     * 获取年末日期码值
     * <p/>
     * return 12-31
     */
    public static String getYearEndDate() {
        return "12-31";
    }

    /**
     * 获取定义的码值 12-XX
     * 如果withYear,加上年末日期 ,如12-31-02
     * 如果不加上年末日期  如12-02
     *
     * @param value    类型值
     * @param withYear 是否加上年末日期
     * @return 码值
     */
    public static String getDateCode(int value, boolean withYear) {
        // Starts empty so that values with no case, such as 0, 6 or 14, add no suffix and the
        // result is just "12" or "12-31".
        String dateCode = "";
        switch (value) {
            case 1:
                dateCode = "-02";
                break;
            case 2:
                dateCode = "-03";
                break;
            case 3:
                dateCode = "-06";
                break;

            case 4:
                dateCode = "-07";
                break;

            case 5:
                dateCode = "-08";
                break;

            case 7:
                dateCode = "-05";
                break;

            case 8:
                dateCode = "-04";
                break;

            case 9:
                dateCode = "-09";
                break;
            case 10:
                dateCode = "-59";
                break;

            case 11:
                dateCode = "-80";
                break;
            case 12:
                dateCode = "-19";
                break;

            case 13:
                dateCode = "-20";
                break;

        }
        // The suffix already carries its leading dash, e.g. value 3 with withYear true gives
        // "12-31" + "-06" = "12-31-06", and with withYear false gives "12-06".
        if (withYear) {
            return getYearEndDate() + dateCode;
        } else {
            return "12" + dateCode;
        }
    }
}
