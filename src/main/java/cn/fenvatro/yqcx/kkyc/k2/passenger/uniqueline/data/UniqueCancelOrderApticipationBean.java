/*
 * Holds the result of cancelling a unique-line order: a return code, two message fields and a
 * cause, plus two cancel counts and the service type. The constants 5000 to 5006 are values
 * returnCode may be compared with.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data;

import cn.xuhao.android.lib.NoProguard;

public class UniqueCancelOrderApticipationBean implements NoProguard{
    public static final int UNIQUE_PAY_SUCCESS = 5000;
    public static final int UNIQUE_AMOUNT_UNABLE = 5001;
    public static final int UNQUE_CRIDE_FAILE = 5002;
    public static final int UNIQUE_COMPANY_FAILE = 5003;
    public static final int UNIQUE_UNABLE_CASE = 5004;
    public static final int UNIQUE_CHARGE_OVERTIME = 5005;
    public static final int UNIQUE_CHARGE_OVERTIME_CANCLE = 5006;

    public int returnCode;
    public String returnMessage;
    public String returnMsg;
    public String cause;

    public int cancelLockCount;
    public int cancelBlackCount;
    public int serviceType;
}
