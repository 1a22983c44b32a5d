/*
 * Declares the two view contracts that a rating presenter drives after an order. One page rates
 * both the driver and the platform; the other rates only the driver. The presenter pulls the
 * passenger's input from the view: the free text, the star count, and the tag adapters whose items
 * carry the checked flags. It pushes back tag lists, loading states, driver details and whether
 * submitting is allowed. DriverRateView repeats the driver-side members of DriverPlatformRateView,
 * but the two interfaces are not linked by inheritance, so a change to a shared method has to be
 * made in both.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate;

import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter.RateDriverAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter.RatePlatformAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverMsgResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverRateResponse;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class DriverRateContract {

    /**
     * View for the combined page, where most driver methods have a platform twin, so the two
     * rating halves are read and filled separately.
     */
    public interface DriverPlatformRateView extends BaseView{

        RateDriverAdapter getRateDriverAdapter();

        //司机通用评价列表
        void setDriverAdapter(List<DriverRateResponse> list);

        RatePlatformAdapter getRatePlatformAdapter();

        //平台总评价列表
        void setPlatformAdapter(List<DriverRateResponse> list);

        //得到司机文字评价
        String driverRateText();

        //得到平台文字评价
        String platformRateText();

        //评价星级
        int driverStarCount();

        /**
         * Platform counterpart of driverStarCount, read apart from the driver stars, so the two
         * ratings can hold different values.
         */
        int platformStarCount();

        //提交显示
        void setSubmitState(boolean isCanSubmit);

        //显示错误信息
        void showInfo(String info);

        //加载布局状态
        void stopLoadingLayout();

        /**
         * startLoadingLayout, stopLoadingLayout and failLoadingLayout are the three loading states
         * the presenter switches between.
         */
        void startLoadingLayout();

        void failLoadingLayout();

        //完成订单跳走
        void finishPage();

        //显示司机信息
        void showDriverInfo(DriverMsgResponse driverMsgResponse);

        //显示评价大布局
        void showDriverRateLayout();
        /**
         * Platform counterpart of showDriverRateLayout; the text-layout setters below follow the
         * same driver and platform pairing.
         */
        void showPlatformRateLayout();
        //显示评价文字的布局
        void showDriverRateText(String text);
        void showPlatformRateText(String text);

        //显示可设置状态
        void setInfoVisible();

        //是否评价过司机
        boolean isRateDriver();

        //是否评价过平台
        boolean isRatePlatform();

        //显示分享信息
        void showRedPacketIcon(String activityId,int activityType,int grantStatus);

        //分享的返回函数，页面跳转，展示红包id
        void share(String name,String portraitUrl,String msg,String packetId,String noPacketMsg,boolean isAvailable);
    }

    /**
     * Driver-only view, so an implementing class supplies no platform adapter, platform text, red
     * packet icon or share callback.
     */
    public interface DriverRateView extends BaseView {

        RateDriverAdapter getRateDriverAdapter();

        //司机列表
        void setDriverAdapter(List<DriverRateResponse> list);


        //得到司机文字评价
        String driverRateText();

        //评价星级
        int driverStarCount();

        //提交显示
        void setSubmitState(boolean isCanSubmit);

        //显示错误信息
        void showInfo(String info);

        //加载布局状态
        void stopLoadingLayout();

        void startLoadingLayout();

        void failLoadingLayout();

        //完成订单跳走
        void finishPage();

        //显示司机信息
        void showDriverInfo(DriverMsgResponse driverMsgResponse);

        //显示评价大布局
        void showDriverRateLayout();

        //显示评价文字的布局
        void showDriverRateText(String text);

        //显示可设置状态
        void setInfoVisible();

        //是否评价过司机
        boolean isRateDriver();

    }


}
