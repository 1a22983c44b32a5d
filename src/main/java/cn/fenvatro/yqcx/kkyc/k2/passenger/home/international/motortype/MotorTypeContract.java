/*
 * Declares the view roles for the international vehicle-type screen: one view receives the car
 * list, shows or hides a time-and-distance text, and shows an empty state.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlMotorTypeInfo;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface MotorTypeContract {


    interface MotorTypeView extends BaseView{


        void showMotorType(List<IntlMotorTypeInfo> motorTypes);


        void showTimeAndDistance(String content);


        void hideTimeAndDistance();


        void showEmpty();
    }

    interface ConfirmOrderView extends BaseView{}

}
