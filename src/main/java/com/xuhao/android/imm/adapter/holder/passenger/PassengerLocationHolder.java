/*
 * Binds a location-sharing notice in the passenger chat, filling in the timestamp, avatar, share
 * icon and a line of text. The row holds a send layout and a receive layout, and each bind looks
 * up its views inside the chosen one and stores them in shared fields. The send side chooses the
 * avatar and text from the message's identity. The receive side always uses DRIVER, whatever the
 * message says.
 */
package com.xuhao.android.imm.adapter.holder.passenger;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.PassengerMessageAdapter;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.utils.TimeUtils;

public class PassengerLocationHolder extends PassengerMessageAdapter.PassengerBaseHolder{

    /**
     * These fields are reassigned from whichever side was bound last, so they are valid only for
     * the current side.
     */
    private TextView mTimestamp;
    private ImageView mUserHead;
    private LinearLayout mUserContent;
    private ImageView mShareIcon;
    private TextView mShareLocationText;
    private LinearLayout mReceiveLayout;
    private LinearLayout mSendLayout;

    /**
     * Only the side containers are cached, because the child ids repeat in both sides.
     */
    public PassengerLocationHolder(View itemView, ChatContract.ChatActions presenter) {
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

    private void initSendView(TalkingMsgData message, boolean isSend, boolean showTimestamp){

        mTimestamp = mSendLayout.findViewById(R.id.timestamp_view);
        mUserHead = mSendLayout.findViewById(R.id.user_head_view);
        mUserContent = mSendLayout.findViewById(R.id.user_content_view);
        mShareIcon = mSendLayout.findViewById(R.id.share_location_icon);
        mShareLocationText = mSendLayout.findViewById(R.id.share_location_text);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        int identity = message.getIdentity(); //0：司机 1：乘客
        setUserHead(mUserHead, identity);
        setShareIcon(mShareIcon, identity);
        // The text depends only on whether the identity equals DRIVER. Any other value, not just
        // the passenger value, gets the generic start-sharing string.
        setUserContent(mShareLocationText, identity);
        setLayoutVisible(isSend);
    }

    private void initReceiveView(TalkingMsgData message, boolean isSend, boolean showTimestamp){

        mTimestamp = mReceiveLayout.findViewById(R.id.timestamp_view);
        mUserHead = mReceiveLayout.findViewById(R.id.user_head_view);
        mUserContent = mReceiveLayout.findViewById(R.id.user_content_view);
        mShareIcon = mReceiveLayout.findViewById(R.id.share_location_icon);
        mShareLocationText = mReceiveLayout.findViewById(R.id.share_location_text);

        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        showTimestampView(mTimestamp, showTimestamp);

        // The receive side ignores message.getIdentity() and treats the other party as the driver
        // for the avatar, icon and text.
        setUserHead(mUserHead, Identity.DRIVER);
        setShareIcon(mShareIcon, Identity.DRIVER);
        setUserContent(mShareLocationText, Identity.DRIVER);
        setLayoutVisible(isSend);
    }

    /**
     * The layouts get opposite visibility: isSend true shows send and hides receive. The
     * null checks allow a layout without one side.
     */
    private void setLayoutVisible(boolean isSend){
        if(mReceiveLayout != null){
            mReceiveLayout.setVisibility(isSend ? View.GONE : View.VISIBLE);
        }
        if(mSendLayout != null){
            mSendLayout.setVisibility(isSend ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With DRIVER the text is the driver-specific string, and every other identity falls to the
     * generic one.
     */
    private void setUserContent(TextView textView,int identity){
        if(identity == Identity.DRIVER){ //0：司机
            textView.setText(R.string.im_driver_start_share_location);
        }else{ //1：乘客
            textView.setText(R.string.im_start_share_location);
        }
    }

    /**
     * Both branches set the same drawable, so the icon is the same for every identity.
     */
    private void setShareIcon(ImageView imageView,int identity){
        if(identity == Identity.DRIVER){ //0：司机
            imageView.setImageResource(R.drawable.im_passenger_share_location);
        }else{ //1：乘客
            imageView.setImageResource(R.drawable.im_passenger_share_location);
        }
    }

}
