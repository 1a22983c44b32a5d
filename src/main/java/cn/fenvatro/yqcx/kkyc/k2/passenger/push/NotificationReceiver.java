/*
 * Handles the push library's click and arrival broadcasts for the single PushInfo carried in the
 * intent. On a click while activities are open, an "im" push opens its chat and any other action
 * is routed through BlankActivity. When no activities are open, SplashActivity is started with the
 * action. An arrival only records an exposure event. Both paths then report the message to OkPush
 * with a type code, "3" for a click and "2" for an arrival, except for "im" pushes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.splash.SplashActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ChatFactory;
import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.utils.Logger;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.utils.GsonUtils;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.libevent.sdk.OkEventType;
import com.xuhao.android.libpush.entity.PushInfo;
import com.xuhao.android.libpush.sdk.OkPush;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>简述: 推送消息点击/到达处理</p>
 */
public class NotificationReceiver extends BroadcastReceiver {
    //推送消息msgId
    public static final String PUSH_MSG_ID = "msgId";
    //推送消息action
    public static final String PUSH_ACTION = "action";
    //推送消息指令
    public static final String PUSH_EXTRA_MSG = "extraMsg";


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final PushInfo data = intent.getParcelableExtra("com.01zhuanche.android.OKPUSH_EXTRA_DATA");
        // Broadcasts without a PushInfo extra are dropped before their action is checked.
        if (data == null) {
            return;
        }
        Logger.info("NotificationReceiver", "收到消息, action=" + action);
        if ("com.01zhuanche.android.ACTION_OKPUSH_CLICK".equals(action)) {//点击推送
            if (ActivityStack.size() > 0) {
                if ("im".equals(data.getAction())) {//IM解析
                    String extra = data.getExtraMsg();
                    // For an "im" push the extra message is JSON, parsed into TalkingMsgData and
                    // turned into the chat target by ChatFactory.
                    TalkingMsgData msgData = GsonUtils.parseJsonWithGson(extra, TalkingMsgData.class);
                    IMSdk.openChatActivity(context, ChatFactory.fromTalkingMsg(msgData), false);
                } else {//webUri处理

                    Logger.error("onReceiver",data.getAction()+"--"+data.getMessageId());
                    // The extra message is passed as empty; BlankActivity parses the action string
                    // itself and uses the message id for its event.
                    BlankActivity.start(context, data.getAction(), "", data.getMessageId(),false);
                }
            } else {
                //进入应用启动页面
                Bundle bundle = new Bundle();
                bundle.putString("action", data.getAction());
                bundle.putString("extraMsg", data.getExtraMsg());
                SplashActivity.start(context, bundle);
            }
            //点击上传数据
            syncPushInfoAction(data, "3");
        } else if ("com.01zhuanche.android.ACTION_OKPUSH_RECEIVE".equals(action)) {//收到推送
            Map<String,String> map = new HashMap<>();
            map.put("msgid",data.getMessageId());
            String pushAction = data.getAction();
            Uri mUri = null;
            if (!TextUtils.isEmpty(pushAction)) {
                mUri = Uri.parse(pushAction);
            }
            // Same choice as in BlankActivity: a null or empty action, or one judgeNoneType
            // accepts, selects the second event code; both are sent as exposures.
            if (mUri != null && !WebSchemeRedirect.judgeNoneType(mUri)) {
                EventTracker.reportEventWithMapAndType(context, "18-87-300", "", map,OkEventType.EXPOSE);
            }else {
                EventTracker.reportEventWithMapAndType(context, "18-86-300", "", map,OkEventType.EXPOSE);
            }
            syncPushInfoAction(data, "2");
        }
    }

    /**
     * Skips a null info and any "im" push, so only the other pushes are uploaded with the given
     * action type.
     */
    private void syncPushInfoAction(@Nullable PushInfo info, String actionType) {
        if (info == null) return;
        if (!"im".equals(info.getAction())) { // 不上传IM消息信息
            OkPush.syncPushMessageUpload(info, actionType);
        }
    }

}
