/*
 * Maps payment type numbers to display names, and also serves as the reply that lists the
 * available payment types. getPayName reads string resources through the global PaxApplication.APP
 * object, so that object must be set up before the method is called.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class BusPayType implements NoProguard {

    public static final int ACCOUNT = 1;//个人帐户
    public static final int BIZ = 2;//对公帐户
    public static final int ALI = 3;//支付宝
    public static final int WX = 4;//微信

    public List<payTypeEntity> data;
    public int code;
    public String msg;
    public long time;

    /**
     * Returns the localized name for the values 1 to 4. Any other value, such as 0, matches no
     * case and yields the empty string the method starts with.
     */
    public static String getPayName(int payType) {
        String payName = "";
        switch (payType) {
            case ACCOUNT:
                payName = PaxApplication.APP.getResources().getString(R.string.bus_person_pay);
                break;
            case BIZ:
                payName = PaxApplication.APP.getResources().getString(R.string.bus_biz_pay);
                break;
            case ALI:
                payName = PaxApplication.APP.getResources().getString(R.string.bus_ali_pay);
                break;
            case WX:
                payName = PaxApplication.APP.getResources().getString(R.string.bus_wx_pay);
                break;
        }
        return payName;
    }

    public static class payTypeEntity implements NoProguard{
        /**
         * payType is a string here, while getPayName takes an int, so callers must convert it
         * first.
         */
        public String payType;//支付类型
        public String payName;//支付类型名字
    }

}
