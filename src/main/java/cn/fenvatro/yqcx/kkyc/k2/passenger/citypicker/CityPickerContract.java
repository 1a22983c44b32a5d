/*
 * Declares the two halves of a city-picker screen as nested interfaces. View2 is a BaseView whose
 * methods start and stop the loading animation, switch between the success, failure, normal and
 * city-choice layouts, show the located-city text and fill the usual-city and full city lists.
 * Presenter's methods set up the view, fetch data, take a chosen city and check a back press on
 * the no-service page.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker;

import android.content.Intent;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityListData;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class CityPickerContract {
    public interface View2 extends BaseView {
        /**
         * 设置结果数据及信息
         */
        void setResult(Intent intent);

        /**
         * 设置城市栏
         */
        void initCityBar(String[] cityLetters);

        /**
         * 开始加载动画
         */
        void startLoadingLayout();

        /**
         * 加载成功显示界面
         */
        void showTravelAroundView();

        /**
         * 显示选择城市弹窗
         */
        void showInterView();

        /**
         * 加载失败显示界面
         */
        void failLoadingLayout();

        /**
         * 显示正常城市权限
         */
        void showNormalView();

        /**
         * 停止加载动画
         */
        void stopLoadingLayout();

        /**
         * 显示定位成功时的文字
         *
         * @param cityName 成功时的文字
         */
        void showCurrentCitySuccessText(String cityName);

        /**
         * 显示定位失败时的文字
         *
         * @param result 失败时的文字
         */
        void showCurrentCityFailText(String result);

        /**
         * 显示常驻城市
         */
        void showUsuallyCity(List<CityListData> list);

        /**
         * 显示城市列表
         */
        void showCityListData(List<CityListData> newData);
    }

    public interface Presenter {

        void initView();

        void fetchData();

        /**
         * Receives the picked city as CityListData, whereas View2.setResult takes an Intent.
         */
        void setResult(CityListData cityListData);

        /**
         * 是否在无服务城市页点击返回
         */
        void checkLocCityNoSever();
    }
}
