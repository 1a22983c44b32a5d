package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.ImMessageData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.ImDestroyEvent;

import cn.xuhao.android.lib.utils.Logger;

import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.imm.sdk.ShareLocationProvider;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * desc    : IM 管理类
 */

public class ImManager {
    private static ImManager instance;

    private ImManager() {
    }

    public static ImManager getInstance() {
        // Double-checked lazy init; the field is not volatile, so visibility relies on the
        // synchronized block.
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }

    public void connect() {
        Logger.i("IMHost", "https://gateway.example/gw-passenger/im/");
        // Logs in with the passenger as user and an empty conversation; the provider below serves
        // all chats.
        IMSdk.login(ChatFactory.createCurrentUser(), ChatFactory.newConversation(), new ShareLocationProvider() {
            @Override
            public void onReceive(TalkingMsgData msgData, TalkingCountData countData) {
                // Only the count data is used; the message itself is ignored here.
                onUnreadCount(countData);
            }

            @Override
            public LocationInfo provideLocation() {
                // Returns null when no current fix exists, so the SDK must handle a missing
                // location.
                OkLocationInfo okLocationInfo = OkLocation.getCurrentLocation();
                LocationInfo info = null;
                if (okLocationInfo != null) {
                    info = new LocationInfo();
                    info.setLatitude(okLocationInfo.getLatitude());
                    info.setLongitude(okLocationInfo.getLongitude());
                }
                return info;
            }

            @Override
            public void onDestory() {
                // Broadcasts SDK shutdown so subscribers can release IM state.
                EventBus.getDefault().post(new ImDestroyEvent());
            }
        });
    }

    /**
     * 会话未读统计数据更新
     */
    private void onUnreadCount(TalkingCountData countData) {
        // Null counts are dropped and no event is posted.
        if (countData != null) {
            ImMessageData mgsEvent = createUnreadEvent(countData);
            mgsEvent.setUnread(countData.getUnread());
            EventBus.getDefault().post(mgsEvent);
        }
    }

    private ImMessageData createUnreadEvent(TalkingCountData countData) {
        return new ImMessageData(countData.getSceneId());
    }

}
