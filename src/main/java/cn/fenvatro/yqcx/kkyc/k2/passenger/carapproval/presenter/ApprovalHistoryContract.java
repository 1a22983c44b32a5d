/*
 * Declares the view calls ApprovalHistoryPresenter uses: replace the list, append a page with a
 * has-more flag, and end or fail the loading layout.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.CarApprovalBean;
import cn.xuhao.android.lib.presenter.IView;

import java.util.List;

public class ApprovalHistoryContract {
    public interface View2 extends IView {
        void showData(List<CarApprovalBean> list);

        void showMoreData(boolean isHasMore, List<CarApprovalBean> list);

        void stopLoadingLayout();

        void failLoadingLayout();
    }
}
