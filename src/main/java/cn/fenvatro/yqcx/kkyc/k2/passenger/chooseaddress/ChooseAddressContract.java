/*
 * Declares the callbacks the address-choosing screen implements so ChooseHomePresenter can refresh
 * its result list, toggle the no-result and loading states, show toast text, confirm a chosen
 * address and ask for the saved list to reload.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class ChooseAddressContract {

    public interface ChooseHomeView extends BaseView {

        void notifyAdapter(List<FavoriteAddressInfo> infoList);

        void hideSearchNoResult();

        void sure(FavoriteAddressInfo info);

        void showToastMsg(String msg);

        void showSearchNoResult();

        void showAddrLoading();

        void closeAddrLoading();

        void notifyCollectionList();
    }

}
