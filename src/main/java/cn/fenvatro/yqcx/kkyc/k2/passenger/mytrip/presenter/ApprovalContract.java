/*
 * Declares two callbacks for a BaseView: one renders an ApplyInfoBean approval stream, the other
 * stops its loading layout.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.ApplyInfoBean;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * Description: 审批视图层接口
 */
public class ApprovalContract {
    public interface View2 extends BaseView {
        void showApprovalStream(ApplyInfoBean data);
        void stopLoadingLayout();
    }
}
