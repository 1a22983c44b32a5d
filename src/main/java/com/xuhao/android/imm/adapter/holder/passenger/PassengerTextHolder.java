/*
 * Binds one passenger-side text message to a row that holds both a sent and a received layout,
 * showing only the one that matches the message's direction. Each bind looks up the child views
 * inside the chosen layout and stores them in fields, so the timestamp, head and content fields
 * refer to whichever side was bound last. Sent messages also get a transfer status display and a
 * tap handler on the failure icon that marks the message as sending again and resends it through
 * the presenter.
 */
package com.xuhao.android.imm.adapter.holder.passenger;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.im.type.MessageStatus;
import com.xuhao.android.im.type.Reader;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.PassengerMessageAdapter;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.utils.TimeUtils;

public class PassengerTextHolder extends PassengerMessageAdapter.PassengerBaseHolder {
    private TextView mTimestamp; // 时间戳
    private ImageView mUserHead; // 头像
    private TextView mUserContent; // 文字内容
    private LinearLayout mSendLayout; // 发出消息的layout
    private LinearLayout mReceiveLayout; // 接收到消息的layout

    private ProgressBar mTransferProgress;
    private ImageView mTransferFailed;
    private TextView mReadStatus;

    /**
     * Only the two containers are found here, once; their children are found on each bind because
     * a reused holder may switch between the sent and received side.
     */
    public PassengerTextHolder(View itemView, ChatContract.ChatActions actions) {
        super(itemView, actions);
        this.mSendLayout = (LinearLayout) itemView.findViewById(R.id.send_layout);
        this.mReceiveLayout = (LinearLayout) itemView.findViewById(R.id.receive_layout);
    }

    @Override
    public void onMessage(TalkingMsgData message, boolean isSend, boolean timestampVisible) {
        if (isSend) {
            initSendView(message, isSend, timestampVisible);
        } else {
            initReceiveView(message, isSend, timestampVisible);
        }
    }

    private void initSendView(final TalkingMsgData message, boolean isSend, boolean timestampVisible) {
        mTimestamp = (TextView) mSendLayout.findViewById(R.id.timestamp_view);
        mUserHead = (ImageView) mSendLayout.findViewById(R.id.user_head_view);
        mUserContent = (TextView) mSendLayout.findViewById(R.id.user_content_view);

        mTransferProgress = (ProgressBar) mSendLayout.findViewById(R.id.transfer_progress);
        mTransferFailed = (ImageView) mSendLayout.findViewById(R.id.transfer_failed);
        mReadStatus = (TextView) mSendLayout.findViewById(R.id.read_status);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, timestampVisible);

        // The sent side draws the head from the message's own identity value, while the received
        // side always uses a fixed one.
        int identity = message.getIdentity();
        setUserHead(mUserHead, identity);
        mUserContent.setText(message.getContent());

        int msgStatus = message.getMsgStatus();
        int msgRead = message.getMsgRead();

        setMessageStatus(mTransferProgress, mTransferFailed, mReadStatus, msgStatus, msgRead);

        // A new listener replaces the previous one on each bind and captures this message, so a
        // tap on a reused row acts on the message bound last.
        mTransferFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 3: 发送失败，重新置为 1: 发送中 并重发
                if(message.getMsgStatus() == MessageStatus.FAILURE) {
                    // The row is redrawn as sending and unread before the message object is
                    // updated and passed to the presenter; when there is no presenter, the status
                    // change still happens but nothing is sent.
                    setMessageStatus(mTransferProgress, mTransferFailed, mReadStatus, MessageStatus.SENDDING, Reader.UNREAD);
                    message.setMsgStatus(MessageStatus.SENDDING);
                    message.setMsgRead(Reader.UNREAD);
                    if (getPresenter() != null) {
                        getPresenter().sendTextMessage(message);
                    }
                }
            }
        });

        setLayoutVisible(isSend);
    }

    /**
     * Received messages use no transfer views; the progress, failure and read-status fields are
     * only assigned on the sent side.
     */
    private void initReceiveView(TalkingMsgData message, boolean isSend, boolean timestampVisible) {
        mTimestamp = (TextView) mReceiveLayout.findViewById(R.id.timestamp_view);
        mUserHead = (ImageView) mReceiveLayout.findViewById(R.id.user_head_view);
        mUserContent = (TextView) mReceiveLayout.findViewById(R.id.user_content_view);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, timestampVisible);
        // The head is always drawn for Identity.DRIVER here, whatever identity the message
        // carries.
        setUserHead(mUserHead, Identity.DRIVER);
        mUserContent.setText(message.getContent());

        setLayoutVisible(isSend);
    }

    /**
     * After this call, exactly one container is visible; the null checks cover a layout lacking
     * either id, in which case only the other container is toggled.
     */
    private void setLayoutVisible(boolean isSend) {
        if (mReceiveLayout != null) {
            mReceiveLayout.setVisibility(isSend ? View.GONE : View.VISIBLE);
        }
        if (mSendLayout != null) {
            mSendLayout.setVisibility(isSend ? View.VISIBLE : View.GONE);
        }
    }
}
