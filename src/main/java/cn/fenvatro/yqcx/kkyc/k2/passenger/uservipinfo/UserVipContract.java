/*
 * Declares the view callback through which the presenter hands over ride count and mileage.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo;

import cn.xuhao.android.lib.presenter.BaseView;

public class UserVipContract {

    public interface CarUsedInfoView extends BaseView {
        public void showCarUsedInfo(String count,String mils);
    }
}
