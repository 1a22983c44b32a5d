/*
 * Callbacks a container pushes to its child pages: city changes, returning to the front, and a
 * confirm view closing for a navigation id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;

public interface ContainerListener {

    /**
     * 当前城市变化
     */
    void onCityChange(CityInfo cityInfo, String cityName, String cityId);

    /**
     * 回到首页时通知子页面刷新数据
     */
    void onResumeToFront();

    /**
     * 确认界面关闭
     */
    void onConfirmViewClose(int navigationId);

}
