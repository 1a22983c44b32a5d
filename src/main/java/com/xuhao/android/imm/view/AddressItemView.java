/*
 * List row that inflates im_address_item into itself and shows the name of an AMap input Tip. The
 * Object overload casts to Tip, so any other type throws ClassCastException.
 */
package com.xuhao.android.imm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.xuhao.android.imm.R;

/**
 * desc:显示出来的地址名称
 */

public class AddressItemView extends LinearLayout {
    TextView mNameTextView;

    public void bindData(Object data) {
        bindData((Tip) data);
    }

    public AddressItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.im_address_item, this);
        mNameTextView = (TextView) contentView.findViewById(R.id.name_textView);
    }

    public void bindData(Tip info) {
        // Only the tip name is shown; a null Tip throws here.
        mNameTextView.setText(info.getName());
    }
}
