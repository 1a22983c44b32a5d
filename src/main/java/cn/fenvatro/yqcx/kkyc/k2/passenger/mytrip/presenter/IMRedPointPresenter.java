package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.ImMessageData;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The red point of the chat entry of one order: the unread count of the chat whose scene is the
 * order number, kept up to date from the chat SDK's events.
 */
public class IMRedPointPresenter extends AbsPresenter<MessageContract.View2> {
    private final String mOrderNo;

    public IMRedPointPresenter(String orderNo, MessageContract.View2 view) {
        super(view);
        this.mOrderNo = orderNo;
    }

    /**
     * Starts listening for unread-count changes; they stop when the view is destroyed.
     */
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Shows the stored unread count of this order's chat.
     */
    public void getIsUnReadMsg() {
        ImMessageData data = new ImMessageData(mOrderNo);
        TalkingCountData countData = OkIM.queryCount(mOrderNo);
        if (countData != null) {
            data.setUnread(countData.getUnread());
        }
        mView.haveNewImMsg(data);
    }

    /**
     * Marks this order's chat as read and hides the red point.
     */
    public void clearUnReadMsgRedPoint() {
        TalkingCountData countData = OkIM.queryCount(mOrderNo);
        if (countData != null) {
            countData.setUnread(0);
            OkIM.saveCount(countData);
        }
        mView.haveNewImMsg(new ImMessageData(mOrderNo));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessage(ImMessageData data) {
        if (data != null && mOrderNo != null && mOrderNo.equals(data.getSceneId())) {
            mView.haveNewImMsg(data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
