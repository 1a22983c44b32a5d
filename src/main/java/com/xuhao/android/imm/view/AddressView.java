/*
 * Shows a LocationInfo as two lines, getsAddress in the name field and getAddress below it, and
 * hides itself when given null. Only the constructor that takes an AttributeSet inflates
 * im_address_info_view and finds the two text views. The single-argument constructor leaves both
 * fields null.
 */
package com.xuhao.android.imm.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuhao.android.imm.R;
import com.xuhao.android.imm.bean.LocationInfo;

public class AddressView extends LinearLayout {
    TextView mNameTextView;
    TextView mAddressTextView;

    public void bindData(Object data) {
        // Casts to LocationInfo; a null argument passes the cast and reaches the hide branch.
        bindData((LocationInfo) data);
    }

    public AddressView(Context context) {
        super(context);
    }

    public AddressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.im_address_info_view, this);
        mNameTextView = (TextView) contentView.findViewById(R.id.name_textView);
        mAddressTextView = (TextView) contentView.findViewById(R.id.address_textView);
    }

    public void bindData(LocationInfo info) {
        if (info != null) {
            mNameTextView.setText(info.getsAddress());
            mAddressTextView.setText(info.getAddress());
        } else {
            // A null info hides the view with GONE; nothing here makes it visible again on a later
            // non-null bind.
            setVisibility(GONE);
        }
    }
}
