// Stand-in for the Alipay SDK's PayTask (the Alipay app cannot be had here): a billing stand-in
// that answers unpaid. payV2 returns resultStatus 6001 (the user cancelled in Alipay) unless a
// test has called PayTask.answerPaidForTest(true), after which it answers 9000 (paid) until the
// test calls answerPaidForTest(false). The app then still asks its pay server for the result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean sAnswerPaid;
    private static volatile String sLastOrderInfo;

    /**
     * The activity is ignored here. The real PayTask opens the Alipay payment screen with it.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Test hook: true makes the following payments answer paid (9000).
     */
    public static void answerPaidForTest(boolean paid) {
        sAnswerPaid = paid;
    }

    /**
     * Test hook: the pay string of the last payment.
     */
    public static String lastOrderInfoForTest() {
        return sLastOrderInfo;
    }

    /**
     * @return resultStatus, memo and result, as the Alipay app answers
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        sLastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        if (sAnswerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
