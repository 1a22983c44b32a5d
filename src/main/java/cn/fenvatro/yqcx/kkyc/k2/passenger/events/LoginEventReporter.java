/*
 * Sends an app-login event. The bean is first passed to SpecialEventFiller.fillEventBean, then
 * gets a push_st property plus the caller's status and start type, and goes to the reporter from
 * AppLoginReporter.getInstance().
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.events;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.SpecialEventFiller;

import com.xuhao.android.libevent.bean.AppLoginEventBean;
import com.xuhao.android.libevent.report.AppLoginReporter;

import java.util.HashMap;

public class LoginEventReporter {
    public static void reportLogin(Context context, int status, int start_type) {
        AppLoginEventBean bean = new AppLoginEventBean();
        SpecialEventFiller.fillEventBean(bean);
        HashMap<String, String> property = new HashMap<>();
        UserBean userBean = LoginManager.getCurrentUser();
        // XOR with 1 flips the low bit of the push status, so 1 becomes "0" and 0 becomes "1";
        // with no current user the value is "0".
        property.put("push_st", String.valueOf(userBean == null ? 0 : (userBean.getPushStatus()^1)));
        bean.property = property;
        bean.status = status;
        bean.start_type = start_type;
        AppLoginReporter.getInstance().report(context, bean);
    }
}
