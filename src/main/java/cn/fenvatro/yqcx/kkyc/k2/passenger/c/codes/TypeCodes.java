package cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes;

public class TypeCodes {

    /**
     * 获取用车制的码值
     *
     * @param usingType 0 返回 01-01-007，其他值返回 01-01-006
     * @return 01-01-007或01-01-006
     */
    public static String getTypeCode(int usingType) {
        // Only 0 maps to 01-01-007; every other value, including negatives, gives 01-01-006.
        return 0 == usingType ? "01-01-007" : "01-01-006";
    }

    /**
     * 获取用车类别的码值
     *
     * @param type 举例：0 或 0B
     * @return 含 B 时为 01-02-004，否则为 01-02-003
     */
    public static String getCategoryCode(String type) {
        // A null type throws NullPointerException. The check is case-sensitive, so a lowercase "b"
        // counts as not containing B.
        return type.contains("B") ? "01-02-004" : "01-02-003";
    }
}
