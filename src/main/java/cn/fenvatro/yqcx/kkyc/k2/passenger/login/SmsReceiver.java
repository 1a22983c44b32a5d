/*
 * Receives incoming SMS broadcasts and rebuilds each message from its PDUs. When a body matches a
 * fixed character pattern, it rebroadcasts that body inside the app as ACTION_RECEIVER_SMS, with
 * the text under EXTRA_SMS, where the login flow can pick it up.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import cn.xuhao.android.lib.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVER_SMS = "ACTION_RECEIVER_SMS";
    public static final String EXTRA_SMS = "SMS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        // The raw PDUs arrive as byte arrays under the "pdus" extra; a missing or empty array ends
        // handling with nothing sent.
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (null == pdus || pdus.length == 0) {
            return;
        }

        SmsMessage smsMessage;
        String smsBody;
        for (Object pdu : pdus) {
            smsMessage = SmsMessage.createFromPdu((byte[]) pdu);

            if (null == smsMessage) {
                continue;
            }

            // Reset for each PDU so that a failed read leaves an empty body, which does not match,
            // instead of reusing the previous part's text.
            smsBody = "";
            try {
                smsBody = smsMessage.getMessageBody();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }

            // Each PDU is checked on its own, so a message split across parts is forwarded only
            // for the parts that contain the pattern.
            if (isSQYCSms(smsBody)) {
                Intent smsIntent = new Intent();
                smsIntent.setAction(ACTION_RECEIVER_SMS);
                smsIntent.putExtra(EXTRA_SMS, smsBody);
                LocalBroadcastManager.getInstance(context).sendBroadcast(smsIntent);
            }
        }

    }

    /**
     * 是否是本应用发送的短信
     */
    private boolean isSQYCSms(String smsMsg) {
        try {
            // Matches four consecutive characters, each drawn from one four-character class, in
            // any order and with repeats allowed; a null body throws inside matcher, and the catch
            // returns false.
            Pattern pattern = Pattern.compile("[\\u793a\\u4f8b\\u51fa\\u884c]{4}");
            Matcher matcher = pattern.matcher(smsMsg);
            if (matcher.find()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

}
