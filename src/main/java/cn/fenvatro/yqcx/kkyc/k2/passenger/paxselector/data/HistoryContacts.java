/*
 * Holds a contact-history response: a return code and a list of entries, each with an id, a
 * person's name and a phone number. The list starts out as an empty list.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"CanBeFinal", "WeakerAccess", "SpellCheckingInspection"})
public class HistoryContacts implements NoProguard {
    public int returnCode;
    public List<HistoryContactsInfo> data = new ArrayList<>();
    public static class HistoryContactsInfo implements NoProguard{
        public int id;
        public String psnName;
        public String psnPhone;
    }
}
