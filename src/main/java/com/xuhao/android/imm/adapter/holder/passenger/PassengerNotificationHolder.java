/*
 * Renders system notifications in the passenger chat as either a text card or an image card,
 * chosen by message type. The constructor hides the timestamp and both cards, and each bind shows
 * the matching card and hides the other. A null message, or any type other than TEXT and IMAGE,
 * goes to the no-argument super.onMessage(). Both cards call jump(message) only when the message
 * has a jump URL.
 */
package com.xuhao.android.imm.adapter.holder.passenger;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.PassengerMessageAdapter;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.utils.ImageLoader;
import com.xuhao.android.imm.utils.TimeUtils;

public class PassengerNotificationHolder extends PassengerMessageAdapter.PassengerBaseHolder {
    private TextView mTimestamp;
    private LinearLayout mTextNotifyLayout;
    private LinearLayout mImageNotifyLayout;

    /**
     * Everything starts hidden, so the row shows nothing until a TEXT or IMAGE bind makes a card
     * visible.
     */
    public PassengerNotificationHolder(View itemView, ChatContract.ChatActions presenter) {
        super(itemView, presenter);
        mTimestamp = itemView.findViewById(R.id.timestamp_view);
        mTimestamp.setVisibility(View.GONE);

        mTextNotifyLayout = itemView.findViewById(R.id.text_notify_layout);
        mTextNotifyLayout.setVisibility(View.GONE);

        mImageNotifyLayout = itemView.findViewById(R.id.image_notify_layout);
        mImageNotifyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(final TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        // The null check runs before any getter is called on the message.
        if(message == null){
            super.onMessage();
            return;
        }
        // The timestamp text is set for every non-null message, but its visibility changes only in
        // the TEXT and IMAGE branches.
        mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
        switch (message.getMsgType()){
            case Message.TEXT:
                showTimestampView(mTimestamp, showTimestamp);
                initTextNotifyView(message);
                break;
            case Message.IMAGE:
                showTimestampView(mTimestamp, showTimestamp);
                initImageNotifyView(message);
                break;
            default:
                super.onMessage();
                break;
        }
    }

    /**
     * Switches to the image card. When the address is empty the title is not set and keeps its
     * earlier text.
     */
    private void initImageNotifyView(final TalkingMsgData message){
        mTextNotifyLayout.setVisibility(View.GONE);
        mImageNotifyLayout.setVisibility(View.VISIBLE);
        TextView notifyTitle = mImageNotifyLayout.findViewById(R.id.image_notify_title);
        ImageView notifyImage = mImageNotifyLayout.findViewById(R.id.image_notify_content);
        if(!TextUtils.isEmpty(message.getAddress())){
            notifyTitle.setText(message.getAddress());
        }
        // The view's params are set from the message before loadBitmap loads the content with the
        // round options.
        setImageViewParams(notifyImage, message);
        ImageLoader.loadBitmap(getContext(), notifyImage, getRoundOptions(), message.getContent());
        // The click listener is only set when a URL exists. Otherwise a listener kept by a
        // recycled view from an earlier message is removed.
        if(!TextUtils.isEmpty(message.getJumpUrl())){
            notifyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(message);
                }
            });
        }else{
            notifyImage.setOnClickListener(null);
        }
    }

    /**
     * Switches to the text card. The detail button, title and content are each shown or filled
     * from the message.
     */
    private void initTextNotifyView(final TalkingMsgData message){
        mImageNotifyLayout.setVisibility(View.GONE);
        mTextNotifyLayout.setVisibility(View.VISIBLE);
        TextView notifyTitle = mTextNotifyLayout.findViewById(R.id.text_notify_title);
        TextView notifyContent= mTextNotifyLayout.findViewById(R.id.text_notify_content);
        TextView notifyDetailBtn= mTextNotifyLayout.findViewById(R.id.text_notify_detail);
        // With a jump URL the detail button is shown and opens it. Without one the button is GONE,
        // so it cannot be tapped even though its old listener remains.
        if(!TextUtils.isEmpty(message.getJumpUrl())){
            notifyDetailBtn.setVisibility(View.VISIBLE);
            notifyDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(message);
                }
            });
        }else{
            notifyDetailBtn.setVisibility(View.GONE);
        }
        // An empty address hides the title. A non-empty one is trimmed and shown.
        if(TextUtils.isEmpty(message.getAddress())){
            notifyTitle.setVisibility(View.GONE);
        }else{
            notifyTitle.setText(message.getAddress().trim());
            notifyTitle.setVisibility(View.VISIBLE);
        }
        // The content is trimmed and set only when it is non-empty. Otherwise the text view is
        // left as it was.
        if(!TextUtils.isEmpty(message.getContent())){
            notifyContent.setText(message.getContent().trim());
        }
    }
}
