/*
 * Binds one passenger-side voice message into a row with separate sent and received layouts,
 * showing only the side that matches the message's direction. Both sides format the duration
 * through a string resource, reset the voice icon to its idle frame and attach a play/pause click
 * listener. That listener is built from a PlayModel holding the icon view, the message's local
 * file path and the message itself. Only sent messages show transfer status and let a tap on the
 * failure icon mark the message as sending and resend it as a file through the presenter.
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
import com.xuhao.android.imm.bean.PlayModel;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.listener.PlayPauseClickListener;
import com.xuhao.android.imm.utils.TimeUtils;

public class PassengerVoiceHolder extends PassengerMessageAdapter.PassengerBaseHolder {
    private TextView mTimestamp; // 时间戳
    private ImageView mUserHead; // 头像
    private ImageView mUserContent; // 语音内容
    private TextView mUserDuration; // 语音时长
    private LinearLayout mSendLayout; // 发出消息的layout
    private LinearLayout mReceiveLayout; // 接收到消息的layout

    private ProgressBar mTransferProgress;
    private ImageView mTransferFailed;
    private TextView mReadStatus;

    /**
     * Only the two containers are found once; their children are found per bind because a reused
     * holder may be bound to either side.
     */
    public PassengerVoiceHolder(View itemView, ChatContract.ChatActions actions) {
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
        mUserContent = (ImageView) mSendLayout.findViewById(R.id.user_content_view);
        // Views are looked up inside the send container on every bind, so the fields point at this
        // side even if the holder last showed a received message.
        mUserDuration = (TextView) mSendLayout.findViewById(R.id.user_duration_view);

        mTransferProgress = (ProgressBar) mSendLayout.findViewById(R.id.transfer_progress);
        mTransferFailed = (ImageView) mSendLayout.findViewById(R.id.transfer_failed);
        mReadStatus = (TextView) mSendLayout.findViewById(R.id.read_status);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, timestampVisible);

        int identity = message.getIdentity();
        setUserHead(mUserHead, identity);

        // The duration value is formatted by the im_voice_duration string resource, so its wording
        // and units come from that resource, not from this code.
        String duration = getContext().getString(R.string.im_voice_duration, message.getDuration());
        mUserDuration.setText(duration);
        int msgStatus = message.getMsgStatus();
        int msgRead = message.getMsgRead();

        setMessageStatus(mTransferProgress, mTransferFailed, mReadStatus, msgStatus, msgRead);

        // The model gets the icon view, the local path and three drawable ids; the last two are
        // the same idle frame that is also set on the icon just below.
        PlayModel playModel = new PlayModel(mUserContent, message.getLocalPath(),
                R.drawable.im_pvoice_send_playing, R.drawable.im_send_voice_play03,R.drawable.im_send_voice_play03);
        playModel.setData(message);
        // Setting the idle frame on every bind keeps a reused row from showing whatever image an
        // earlier bind left on the view.
        mUserContent.setImageResource(R.drawable.im_send_voice_play03);
        // A fresh listener per bind ties taps to this message's model rather than to one from an
        // earlier bind.
        mUserContent.setOnClickListener(new PlayPauseClickListener(playModel));
        mTransferFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the text holder, a missing presenter ends the tap before any state
                // changes, so the message keeps its failure status.
                if(getPresenter() == null)
                    return;

                // 3: 发送失败，重新置为 1: 发送中 并重发
                if(message.getMsgStatus() == MessageStatus.FAILURE) {
                    setMessageStatus(mTransferProgress, mTransferFailed, mReadStatus, MessageStatus.SENDDING, Reader.UNREAD);
                    message.setMsgStatus(MessageStatus.SENDDING);
                    message.setMsgRead(Reader.UNREAD);
                    // Voice messages are resent through sendFileMessage, not sendTextMessage,
                    // after the row is redrawn as sending and unread.
                    getPresenter().sendFileMessage(message);
                }
            }
        });
        setLayoutVisible(isSend);
    }

    private void initReceiveView(TalkingMsgData message, boolean isSend, boolean timestampVisible) {
        mTimestamp = (TextView) mReceiveLayout.findViewById(R.id.timestamp_view);
        mUserHead = (ImageView) mReceiveLayout.findViewById(R.id.user_head_view);
        mUserContent = (ImageView) mReceiveLayout.findViewById(R.id.user_content_view);
        mUserDuration = (TextView) mReceiveLayout.findViewById(R.id.user_duration_view);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, timestampVisible);
        // Received voice rows always show the Identity.DRIVER head, regardless of the message's
        // identity.
        setUserHead(mUserHead, Identity.DRIVER);
        String duration = getContext().getString(R.string.im_voice_duration, message.getDuration());
        mUserDuration.setText(duration);
        // The received side uses its own playing and idle drawable ids but the same PlayModel and
        // listener setup as the sent side.
        PlayModel playModel = new PlayModel(mUserContent, message.getLocalPath(),
                R.drawable.im_voice_receive_playing, R.drawable.im_receive_voice_play03,R.drawable.im_receive_voice_play03);
        playModel.setData(message);
        mUserContent.setImageResource(R.drawable.im_receive_voice_play03);
        mUserContent.setOnClickListener(new PlayPauseClickListener(playModel));
        setLayoutVisible(isSend);
    }

    /**
     * After this call, exactly one container is visible; if either id is missing from the layout,
     * only the other container is toggled.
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
