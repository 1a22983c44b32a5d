/*
 * Holds a contact response split into department and employee item lists.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class ContactList implements NoProguard {
    public List<ContactItem> departments;
    public List<ContactItem> employees;
}
