/*
 * Declares the view calls CarApprovalPresenter uses: replace the list, append a page with a
 * has-more flag, end or fail the loading layout, and toggle whether controls accept clicks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.CarApprovalBean;
import cn.xuhao.android.lib.presenter.IView;

import java.util.List;

public class ApprovalContract {
    public interface View2 extends IView {
        void showData(List<CarApprovalBean> list);

        void showMoreData(boolean isHasMore, List<CarApprovalBean> list);

        void stopLoadingLayout();

        void failLoadingLayout();
        void setClickAble(boolean clickAble) ;
    }
}
