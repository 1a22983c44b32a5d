/*
 * Maps a message view type to a passenger-side holder: it inflates the matching item layout under
 * the given parent and wraps it in the holder class for that type, giving each holder the same
 * chat actions. Types it does not list fall through to a generic unsupported holder, so every call
 * returns a holder and none throws for an unknown type.
 */
package com.xuhao.android.imm.adapter.holder.passenger;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.BaseMessageAdapter;
import com.xuhao.android.imm.adapter.holder.UnsupportedHolder;
import com.xuhao.android.imm.contract.ChatContract;

public class PassengerHolderFactory {
    /**
     * 创建乘客端消息体
     */
    public static BaseMessageAdapter.BaseMessageHolder create(ViewGroup parent, int viewType, ChatContract.ChatActions chatActions) {
        BaseMessageAdapter.BaseMessageHolder holder;
        View view;
        switch (viewType) {
            case 1:
                view = inflate(R.layout.im_pmessage_text_item, parent);
                holder = new PassengerTextHolder(view, chatActions);
                break;
            case 2:
                view = inflate(R.layout.im_pmessage_voice_item, parent);
                holder = new PassengerVoiceHolder(view, chatActions);
                break;
            case 3:
                view = inflate(R.layout.im_pmessage_map_item, parent);
                holder = new PassengerMapHolder(view, chatActions);
                break;
            // Types 6 and 7 share one layout and one holder class.
            case 6:
            case 7:
                view = inflate(R.layout.im_pmessage_notification_item, parent);
                holder = new PassengerNotificationHolder(view, chatActions);
                break;
            case 8:
                view = inflate(R.layout.im_pmessage_location_item, parent);
                holder = new PassengerLocationHolder(view, chatActions);
                break;
            // Any other value, such as 4, 5 or a negative number, gets the unsupported layout and
            // holder, so an unknown type still yields a row rather than failing.
            default:
                view = inflate(R.layout.im_message_unsupported_item, parent);
                holder = new UnsupportedHolder(view, chatActions);
                break;
        }
        return holder;
    }

    /**
     * Inflates with attachToRoot false, so the view takes its layout params from the parent but is
     * not added to it; attaching it is left to the caller. The inflater comes from the parent's
     * context.
     */
    public static View inflate(@LayoutRes int resource, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }
}
