/*
 * Declares the home screen's view contract: MainView extends BaseView with the callbacks a
 * presenter uses to push personal-center notices, city ads or their absence, approval and ad
 * visibility, order, pending and news counts, user level and account status, and to refresh or
 * close the drawer.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserLevel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.AccountStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.AdImaListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.RespGetCenterNotifyByCityId;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

/**
 * 首页契约接口
 */

public class MainContract {
    public interface MainView extends BaseView {

        void showPersonalCenterData(RespGetCenterNotifyByCityId respGetCenterNotifyByCityId);
        void showCityAds(List<AdImaListEntity> installAdlist);
        /**
         * Counterpart of showCityAds for when the city has no ads to show.
         */
        void showNoneOfCityAds();
        void updateApprovalVisible(boolean visible);
        void updateAdVisible(boolean visible);
        void showOrderCount(int respPendingApprovalByUserId);
        void showPendingCount(int respPendingOrderByUserId);
        void showNewsCount(int count);
        void showDiscountAmount();
        void showUserLevelInfo(UserLevel userLevel);
        void showAccountStatusAndLoginComplete(AccountStatus accountStatus);
        void requestDrawLayoutRefresh();
        void closeDrawer();
    }
}
