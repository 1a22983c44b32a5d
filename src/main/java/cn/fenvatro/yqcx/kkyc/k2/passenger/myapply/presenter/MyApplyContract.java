/*
 * Declares the view callbacks the apply presenter uses: one delivers the merged section list with
 * its refresh flag, and the other reports a failed load.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.data.MyApplySection;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface MyApplyContract {

    interface MyApplyView extends BaseView {
        void showDataChange(List<MyApplySection> list, boolean currentPage);

        void showError();
    }
}
