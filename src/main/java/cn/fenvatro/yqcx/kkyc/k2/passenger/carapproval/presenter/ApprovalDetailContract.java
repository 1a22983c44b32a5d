/*
 * Declares the view calls ApprovalDetailPresenter uses: show the loaded detail, end or fail the
 * loading layout, toggle clickable controls, and hide the action buttons after a successful audit.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.ApprovalDetailBean;
import cn.xuhao.android.lib.presenter.IView;

public class ApprovalDetailContract {
    public interface View2 extends IView {
        void showDetailData(ApprovalDetailBean approvalBean);

        void stopLoadingLayout();

        void failLoadingLayout();

        void setClickAble(boolean clickAble);

        void hideBtnLayout();
    }
}
