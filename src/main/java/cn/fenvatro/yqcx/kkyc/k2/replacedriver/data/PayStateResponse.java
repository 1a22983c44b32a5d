package cn.fenvatro.yqcx.kkyc.k2.replacedriver.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * Whether a designated-driver order is paid; code 0 is success, paySuccess the string "true" when
 * paid.
 */
public class PayStateResponse implements NoProguard {
    private int code;
    private PayState data;

    public int getCode() {
        return code;
    }

    public PayState getData() {
        return data;
    }

    public static class PayState implements NoProguard {
        /**
         * This is a string, so a paid check compares it with "true" rather than reading a boolean.
         */
        private String paySuccess;

        public String getPaySuccess() {
            return paySuccess;
        }
    }
}
