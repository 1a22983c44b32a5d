package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * 获取底部导航的整包
 */

public class NavigationResponse implements NoProguard {

    /**
     * 系统配置的底部bar
     */
    public List<NavigationEntity> navigationList;
    /**
     * 当前选中的tab属于哪一组
     */
    public int selectedGroup;


    /**
     * 用户个性化的底部bar
     */
    public List<NavigationEntity> personalNavigationList;
    /**
     * 用户个性化的底部bar、当前选中的tab属于哪一组
     */
    public int personalSelectedGroup;

    /**
     * 请求返回状态码
     */
    public int    returnCode;
    /**
     * 请求返回值描述
     */
    public String returnMsg;
}
