/*
 * Binds a plain text chat message into an item view with send and receive sub-layouts, showing
 * only the one for the message's direction. onMessage chooses initSendView or initReceiveView.
 * Each looks up its views inside its own sub-layout on every bind, sets the timestamp, avatar and
 * text, and then calls setLayoutVisible. Only the send side shows transfer and read status and
 * lets a failed message be resent through the presenter's sendTextMessage.
 */
package com.xuhao.android.imm.adapter.holder.driver;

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
import com.xuhao.android.imm.adapter.DriverMessageAdapter;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.utils.TimeUtils;

public class DriverTextHolder extends DriverMessageAdapter.DriverBaseHolder {

    private TextView mUserContent;
    private LinearLayout mSendLayout;
    private LinearLayout mReceiveLayout;
    private TextView mTimestamp;
    private ImageView mUserHead;

    /**
     * These exist only in the send sub-layout and are assigned only by initSendView.
     */
    private ProgressBar mTransferProgress;
    private ImageView mTransferFailed;
    private TextView mReadStatus;

    public DriverTextHolder(View view, ChatContract.ChatActions listener) {
        super(view, listener);

        mSendLayout = view.findViewById(R.id.send_layout);
        mReceiveLayout = view.findViewById(R.id.receive_layout);
    }

    @Override
    public void onMessage(TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        if (isSend) {
            initSendView(message, isSend, showTimestamp);
        } else {
            initReceiveView(message, isSend, showTimestamp);
        }

    }

    private void initSendView(final TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        mTimestamp = mSendLayout.findViewById(R.id.timestamp_view);
        mUserHead = mSendLayout.findViewById(R.id.user_head_view);
        mUserContent = mSendLayout.findViewById(R.id.user_content_view);
        mTransferProgress = mSendLayout.findViewById(R.id.transfer_progress);
        mTransferFailed = mSendLayout.findViewById(R.id.transfer_failed);
        mReadStatus = mSendLayout.findViewById(R.id.read_status);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        // The avatar follows the identity stored on the message, whereas received messages always
        // use the passenger avatar.
        int identity = message.getIdentity();
        setUserHead(mUserHead, identity);
        mUserContent.setText(message.getContent());

        int msgStatus = message.getMsgStatus();
        int msgRead = message.getMsgRead();
        setMessageStatus(mTransferProgress, mTransferFailed, mReadStatus, msgStatus, msgRead);

        // A new listener replaces the old one on each bind and captures this bind's message.
        mTransferFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 3 = failed; resend as 1 = sending, 0 = unread
                if (message.getMsgStatus() == MessageStatus.FAILURE) {
                    // The indicators and the message's status fields change even when there is no
                    // presenter; only the resend itself needs one. After the first tap the status
                    // is no longer FAILURE, so further taps do nothing unless it fails again.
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
     * Received messages show no status widgets and always draw the passenger avatar.
     */
    private void initReceiveView(TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        mTimestamp = mReceiveLayout.findViewById(R.id.timestamp_view);
        mUserHead = mReceiveLayout.findViewById(R.id.user_head_view);
        mUserContent = mReceiveLayout.findViewById(R.id.user_content_view);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        setUserHead(mUserHead, Identity.PASSENGER);
        mUserContent.setText(message.getContent());

        setLayoutVisible(isSend);
    }

    /**
     * When both sub-layouts are present, exactly one stays visible, so a holder recycled between
     * sent and received messages shows only the current side.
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
