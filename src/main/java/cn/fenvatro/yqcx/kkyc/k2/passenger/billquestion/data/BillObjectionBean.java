package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * The reasons a passenger can pick when objecting to a bill; code "0" is success.
 */
public class BillObjectionBean implements NoProguard {
    /**
     * A string, so success is the text "0", unlike the int code of BillObjectionDealBean.
     */
    public String code;
    public List<ReasonsBean> data;

    public static class ReasonsBean implements NoProguard {
        public String id;
        /**
         * name is the text shown in the row by BillObjectionAdapter.
         */
        public String name;
        /** Whether the row is the chosen reason; set by the screen, not sent. */
        public boolean selectedQuestionTag;
    }
}
