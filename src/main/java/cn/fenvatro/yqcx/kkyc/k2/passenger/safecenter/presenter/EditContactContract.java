/*
 * Declares the two outcomes that a contact editor view receives after a save or an update request.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter;

import cn.xuhao.android.lib.presenter.BaseView;

public class EditContactContract {
    public interface EditContactView extends BaseView {
        void saveSuccess();

        void saveFaile();
    }
}
