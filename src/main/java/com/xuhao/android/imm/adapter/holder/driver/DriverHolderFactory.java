/*
 * Builds the view holder for one driver-side chat row from an integer view type. It inflates the
 * layout that matches the type and wraps it in the matching holder, and every holder gets the same
 * presenter. Types 6 and 7 share the notification layout, and any other value falls through to the
 * unsupported holder.
 */
package com.xuhao.android.imm.adapter.holder.driver;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.BaseMessageAdapter;
import com.xuhao.android.imm.adapter.holder.UnsupportedHolder;
import com.xuhao.android.imm.contract.ChatContract;

public class DriverHolderFactory {

    public static BaseMessageAdapter.BaseMessageHolder createHolder(ViewGroup parent, int viewType, ChatContract.ChatActions presenter) {
        switch (viewType) {
            case 1: {
                View v = inflate(R.layout.im_message_text_item, parent);
                return new DriverTextHolder(v, presenter);
            }
            case 2: {
                View v = inflate(R.layout.im_message_voice_item, parent);
                return new DriverVoiceHolder(v, presenter);
            }
            case 3: {
                View v = inflate(R.layout.im_message_map_item, parent);
                return new DriverMapHolder(v, presenter);
            }
            case 6:
            case 7: {
                View v = inflate(R.layout.im_message_notification_item, parent);
                return new DriverNotificationHolder(v, presenter);
            }
            case 8: {
                View v = inflate(R.layout.im_message_location_item, parent);
                return new DriverLocationHolder(v, presenter);
            }
            // This catches types 4 and 5 and every value not listed above, so an unknown message
            // type still gets a row instead of a crash.
            default: {
                View v = inflate(R.layout.im_message_unsupported_item, parent);
                return new UnsupportedHolder(v, presenter);
            }
        }
    }

    /**
     * Passing false for attachToRoot means the view is not added to viewGroup here, but the
     * parent's layout params are still applied to it.
     */
    public static View inflate(@LayoutRes int layoutRes, ViewGroup viewGroup){
        return LayoutInflater.from((viewGroup).getContext()).inflate(layoutRes, viewGroup, false);
    }

}
