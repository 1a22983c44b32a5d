/*
 * Builds a tip dialog that has a message, a selectable icon and two buttons, cancel and call. Both
 * buttons report the current isSelect value to the listener and then dismiss. Tapping the icon
 * only notifies the listener and does not change isSelect, so the selection changes only when the
 * caller calls setSelect, which also updates the icon's selected state. The dialog object is
 * created only when the builder has a content view; without one, show does nothing.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 虚拟电话提醒弹框
 */

public class VirtualCallDialog {
    private Context mContext;
    private ImageView selectIcon;
    private TextView messageView;

    private boolean isSelect;
    private VirtualCallListener listener;
    private SYDialog.SYDialogBuilder dialogBuilder;
    private SYDialog dialog;

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Keeps the flag and the icon's selected state in step, and is the only way the flag changes
     * after construction.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        selectIcon.setSelected(isSelect);
    }

    public VirtualCallDialog(@NonNull Context context, String message) {
        mContext = context;
        dialogBuilder = new SYDialog.SYDialogBuilder(mContext);
        dialogBuilder.setContentView(R.layout.dialog_virtual_call_phone)
                .setTitle(R.string.app_tip)
                .addAction(R.string.cancel, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int buttonPosition) {
                        // The listener is read at click time, so setListener can be called after
                        // the dialog is built.
                        if (listener != null) {
                            listener.onCallCancel(isSelect);
                        }
                        dialog.dismiss();
                    }
                })
                .addAction(0, R.string.mytrip_virtual_number_call, 2, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int buttonPosition) {
                        if (listener != null) {
                            listener.onCallConfirm(isSelect);
                        }
                        dialog.dismiss();
                    }
                });
        // The icon, the message and the dialog itself are set up only inside this check.
        if (dialogBuilder.getContentView() != null) {
            View contentView = dialogBuilder.getContentView();
            selectIcon = (ImageView) contentView.findViewById(R.id.mytrip_virtual_notify_iv);
            messageView = (TextView) contentView.findViewById(R.id.mytrip_virtual_notify_message);
            messageView.setText(message);
            initView();
            initListener();
            dialog = dialogBuilder.create();
        }
    }

    private void initView() {
        // Shows the starting value of the flag, which is false unless it has been set.
        selectIcon.setSelected(isSelect);
    }

    private void initListener() {
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only notifies; toggling the selection is left to the listener, through
                    // setSelect.
                    listener.onIconClick();
                }
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        dialogBuilder.setCancelable(cancelable);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setListener(VirtualCallListener listener) {
        this.listener = listener;
    }

    public interface VirtualCallListener {
        void onCallCancel(boolean isSelect);

        void onCallConfirm(boolean isSelect);

        void onIconClick();
    }
}
