/*
 * Declares the single callback through which contact presenters deliver a loaded contact list to
 * their view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.data.ContactBean;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class ContactViewContract {
    public interface ContactView extends BaseView {
        void updateContact(List<ContactBean> contactBeans);
    }
}
