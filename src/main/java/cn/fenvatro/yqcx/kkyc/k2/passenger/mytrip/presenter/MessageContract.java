/*
 * Declares one BaseView callback, haveNewImMsg, which passes an ImMessageData instance to the
 * view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.ImMessageData;
import cn.xuhao.android.lib.presenter.BaseView;

public class MessageContract {
    public interface View2 extends BaseView {
        void haveNewImMsg(ImMessageData data);
    }
}
