/*
 * Binds a map-location chat message into an item view with separate send and receive sub-layouts.
 * The message shows a title address, a subtitle address and a map preview image. onMessage routes
 * to initSendView or initReceiveView. Each looks up its views inside the matching sub-layout on
 * every bind, fills the text and image, attaches click listeners and then shows only that
 * sub-layout. Tapping the preview builds a LocationInfo from the message and passes it to the
 * presenter's openMap. The send side also shows transfer and read status and lets a failed message
 * be resent as a file message.
 */
package com.xuhao.android.imm.adapter.holder.driver;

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
import com.xuhao.android.imm.adapter.DriverMessageAdapter;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.utils.EventTracker;
import com.xuhao.android.imm.utils.ImageLoader;
import com.xuhao.android.imm.utils.TimeUtils;

public class DriverMapHolder extends DriverMessageAdapter.DriverBaseHolder {

    /**
     * These widgets exist only in the send sub-layout and stay null until initSendView has run.
     */
    protected ProgressBar mTransferProgress;
    protected ImageView mTransferFailed;
    protected TextView mReadStatus;

    private LinearLayout mSendLayout;
    private LinearLayout mReceiveLayout;
    private TextView mTimestamp;
    private ImageView mUserHead;
    private TextView mUserContentTitle;
    private TextView mUserContentSubtitle;
    private ImageView mUserContentLocation;

    public DriverMapHolder(View view, ChatContract.ChatActions listener) {
        super(view, listener);

        mSendLayout = view.findViewById(R.id.send_layout);
        mReceiveLayout = view.findViewById(R.id.receive_layout);
    }

    @Override
    public void onMessage(final TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        if (isSend) {
            initSendView(message, isSend, showTimestamp);
        } else {
            initReceiveView(message, isSend, showTimestamp);
        }
    }

    private void initSendView(final TalkingMsgData message, boolean isSend, boolean showTimestamp) {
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
        // getsAddress supplies the title and getAddress the subtitle, the same pairing that
        // LocationInfo receives on click.
        mUserContentTitle.setText(message.getsAddress());
        mUserContentSubtitle.setText(message.getAddress());

        int msgStatus = message.getMsgStatus();
        int msgRead = message.getMsgRead();
        setMessageStatus(mTransferProgress, mTransferFailed, mReadStatus, msgStatus, msgRead);

        // The local path is preferred and content is the fallback. An empty local path with
        // non-empty content yields content. When both are empty, path stays null and no image load
        // is started.
        String path = null;
        if (TextUtils.isEmpty(message.getLocalPath())) {
            if (!TextUtils.isEmpty(message.getContent())) {
                path = message.getContent();
            }
        } else {
            path = message.getLocalPath();
        }
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.loadImage(getContext(), mUserContentLocation, getBaseOptions(), path);
        }

        // The listener is replaced on every bind and captures this bind's message, so a recycled
        // view opens the current message's location. The tap does nothing when there is no
        // presenter.
        mUserContentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {

                    LocationInfo info = new LocationInfo();
                    info.setLatitude(message.getLat());
                    info.setLongitude(message.getLon());
                    info.setAddress(message.getAddress());
                    info.setsAddress(message.getsAddress());
                    // The path is taken from the local path only, so it is empty for messages that
                    // have no local file.
                    info.setPath(message.getLocalPath());
                    getPresenter().openMap(info);
                }
            }
        });

        mTransferFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 3 = failed; resend as 1 = sending, 0 = unread
                if (getPresenter() != null && message.getMsgStatus() == MessageStatus.FAILURE) {
                    // The indicators switch to sending before the message's own fields change. The
                    // resend goes out only while the message is still in the failure state, so a
                    // second tap after resending does nothing.
                    setMessageStatus(mTransferProgress, mTransferFailed, mReadStatus, MessageStatus.SENDDING, Reader.UNREAD);
                    message.setMsgStatus(MessageStatus.SENDDING);
                    message.setMsgRead(Reader.UNREAD);
                    getPresenter().sendFileMessage(message);
                }
            }
        });
        setLayoutVisible(isSend);
    }

    /**
     * Received messages show no status widgets and load the preview only from content, never from
     * a local path.
     */
    private void initReceiveView(final TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        mTimestamp = mReceiveLayout.findViewById(R.id.timestamp_view);
        mUserHead = mReceiveLayout.findViewById(R.id.user_head_view);
        mUserContentTitle = mReceiveLayout.findViewById(R.id.user_content_title);
        mUserContentSubtitle = mReceiveLayout.findViewById(R.id.user_content_subtitle);
        mUserContentLocation = mReceiveLayout.findViewById(R.id.user_content_location);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        setUserHead(mUserHead, Identity.PASSENGER);
        mUserContentTitle.setText(message.getsAddress());
        mUserContentSubtitle.setText(message.getAddress());

        if (!TextUtils.isEmpty(message.getContent())) {
            String url = message.getContent();
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(getContext(), mUserContentLocation, getBaseOptions(), url);
            }
        }

        mUserContentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    // A click event is recorded before the map opens. Only the receive side
                    // records one.
                    EventTracker.clickEvent(Identity.DRIVER, 54);

                    LocationInfo info = new LocationInfo();
                    info.setLatitude(message.getLat());
                    info.setLongitude(message.getLon());
                    info.setAddress(message.getAddress());
                    info.setsAddress(message.getsAddress());
                    info.setPath(message.getLocalPath());
                    getPresenter().openMap(info);
                }
            }
        });
        setLayoutVisible(isSend);
    }

    /**
     * When both sub-layouts exist, one becomes visible and the other gone, matching the direction
     * that was just bound.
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
