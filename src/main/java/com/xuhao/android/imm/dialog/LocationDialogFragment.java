package com.xuhao.android.imm.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import cn.xuhao.android.lib.fragment.BaseDialogFragment;

import com.xuhao.android.imm.R;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.sdk.DriverChatActivity;
import com.xuhao.android.imm.sdk.PassengerChatActivity;

/**
 * The location choice of the chat menu: send a place picked on the map, or share the own location
 * live. The chat screen closes the dialog once its permission is granted.
 */
public class LocationDialogFragment extends BaseDialogFragment {

    private View mSendLocationView;
    private View mShareLocationView;
    private View mCancelView;

    @Override
    protected int getLayoutRes() {
        return R.layout.im_dialog_location;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        mSendLocationView = findViewById(R.id.send_location);
        mShareLocationView = findViewById(R.id.share_location);
        mCancelView = findViewById(R.id.cancel_button);
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void initData() {
        // Shown as a sheet at the bottom of the screen.
        setDialogGravity(Gravity.BOTTOM);
    }

    @Override
    protected void setListener() {
        mSendLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two chat activities have openMap. From any other activity the tap does
                // nothing, and the dialog stays open either way.
                if (getActivity() instanceof PassengerChatActivity) {
                    ((PassengerChatActivity) getActivity()).openMap();
                } else if (getActivity() instanceof DriverChatActivity) {
                    ((DriverChatActivity) getActivity()).openMap();
                }
            }
        });
        mShareLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any activity implementing ChatContract.ChatView can start sharing. The dialog is
                // not dismissed here, and from other activities the tap does nothing.
                if (getActivity() instanceof ChatContract.ChatView) {
                    ((ChatContract.ChatView) getActivity()).openLocation();
                }
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
