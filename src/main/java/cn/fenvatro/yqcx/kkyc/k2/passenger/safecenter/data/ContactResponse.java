package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * The passenger's emergency contacts; code 0 is success, msg the server's text otherwise.
 */
public class ContactResponse implements NoProguard {
    private int code;
    private String msg;
    private List<ContactBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ContactBean> getData() {
        return data;
    }
}
