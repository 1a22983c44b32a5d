/*
 * Maps numeric order types, flags and payment-type names to dash-separated code strings.
 * getCodeWithSuffix holds the core table: getBaseCode calls it with no suffix, getCodeByFlag picks
 * a three-digit suffix from a flag and an order type, and getCodeWithSubtype appends a caller code
 * and a subtype suffix to its result. getRangeCode and getCodeByPayType are standalone lookups.
 * For unmatched input every method returns an empty string, or only the parts it appends, and none
 * of them throws.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes;

import android.text.TextUtils;

public class OrderCodes {

    /**
     * An unmatched baseType leaves the table part empty, so baseType 4 with suffix "071" returns
     * only "-071". Types 6 and 7 share "07", so type 6 with "068" gives "07-068".
     */
    public static String getCodeWithSuffix(int baseType, String suffix) {
        String retCode = "";
        // A null or empty suffix becomes "", so no trailing dash is added and getBaseCode gets the
        // bare table value.
        if (!TextUtils.isEmpty(suffix)) {
            suffix = "-" + suffix;
        } else {
            suffix = "";
        }
        switch (baseType) {
            case 1:
                retCode = "02-12";
                break;
            case 2:
                retCode = "02-13";
                break;

            case 3:
                retCode = "03-16";
                break;

            case 5:
                retCode = "03-15";
                break;

            case 6:
            case 7:
                retCode = "07";
                break;
            case 15:
                retCode = "05-18-04";
                break;
            case 16:
                retCode = "05-18-01";
                break;
            case 17:
                retCode = "05-19-03";
                break;
            case 18:
                retCode = "05-19-02";
                break;

            case 25:
                retCode = "04-16";
                break;
            case 26:
                retCode = "04-15";
                break;
            case 27:
                retCode = "04-17";
                break;

            case 30:
                retCode = "09-20";
                break;
            case 31:
                retCode = "09-21";
                break;
            case 32:
                retCode = "09-89";
                break;
            case 33:
                retCode = "09-89";
                break;
            case 35:
                retCode = "08-12";
                break;
            case 36:
                retCode = "08-13";
                break;
            case 37:
                retCode = "17-13";
                break;

            case 40:
                retCode = "19";
                break;

            case 46:
                retCode = "20-91";
                break;
            case 47:
                retCode = "20-92";
                break;
            default:
        }

        return retCode + suffix;
    }

    /**
     * Types 1 and 2 return the shared prefixes of the codes for base types 15/16 ("05-18-...") and
     * 17/18 ("05-19-..."). Any other type returns "".
     */
    public static String getRangeCode(int type) {
        String ret = "";
        switch (type) {
            case 1:
                ret = "05-18";
                break;

            case 2:
                ret = "05-19";
                break;
        }
        return ret;
    }

    public static String getBaseCode(int baseType) {
        return getCodeWithSuffix(baseType, "");
    }

    /**
     * orderType 0, 1 or 2 selects a pair of suffixes, and secondkillFlag picks the first of the
     * pair when true; e.g. flag true, baseType 1 and orderType 0 give "02-12-072". Any other
     * orderType returns "" without consulting baseType.
     */
    public static String getCodeByFlag(boolean secondkillFlag, int baseType, int orderType) {
        String ret = "";
        switch (orderType) {
            case 0:
                ret = getCodeWithSuffix(baseType, secondkillFlag ? "072" : "071");
                break;

            case 1:
                ret = getCodeWithSuffix(baseType, secondkillFlag ? "070" : "068");
                break;
            case 2:
                ret = getCodeWithSuffix(baseType, secondkillFlag ? "074" : "073");
                break;
        }
        return ret;
    }

    /**
     * 获取订单支付相关协议码值
     * 个人支付 097，机构支付 093，预约人支付 067，乘车人支付 100
     *
     * @param payTypeName 　支付类型名称
     * @return 097,093,067或100，其他为空串
     */
    public static String getCodeByPayType(String payTypeName) {
        // The comparison uses TextUtils.equals, so a null or unlisted name matches nothing and the
        // result stays "".
        String ret = "";
        if (TextUtils.equals(payTypeName, "\u4e2a\u4eba\u652f\u4ed8")) {
            ret = "097";
        } else if (TextUtils.equals(payTypeName, "\u673a\u6784\u652f\u4ed8")) {
            ret = "093";
        } else if (TextUtils.equals(payTypeName, "\u9884\u7ea6\u4eba\u652f\u4ed8")) {
            ret = "067";
        } else if (TextUtils.equals(payTypeName, "\u4e58\u8f66\u4eba\u652f\u4ed8")) {
            ret = "100";
        }
        return ret;
    }

    /**
     * The result is the base code, a dash, the caller's code, then the subtype suffix; e.g.
     * baseType 3, subType 2 and code "071" give "03-16-071-03". The subtype table matches
     * DateCodes.getDateCode except for 10 and 11, and an unmatched subtype such as 6 adds nothing.
     */
    public static String getCodeWithSubtype(int baseType, int subType, String code) {
        String retCode = getCodeWithSuffix(baseType, "");
        String subCode = "";
        switch (subType) {
            case 1:
                subCode = "-02";
                break;

            case 2:
                subCode = "-03";
                break;

            case 3:
                subCode = "-06";
                break;

            case 4:
                subCode = "-07";
                break;

            case 5:
                subCode = "-08";
                break;
            case 7:
                subCode = "-05";
                break;

            case 8:
                subCode = "-04";
                break;

            case 9:
                subCode = "-09";
                break;
            case 10:
                subCode = "-13";
                break;

            case 11:
                subCode = "-17";
                break;
            case 12:
                subCode = "-19";
                break;

            case 13:
                subCode = "-20";
                break;
        }
        return retCode + "-" + code + subCode;
    }
}
