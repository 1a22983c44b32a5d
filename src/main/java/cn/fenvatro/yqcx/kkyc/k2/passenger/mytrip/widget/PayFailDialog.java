/*
 * Wraps a non-cancelable dialog builder that has a fixed layout and title. showPayFailReason fills
 * in the reason text and adds buttons chosen by the error code, and show then displays the result.
 * Because the buttons are added to the builder, showPayFailReason has to be called before show.
 * Each button reads the listener when it is clicked, so the listener can be set at any point
 * before then.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 支付失败弹框
 */

public class PayFailDialog {

    private Context mContext;
    private PayFailListener payFailListener;
    private final SYDialog.SYDialogBuilder dialogBuilder;
    private final TextView reasonView;

    public PayFailDialog(@NonNull Context context) {
        mContext = context;

        dialogBuilder = new SYDialog.SYDialogBuilder(context);
        dialogBuilder
                .setContentView(R.layout.dialog_daily_pay_fail)
                .setTitle(R.string.mytrip_daily_pay_fail)
                .setCancelable(false);
        // Looks up the reason view once here, so that showPayFailReason only needs to set its
        // text.
        reasonView = (TextView) dialogBuilder.getContentView().findViewById(R.id.mytrip_daily_dialog_pay_fail_reason);
    }

    public void showPayFailReason(int code) {
        // Code 152 gives one reason text and one button that calls onGoCharge. Any other code
        // gives a different text and two buttons, which call onRecharge and onBindCreditCard.
        if (code == 152) {
            reasonView.setText(mContext.getString(R.string.mytrip_daily_account_no_money_or_auth_fail));
            dialogBuilder.addAction(R.string.mytrip_go_charge, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int buttonPosition) {
                    if (payFailListener != null) {
                        payFailListener.onGoCharge();
                    }
                }
            });
        } else {
            reasonView.setText(mContext.getString(R.string.mytrip_daily_account_no_money_or_no_credit_card));
            dialogBuilder.addAction(R.string.mytrip_recharge, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int buttonPosition) {
                    if (payFailListener != null) {
                        payFailListener.onRecharge();
                    }
                }
            }).addAction(0, R.string.mytrip_bound_credit_card,
                    2, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int buttonPosition) {
                            if (payFailListener != null) {
                                payFailListener.onBindCreditCard();
                            }
                        }
                    });
        }
    }

    public void show() {
        if (dialogBuilder != null) {
            dialogBuilder.show();
        }
    }

    public void setPayFailListener(PayFailListener payFailListener) {
        this.payFailListener = payFailListener;
    }

    public interface PayFailListener {
        /**
         * 充值
         */
        void onRecharge();

        /**
         * 去充值
         */
        void onGoCharge();

        /**
         * 绑定信用卡
         */
        void onBindCreditCard();
    }
}
