package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyOrderTripData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDetailInfoResponse;

import cn.xuhao.android.lib.utils.CoordinateParser;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.sdk.Conversation;

/**
 * desc     : 创建 会话对象, 当前用户工厂类
 */
public class ChatFactory {

    /**
     * Returns a blank conversation; used where no specific chat partner exists yet, such as the
     * login call in ImManager.
     */
    public static Conversation newConversation() {
        return new Conversation();
    }

    /**
     * 从行程数据创建会话
     */
    public static Conversation fromTripInfo(TripDetailInfoResponse.TripInfoEntity trip) {
        // A null trip yields null, so callers must check the result before use.
        if (trip == null) {
            return null;
        }
        Conversation conversation = new Conversation();
        conversation.setToUID(trip.driverId);
        conversation.setToTel(trip.driverPhone);
        conversation.setSceneId(trip.orderNo);
        conversation.setDriverName(trip.driverName);
        conversation.setLicensePlates(trip.licensePlates);
        // The virtual phone is the driver's real phone here; no masked number is taken from the
        // trip.
        conversation.setToVirtualPhone(trip.driverPhone);
        // Conversations built from trip details are created disabled, unlike those built from
        // orders or messages.
        conversation.setDisable(true);
        conversation.setServeType(trip.serviceTypeId);
        return conversation;
    }

    /**
     * 从订单数据创建会话
     */
    public static Conversation fromOrder(MyOrderTripData.Order order) {
        if (order == null) {
            return null;
        }
        Conversation conversation = newConversation();
        conversation.setToTel(order.phone);
        conversation.setToUID(order.driverId);
        conversation.setSceneId(order.orderNo);
        conversation.setLicensePlates(order.licensePlates);
        conversation.setDriverName(order.driverName);
        // Without a masked driver number, the order's target phone is used as the
        // virtual phone.
        if (TextUtils.isEmpty(order.hideDriverPhone)) {
            conversation.setToVirtualPhone(order.phone);
        } else {
            conversation.setToVirtualPhone(order.hideDriverPhone);
        }
        conversation.setDisable(false);
        // Carpool orders (mark 1) always get service type 1001, whatever serviceTypeId says.
        if (order.carpoolMark == 1) {
            conversation.setServeType(1001);
        } else {
            // serviceTypeId is a string on the order and is converted to int here.
            conversation.setServeType(CoordinateParser.convert2Int(order.serviceTypeId));
        }
        return conversation;
    }

    /**
     * 从消息数据创建会话
     */
    public static Conversation fromTalkingMsg(TalkingMsgData data) {
        // A null message yields null; the sender of the message becomes the conversation target.
        if (data == null) {
            return null;
        }
        Conversation conversation = newConversation();
        conversation.setToTel(data.getFromTel());
        conversation.setToUID(data.getFromUID());
        conversation.setSceneId(data.getSceneId());
        conversation.setDriverName(data.getDriverName());
        conversation.setToVirtualPhone(data.getVirtualPhone());
        conversation.setDisable(false);
        return conversation;
    }

    /**
     * 得到当前用户对象 乘客
     */
    public static UserBean createCurrentUser() {
        UserBean user = new UserBean();
        // Identity 1 marks the current user as the passenger side of the chat.
        user.setIdentity(1);
        user.setUserTel(LoginManager.getPhone());
        user.setUserId(LoginManager.getCustomerId());
        return user;
    }

}
