/*
 * Declares the contract between the home container's presenter and its view, built around lists of
 * NavigationEntity tabs. The presenter fetches and updates the navigation list and maps between
 * tab positions, navigation ids and fragment classes. The view is told about the results: load
 * complete with a selected group, load errors, list changes, fragments to remove or recreate, and
 * returning to the front.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data.NavigationEntity;
import cn.xuhao.android.lib.fragment.BaseFragment;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface HomeContainerContract {

    /**
     * The int arguments differ in kind: getNavigationEntity takes a list position,
     * getNavigationClass a group id and getPositionByNavigationId a navigation id, so a caller
     * must pass the one each names.
     */
    interface Presenter {
        /**
         * 获取当前导航信息
         */
        NavigationEntity getNavigationEntity(int position);

        /**
         * 获取当前导航fragment类
         */
        Class<? extends BaseFragment> getNavigationClass(int groupId);

        /**
         * 根据当前点击的tab id查找对应的fragment位置index
         */
        int getPositionByNavigationId(int navigationId);

        /**
         * 获取底部导航列表
         */
        void fetchNavigation();

        /**
         * 更新底部导航列表
         */
        void updateNavigate(boolean business);

        void getReqCount();

    }

    /**
     * The list arguments hold NavigationEntity items, which compare equal by navigationId alone,
     * so lists passed to removeFragments or notifyRetainedFragment match fragments by that id.
     */
    interface View2 extends BaseView {

        /**
         * 显示底部navigation加载出错
         */
        void showNavigationError();

        /**
         * navigation加载完成
         */
        void navigationLoadComplete(int selectedGroup);

        /**
         * navigation刷新变换
         */
        void updateNavigationChanged(List<NavigationEntity> navigationList);

        /**
         * 删除指定的fragment
         *
         * @param removeList 需要移除的导航列表
         */
        void removeFragments(List<NavigationEntity> removeList);

        /**
         * 通知重新创建恢复的fragment
         *
         * @param cityInfo   城市信息
         * @param tagList    需要恢复的tag列表
         * @param cityName   城市名称
         * @param cityId     城市id
         */
        void notifyRetainedFragment(CityInfo cityInfo, List<NavigationEntity> tagList, String cityName, String cityId);

        /**
         * 回到首页时通知子页面刷新数据
         */
        void notifyResumeToFront(List<NavigationEntity> navigationList);

        /**
         * 获取扩展数据
         */
        void getExtendData();

        /**
         * 登出
         */
        void onLogout();

        /**
         * 显示警告信息
         */
        void showWarningMsg(String msg);

        /**
         * 隐藏警告信息
         */
        void hideWarningMsg();
    }
}
