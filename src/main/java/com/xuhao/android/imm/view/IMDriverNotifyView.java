/*
 * Popup shown to a driver for an incoming IM message: a name line and a white content line built
 * from a TalkingMsgData. bindData chooses the name line by command, using the message address for
 * notification and ad text. Every other command gets the last four digits of the sender's phone in
 * the im_passengerPhone string. getContent then builds the content, using getNotificationBuilder
 * for notifications and ads and fixed resource strings for voice, map and shared-location
 * messages.
 */
package com.xuhao.android.imm.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.utils.PhoneUtils;

/**
 * desc:订单消息通知界面，处理订单中各种消息的提示通知
 */

public class IMDriverNotifyView extends RelativeLayout {

    private TextView mNameTextView;
    private TextView mNotifyContentTextView;


    public void bindData(Object data) {
        bindData((TalkingMsgData) data);
    }

    public IMDriverNotifyView(Context context) {
        super(context);
        initLayout(context);
    }

    void initLayout(Context context) {
        // inflate attaches the layout to this view, so both lookups search the same tree.
        View view = inflate(context, R.layout.im_layout_driver_new_message, this);
        mNameTextView = (TextView) findViewById(R.id.im_dirver_notify_name_textView);
        mNotifyContentTextView = (TextView) view.findViewById(R.id.im_driver_popup_content_textView);
    }


    public void bindData(TalkingMsgData data) {
        String sName;
        // Notifications and ads show a name only when they are text with a non-empty address; any
        // other type hides the name line.
        if (data.getCmdId() == Command.NOTIFICATION || data.getCmdId() == Command.AD) {
            if (data.getMsgType() == Message.TEXT) {
                if (TextUtils.isEmpty(data.getAddress())) {
                    mNameTextView.setVisibility(GONE);
                } else {
                    mNameTextView.setText(data.getAddress());
                    mNameTextView.setVisibility(VISIBLE);
                }
            } else {
                mNameTextView.setVisibility(GONE);
            }
        } else {
            // Every other command, including MSG_N and SHARE_LOCATION_START, shows the sender's
            // last four phone digits, e.g. a fromTel ending in 5678 puts 5678 into the formatted
            // string.
            sName = PhoneUtils.getLastFour(data.getFromTel());
            mNameTextView.setText(getContext().getString(R.string.im_passengerPhone, sName));
            mNameTextView.setVisibility(VISIBLE);
        }
        mNotifyContentTextView.setText(getContent(data));
    }


    public SpannableStringBuilder getContent(TalkingMsgData data){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Commands and message types not listed leave the builder empty, so the content line is
        // blank.
        switch (data.getCmdId()) {
            case Command.NOTIFICATION:
            case Command.AD:
                builder = getNotificationBuilder(data);
                break;
            case Command.MSG_N:
                switch (data.getMsgType()) {
                    case Message.TEXT:
                        // MSG_N text shows the message body as received.
                        builder = new SpannableStringBuilder(data.getContent());
                        break;
                    case Message.VOICE:
                        builder = new SpannableStringBuilder(getResources().getString(R.string.im_receive_passenger_voice));
                        break;
                    case Message.MAP:
                        builder = new SpannableStringBuilder(getResources().getString(R.string.im_receive_passenger_map));

                        break;
                }
                break;
            case Command.SHARE_LOCATION_START:
                builder = new SpannableStringBuilder(getResources().getString(R.string.im_receive_passenger_location));
                break;
        }
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.im_white));
        // INCLUSIVE_EXCLUSIVE means text later inserted at the start takes the white color and
        // text appended at the end does not; on an empty builder the span covers 0 to 0.
        builder.setSpan(foregroundColorSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }



    /**
     * Text notifications show their content and image notifications their address; other types, or
     * an empty field, give an empty builder.
     */
    private SpannableStringBuilder getNotificationBuilder(TalkingMsgData data) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        switch (data.getMsgType()){
            case Message.TEXT:
                if (!TextUtils.isEmpty(data.getContent())) {
                    builder.append(data.getContent());
                }
                break;
            case Message.IMAGE:
                if (!TextUtils.isEmpty(data.getAddress())) {
                    builder.append(data.getAddress());
                }
                break;
        }
        return builder;

    }


}
