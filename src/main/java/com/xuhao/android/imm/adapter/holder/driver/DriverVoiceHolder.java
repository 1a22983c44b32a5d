/*
 * Binds a voice message into a row that holds both a send layout and a receive layout, and shows
 * only one of them. Each bind looks up its child views inside the chosen layout and stores them in
 * shared fields, so those fields point into whichever side was bound last. Both sides show a
 * timestamp, an avatar and a duration, and attach a play/pause listener built from a PlayModel
 * that carries the message's local path. The send side also shows the transfer state and lets a
 * failed send be retried through the presenter.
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
import com.xuhao.android.imm.bean.PlayModel;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.listener.PlayPauseClickListener;
import com.xuhao.android.imm.utils.TimeUtils;

public class DriverVoiceHolder extends DriverMessageAdapter.DriverBaseHolder  {

    /**
     * These fields are reassigned on every bind. The three transfer fields are set only by send
     * binds, so they stay null if the row has only been bound as a receive row.
     */
    private TextView mTimestamp;
    private ImageView mUserHead;
    private ImageView mUserContent;
    private TextView mUserDuration;
    private ProgressBar mTransferProgress;
    private ImageView mTransferFailed;
    private TextView mReadStatus;
    private LinearLayout mSendLayout;
    private LinearLayout mReceiveLayout;

    /**
     * Only the two side containers are cached here. Both sides reuse the same child ids, so each
     * child lookup is scoped to one container at bind time.
     */
    public DriverVoiceHolder(View itemView, ChatContract.ChatActions presenter) {
        super(itemView, presenter);
        mSendLayout = itemView.findViewById(R.id.send_layout);
        mReceiveLayout = itemView.findViewById(R.id.receive_layout);
    }

    @Override
    public void onMessage(TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        // isSend picks the side: true binds the send layout, false the receive layout.
        // Whether the timestamp is shown depends on showTimestamp instead.
        if(isSend){
            initSendView(message, isSend, showTimestamp);
        }else{
            initReceiveView(message, isSend, showTimestamp);
        }
    }

    private void initSendView(final TalkingMsgData message, boolean isSend, boolean showTimestamp){

        mTimestamp = mSendLayout.findViewById(R.id.timestamp_view);
        mUserHead = mSendLayout.findViewById(R.id.user_head_view);
        mUserContent = mSendLayout.findViewById(R.id.user_content_view);
        mUserDuration = mSendLayout.findViewById(R.id.user_duration_view);
        mTransferProgress = mSendLayout.findViewById(R.id.transfer_progress);
        mTransferFailed = mSendLayout.findViewById(R.id.transfer_failed);
        mReadStatus = mSendLayout.findViewById(R.id.read_status);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        // The send side takes the avatar from the message's own identity, while the receive side
        // always uses PASSENGER.
        int identity = message.getIdentity();
        setUserHead(mUserHead,identity);

        // The duration is passed as the format argument of the im_voice_duration string resource.
        String userDuration = getContext().getString(R.string.im_voice_duration, message.getDuration());
        mUserDuration.setText(userDuration);

        int msgStatus = message.getMsgStatus();
        int msgRead = message.getMsgRead();

        // The stored status and read flags are handed to the base helper, which drives the
        // progress, failed and read views together.
        setMessageStatus(mTransferProgress, mTransferFailed, mReadStatus, msgStatus, msgRead);

        final int imgPlay;
        final int imgTransfer;
        final int imgPause;

        // Only the play state uses its own drawable. The transfer and pause states share the same
        // static frame.
        imgPlay = R.drawable.im_voice_send_playing;
        imgTransfer = R.drawable.im_send_voice_play03;
        imgPause = R.drawable.im_send_voice_play03;

        PlayModel model = new PlayModel(mUserContent, message.getLocalPath(), imgPlay,
                imgTransfer, imgPause);

        // Each bind resets the icon to the idle frame, replacing whatever the reused row showed
        // for its previous message.
        mUserContent.setImageResource(R.drawable.im_send_voice_play03);
        mUserContent.setOnClickListener(new PlayPauseClickListener(model));

        // The listener captures the message from this bind. After the first tap the status becomes
        // SENDDING, so further taps do nothing until the message fails again.
        mTransferFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 3: sending failed; retry as status 1, unread
                if (getPresenter() != null
                        && message.getMsgStatus() == MessageStatus.FAILURE) {
                    // The views switch to sending before the message fields change and before the
                    // presenter call, so the row updates at once.
                    setMessageStatus(mTransferProgress,
                            mTransferFailed, mReadStatus, MessageStatus.SENDDING, Reader.UNREAD);
                    message.setMsgStatus(MessageStatus.SENDDING);
                    message.setMsgRead(Reader.UNREAD);
                    getPresenter().sendFileMessage(message);
                }
            }
        });
        setLayoutVisible(isSend);
    }

    /**
     * There are no transfer views on the receive side, and the avatar is always PASSENGER whatever
     * the message's identity says.
     */
    private void initReceiveView(TalkingMsgData message, boolean isSend, boolean showTimestamp){

        mTimestamp = mReceiveLayout.findViewById(R.id.timestamp_view);
        mUserHead = mReceiveLayout.findViewById(R.id.user_head_view);
        mUserContent = mReceiveLayout.findViewById(R.id.user_content_view);
        mUserDuration = mReceiveLayout.findViewById(R.id.user_duration_view);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        setUserHead(mUserHead, Identity.PASSENGER);

        String userDuration = getContext().getString(R.string.im_voice_duration, message.getDuration());
        mUserDuration.setText(userDuration);

        final int imgPlay;
        final int imgTransfer;
        final int imgPause;

        imgPlay = R.drawable.im_voice_receive_playing;
        imgTransfer = R.drawable.im_receive_voice_play03;
        imgPause = R.drawable.im_receive_voice_play03;

        PlayModel model = new PlayModel(mUserContent, message.getLocalPath(), imgPlay,
                imgTransfer, imgPause);
        // Only the receive model gets the message through setData. The send model carries just the
        // path and the drawables.
        model.setData(message);
        mUserContent.setImageResource(R.drawable.im_receive_voice_play03);
        mUserContent.setOnClickListener(new PlayPauseClickListener(model));
        setLayoutVisible(isSend);
    }

    /**
     * The two layouts always get opposite visibility. The null checks let a layout that lacks one
     * side still bind.
     */
    private void setLayoutVisible(boolean isSend){
        if(mReceiveLayout != null){
            mReceiveLayout.setVisibility(isSend ? View.GONE : View.VISIBLE);
        }
        if(mSendLayout != null){
            mSendLayout.setVisibility(isSend ? View.VISIBLE : View.GONE);
        }
    }
}
