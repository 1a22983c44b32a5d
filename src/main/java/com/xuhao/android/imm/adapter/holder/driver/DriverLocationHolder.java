/*
 * Binds a location-share chat message into one item view that holds both a send and a receive
 * sub-layout, and shows only the one for the message's direction. onMessage chooses initSendView
 * or initReceiveView. Each of these finds its child views inside the chosen sub-layout on every
 * bind, fills the timestamp, avatar and share icon, and then switches visibility through
 * setLayoutVisible. The send side styles the avatar and icon from the message's identity, while
 * the receive side always uses the passenger identity.
 */
package com.xuhao.android.imm.adapter.holder.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.DriverMessageAdapter;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.utils.TimeUtils;

public class DriverLocationHolder extends DriverMessageAdapter.DriverBaseHolder {

    private LinearLayout mSendLayout;
    private LinearLayout mReceiveLayout;
    private TextView mTimestamp;
    private ImageView mUserHead;
    private LinearLayout mUserContent;
    private ImageView mShareIcon;

    public DriverLocationHolder(View view, ChatContract.ChatActions listener) {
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

    /**
     * The same fields are reassigned on every bind, because they must point into whichever
     * sub-layout is being shown this time.
     */
    private void initSendView(TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        mTimestamp = mSendLayout.findViewById(R.id.timestamp_view);
        mUserHead = mSendLayout.findViewById(R.id.user_head_view);
        mUserContent = mSendLayout.findViewById(R.id.user_content_view);
        mShareIcon = mSendLayout.findViewById(R.id.share_location_icon);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        int identity = message.getIdentity();
        setUserHead(mUserHead, identity);
        setShareIcon(mShareIcon, identity);
        setLayoutVisible(isSend);
    }
    private void initReceiveView(TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        mTimestamp = mReceiveLayout.findViewById(R.id.timestamp_view);
        mUserHead = mReceiveLayout.findViewById(R.id.user_head_view);
        mUserContent = mReceiveLayout.findViewById(R.id.user_content_view);
        mShareIcon = mReceiveLayout.findViewById(R.id.share_location_icon);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        // Received messages are always drawn as coming from the passenger, whatever identity the
        // message carries.
        setUserHead(mUserHead, Identity.PASSENGER);
        setShareIcon(mShareIcon, Identity.PASSENGER);
        setLayoutVisible(isSend);


    }

    /**
     * The null checks allow for layouts that lack one sub-layout. When both exist, exactly one
     * ends up visible, so a holder recycled between directions does not keep showing the old side.
     */
    private void setLayoutVisible(boolean isSend) {
        if (mReceiveLayout != null) {
            mReceiveLayout.setVisibility(isSend ? View.GONE : View.VISIBLE);
        }
        if (mSendLayout != null) {
            mSendLayout.setVisibility(isSend ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only Identity.DRIVER gets the driver icon. Every other value, including unknown ones, falls
     * through to the passenger icon.
     */
    private void setShareIcon(ImageView shareIcon, int identity) {
        switch (identity) {
            case Identity.DRIVER:
                shareIcon.setImageResource(R.drawable.im_driver_share_location);
                break;
            default:
                shareIcon.setImageResource(R.drawable.im_passenger_share_location);
                break;
        }
    }
}
