/*
 * Holds an integer return code and a list of type entries, each an id and name string pair.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class InvoiceContentResponse implements NoProguard {

    public int returnCode;
    /**
     * Starts as an empty list rather than null.
     */
    public List<InvoiceContentInfo> typeList = new ArrayList<>();

    public static class InvoiceContentInfo implements NoProguard {

        public String typeId;
        public String typeName;
    }
}
