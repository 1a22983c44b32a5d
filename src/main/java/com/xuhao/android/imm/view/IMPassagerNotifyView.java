/*
 * Popup shown to a passenger for an incoming IM message as a single line: a grey "name:" prefix
 * followed by the content. setInfo first builds the content with getContent, then picks the
 * prefix. Notification and ad text use the message address, and every other command uses the
 * driver's name. When that value is empty there is no prefix. getContent follows the driver
 * popup's dispatch but uses driver-side resource strings.
 */
package com.xuhao.android.imm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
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

/**
 * desc:Spannable:可设置Span
 */

public class IMPassagerNotifyView extends RelativeLayout {

    private TextView mNotifyContentTextView;

    public void bindData(Object data) {
        bindData((TalkingMsgData) data);
    }

    public IMPassagerNotifyView(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        View view = inflate(context, R.layout.im_layout_passager_new_message, this);
        mNotifyContentTextView = (TextView) view.findViewById(R.id.im_passager_notification_content);

    }

    public void bindData(TalkingMsgData info) {
        setInfo(info);
    }


    public void setInfo(TalkingMsgData data){
        // The content is built first so the prefix and content can be joined into one
        // SpannableString below.
        SpannableStringBuilder builder = getContent(data);
        String sName;
        if (data.getCmdId() == Command.NOTIFICATION || data.getCmdId() == Command.AD) {
            if (data.getMsgType() == Message.TEXT) {
                if (TextUtils.isEmpty(data.getAddress())) {
                    sName = "";
                } else  {
                    // The prefix gets a trailing colon, e.g. address "Gate 3" gives "Gate 3:".
                    sName = String.format("%s:", data.getAddress());
                }
            } else {
                sName = "";
            }
        } else {
            // Any non-notification command, including MSG_N and SHARE_LOCATION_START, is prefixed
            // with the driver's name when one is present.
            if(TextUtils.isEmpty(data.getDriverName())){
                sName = "";
            }else {
                sName = String.format("%s:", data.getDriverName());
            }
        }
        // The grey span covers characters 0 to sName.length(), e.g. 7 for "Gate 3:", and has zero
        // length when there is no prefix.
        SpannableString spannableString=new SpannableString(sName + builder);
        //添加Span到SpannableString
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0,sName.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mNotifyContentTextView.setText(spannableString);
    }

    /**
     * Same command and message-type dispatch as the driver popup, with driver-side strings;
     * unlisted cases return an empty builder colored over zero characters.
     */
    public SpannableStringBuilder getContent(TalkingMsgData data){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        switch (data.getCmdId()){
            case Command.NOTIFICATION:
            case Command.AD:
                builder = getNotificationBuilder(data);
                break;
            case Command.MSG_N:
                switch (data.getMsgType()) {
                    case Message.TEXT:
                        builder = new SpannableStringBuilder(data.getContent());
                        break;
                    case Message.VOICE:
                        builder = new SpannableStringBuilder(getResources().getString(R.string.im_receive_driver_voice));
                        break;
                    case Message.MAP:
                        builder = new SpannableStringBuilder(getResources().getString(R.string.im_receive_driver_map));
                        break;
                }
                break;
            case Command.SHARE_LOCATION_START:
                builder = new SpannableStringBuilder(getResources().getString(R.string.im_receive_driver_location));
                break;
        }

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.im_text_content_color));
        builder.setSpan(foregroundColorSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;

    }


    /**
     * Text notifications give their content and image notifications their address; other types or
     * empty fields give an empty builder.
     */
    private SpannableStringBuilder getNotificationBuilder(TalkingMsgData data){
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
