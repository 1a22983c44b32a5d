/*
 * Binds a map-snapshot location message in the passenger chat. The title comes from getsAddress
 * and the subtitle from getAddress, the snapshot image is loaded through ImageLoader, and a tap
 * packs the coordinates and addresses into a LocationInfo for presenter.openMap. The send side
 * picks the image from the local path and falls back to the content, and it also shows transfer
 * status and a retry for failed sends. The receive side loads only from the content and always
 * shows the DRIVER avatar. Child views are looked up per side and stored in shared fields.
 */
package com.xuhao.android.imm.adapter.holder.passenger;

import android.text.TextUtils;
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
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.utils.ImageLoader;
import com.xuhao.android.imm.utils.TimeUtils;

/**
 * Holder for map snapshot messages, with the same send/receive split on isSend.
 */
public class PassengerMapHolder extends PassengerMessageAdapter.PassengerBaseHolder {

    private TextView mTimestamp;
    private ImageView mUserHead;
    private ImageView mUserContentLocation;
    private TextView mUserContentTitle;
    private TextView mUserContentSubtitle;
    /**
     * The transfer fields are set only by send binds, so they remain null while the row has only
     * been bound for receiving.
     */
    private ProgressBar mTransferProgress;
    private ImageView mTransferFailed;
    private TextView mReadStatus;
    private LinearLayout mReceiveLayout;
    private LinearLayout mSendLayout;

    /**
     * Only the side containers are cached. Children share ids across the two sides, so they are
     * found inside the chosen container at bind time.
     */
    public PassengerMapHolder(View itemView, ChatContract.ChatActions presenter) {
        super(itemView, presenter);
        mSendLayout = itemView.findViewById(R.id.send_layout);
        mReceiveLayout = itemView.findViewById(R.id.receive_layout);
    }

    @Override
    public void onMessage(TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        if(isSend){
            initSendView(message, isSend, showTimestamp);
        }else{
            initReceiveView(message, isSend, showTimestamp);
        }
    }

    private void initSendView(final TalkingMsgData message, boolean isSend, boolean showTimestamp){

        mTimestamp = mSendLayout.findViewById(R.id.timestamp_view);
        mUserHead = mSendLayout.findViewById(R.id.user_head_view);
        mUserContentTitle = mSendLayout.findViewById(R.id.user_content_title);
        mUserContentSubtitle = mSendLayout.findViewById(R.id.user_content_subtitle);
        mUserContentLocation = mSendLayout.findViewById(R.id.user_content_location);
        mTransferProgress = mSendLayout.findViewById(R.id.transfer_progress);
        mTransferFailed = mSendLayout.findViewById(R.id.transfer_failed);
        mReadStatus = mSendLayout.findViewById(R.id.read_status);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        int identity = message.getIdentity();
        setUserHead(mUserHead, identity);

        // The title shows getsAddress and the subtitle shows getAddress. The receive side uses the
        // same pairing.
        mUserContentTitle.setText(message.getsAddress());
        mUserContentSubtitle.setText(message.getAddress());

        int msgStatus = message.getMsgStatus();
        int msgRead = message.getMsgRead();
        setMessageStatus(mTransferProgress, mTransferFailed, mReadStatus, msgStatus, msgRead);

        // The local path wins when it is not null or empty. Otherwise the content is used, and if
        // both are null or empty, path stays null. For example, a message with no local path but
        // with content loads from the content.
        String path = null;
        if (TextUtils.isEmpty(message.getLocalPath())) {
            if (!TextUtils.isEmpty(message.getContent())) {
                path = message.getContent();
            }
        } else {
            path = message.getLocalPath();
        }
        // When there is no source, no load is started and the image view is left unchanged.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.loadImage(getContext(), mUserContentLocation, getBaseOptions(), path);
        }

        // A new LocationInfo is built on each tap from the message captured at bind time. Its path
        // is always the local path, even when the image was loaded from the content.
        mUserContentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    LocationInfo msgContent = new LocationInfo();
                    msgContent.setLatitude(message.getLat());
                    msgContent.setLongitude(message.getLon());
                    msgContent.setAddress(message.getAddress());
                    msgContent.setsAddress(message.getsAddress());
                    msgContent.setPath(message.getLocalPath());

                    getPresenter().openMap(msgContent);
                }
            }
        });

        // A retry happens only while the status is FAILURE and a presenter exists. The first tap
        // sets SENDDING, so repeated taps stop resending.
        mTransferFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 3: sending failed; retry as status 1, unread
                if (getPresenter() != null
                        && message.getMsgStatus() == MessageStatus.FAILURE) {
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
     * The receive side has no transfer status or retry, and its avatar is fixed to DRIVER.
     */
    private void initReceiveView(final TalkingMsgData message, boolean isSend, boolean showTimestamp){

        mTimestamp = mReceiveLayout.findViewById(R.id.timestamp_view);
        mUserHead = mReceiveLayout.findViewById(R.id.user_head_view);
        mUserContentTitle = mReceiveLayout.findViewById(R.id.user_content_title);
        mUserContentSubtitle = mReceiveLayout.findViewById(R.id.user_content_subtitle);
        mUserContentLocation = mReceiveLayout.findViewById(R.id.user_content_location);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        setUserHead(mUserHead, Identity.DRIVER);

        mUserContentTitle.setText(message.getsAddress());
        mUserContentSubtitle.setText(message.getAddress());

        // Only the content is used as the image source here. The local path is never loaded,
        // although the click still passes getLocalPath to openMap.
        String content=null;
        if (!TextUtils.isEmpty(message.getContent())){
            content = message.getContent();
        }
        if (!TextUtils.isEmpty(content)) {
            ImageLoader.loadImage(getContext(), mUserContentLocation, getBaseOptions(), content);
        }

        mUserContentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    LocationInfo msgContent = new LocationInfo();
                    msgContent.setLatitude(message.getLat());
                    msgContent.setLongitude(message.getLon());
                    msgContent.setAddress(message.getAddress());
                    msgContent.setsAddress(message.getsAddress());
                    msgContent.setPath(message.getLocalPath());

                    getPresenter().openMap(msgContent);
                }
            }
        });
        setLayoutVisible(isSend);
    }

    /**
     * Shows the bound side and hides the other. A missing container is skipped.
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
