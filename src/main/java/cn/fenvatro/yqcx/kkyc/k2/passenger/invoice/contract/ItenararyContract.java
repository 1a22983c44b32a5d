/*
 * Declares the Itenarary list view: it receives order items, stops refresh and loading states,
 * reports a failed load-more, shows or hides the selection bar and load-all state, and opens a
 * dialog given an electronic flag and a URL.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract;

import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.ItenararyResponse;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface ItenararyContract {

    interface ItenararyView extends BaseView {
        void hideLoadAll();
        void stopWidgetRefresh();
        void getTripList(List<ItenararyResponse.OrderItem> orderItemList);
        void showPointDialog(boolean isElectronic, String url);
        void notifyElectrionData(boolean hasMore, List<ItenararyResponse.OrderItem> orderItemList);
        void loadMoreFail();
        void stopLoadingLayout();
        void faildLoadingLayout();
        void showSelectedLL();
        void showLoadAll();
        void hideSelectedLL();
    }

}
