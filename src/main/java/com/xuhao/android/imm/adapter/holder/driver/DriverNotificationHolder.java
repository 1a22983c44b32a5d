/*
 * Shows system notification messages as either a text card or an image card inside one item view.
 * The constructor hides the timestamp and both cards. onMessage then reveals the card for the
 * message type and lets initTextNotifyView or initImageNotifyView fill it. Null messages and other
 * types go to the base class's no-argument onMessage instead. Both cards use the message's address
 * as the title and its content as the body text or image source. A non-empty jump URL makes part
 * of the card clickable through jump.
 */
package com.xuhao.android.imm.adapter.holder.driver;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.DriverMessageAdapter;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.utils.ImageLoader;
import com.xuhao.android.imm.utils.TimeUtils;

public class DriverNotificationHolder extends DriverMessageAdapter.DriverBaseHolder {

    private LinearLayout mTextNotifyLayout;
    private LinearLayout mImageNotifyLayout;
    private TextView mTimestamp;

    public DriverNotificationHolder(View view, ChatContract.ChatActions listener) {
        super(view, listener);
        // Everything starts hidden, so a fresh row shows nothing until a recognised type is bound.
        mTimestamp = view.findViewById(R.id.timestamp_view);
        mTimestamp.setVisibility(View.GONE);
        mTextNotifyLayout = view.findViewById(R.id.text_notify_layout);
        mTextNotifyLayout.setVisibility(View.GONE);
        mImageNotifyLayout = view.findViewById(R.id.image_notify_layout);
        mImageNotifyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(TalkingMsgData message, boolean isSend, boolean showTimestamp) {
        if (message != null) {

            // The timestamp text is written for every non-null message, but its visibility is set
            // only in the text and image branches.
            mTimestamp.setText(TimeUtils.formatTime(message.getTimeStamp()));
            // 1 = text notification, 4 = image notification
            switch (message.getMsgType()) {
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

        } else {
            super.onMessage();
        }
    }

    /**
     * Each init method first hides the other card, so a holder recycled from the other type never
     * shows both.
     */
    private void initImageNotifyView(final TalkingMsgData message) {
        mTextNotifyLayout.setVisibility(View.GONE);
        mImageNotifyLayout.setVisibility(View.VISIBLE);

        TextView title = mImageNotifyLayout.findViewById(R.id.image_notify_title);
        ImageView content = mImageNotifyLayout.findViewById(R.id.image_notify_content);
        if (!TextUtils.isEmpty(message.getAddress())) {
            title.setText(message.getAddress());
        }
        setImageViewParams(content, message);
        ImageLoader.loadBitmap(getContext(), content, getRoundOptions(), message.getContent());

        // The click listener is only set when there is a jump URL; otherwise it is cleared.
        if (!TextUtils.isEmpty(message.getJumpUrl())) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(message);
                }
            });
        } else {
            content.setOnClickListener(null);
        }
    }

    private void initTextNotifyView(final TalkingMsgData message) {
        mImageNotifyLayout.setVisibility(View.GONE);
        mTextNotifyLayout.setVisibility(View.VISIBLE);

        TextView title = mTextNotifyLayout.findViewById(R.id.text_notify_title);
        TextView content = mTextNotifyLayout.findViewById(R.id.text_notify_content);
        TextView detail = mTextNotifyLayout.findViewById(R.id.text_notify_detail);

        // With no jump URL the detail link is hidden. With one, it is shown and opens the link
        // through jump.
        if (TextUtils.isEmpty(message.getJumpUrl())) {
            detail.setVisibility(View.GONE);
        } else {
            detail.setVisibility(View.VISIBLE);
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(message);
                }
            });
        }

        // An empty address hides the title completely. Otherwise the trimmed address is shown, so
        // "  Notice " becomes "Notice".
        if (TextUtils.isEmpty(message.getAddress())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(message.getAddress().trim());
            title.setVisibility(View.VISIBLE);
        }
        // Content is trimmed before it is shown. Empty content leaves the view's current text
        // unchanged.
        if (!TextUtils.isEmpty(message.getContent())) {
            content.setText(message.getContent().trim());
        }
    }

}
