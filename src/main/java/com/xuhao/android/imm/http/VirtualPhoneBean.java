package com.xuhao.android.imm.http;

/**
 * Reply of the virtual number service: the number to dial instead of the peer's own.
 */
public class VirtualPhoneBean extends BaseResultInfo {

    private DataBean data;

    /**
     * Null when the reply carries no data, so check it before reading customPhone.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String customPhone;

        public String getCustomPhone() {
            return customPhone;
        }
    }
}
