/*
 * Shows a bottom payment dialog that runs in two steps. First the rider types a trip amount, and
 * the next button asks TaxiPaymentPresenter for the payable amount. When that arrives, the dialog
 * swaps to a second layout showing fact, total and discount amounts, and the same button starts
 * the real payment. mOneStep decides which call the button makes: it is cleared on the first
 * click, set back when the amount request fails and reset on destroy. Results go out through
 * PayListener, and closing goes through CloseDialogListener.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.AmountTextWatcher;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.PayListener;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.KeyboardUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.NumberFormatter;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.progressbar.ProgressDialog;

/**
 * 支付的主界面
 */
public class TaxiPaymentDialogFragment extends BaseDialogFragment implements PaymentDialogContract.PaymentDialogView {
    /**
     * Lets the host decide how to close the dialog, because the close icon never dismisses it
     * directly.
     */
    public interface CloseDialogListener {
        void onCloseDialog(DialogInterface dialog);
    }

    private LinearLayout mLayoutOneStep;
    private ImageView mImvPaymentClose;
    private EditText mEtInputAmount;
    private TextView mTvDispatchAmount;
    private Button mBtnPaymentNext;
    private LinearLayout mLayoutTwoStep;
    private TextView mTvFactCost;
    private TextView mTvTotalCost;
    private LinearLayout mLayoutCouponCost;
    private TextView mTvCouponDesc;
    private TextView mTvCouponCost;
    private LinearLayout mLayoutPaymentWechat;
    private LinearLayout mLayoutPaymentAli;
    private ImageView mImvWechat;
    private ImageView mImvAli;

    /**
     * Created on first use and reused for every later loading call.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Slide-in animation played once on the second-step layout when it appears.
     */
    private Animation mAnimation;

    private TaxiPaymentPresenter mPaymentPresenter;
    private PayListener mSuccessListener;

    private int mServiceType;// 服务类型
    private String mOrderId;
    private int mOrderStatus;
    /**
     * Raw value from the host; initData replaces it with the one-decimal formatted text when it is
     * positive.
     */
    private String mDispatchAmount;// 加惠打车费用
    /**
     * True while the next button should request the payable amount, false once it should start the
     * payment.
     */
    private boolean mOneStep = true;
    /**
     * Defaults to an empty string, so the extra-charge text still formats if the host never sets a
     * message.
     */
    private String mDispatchAmountMsg = "";
    private CloseDialogListener mCloseDialogListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PaymentFragmentDialog);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_taxi_trip_pay_dialog;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        LinearLayout layoutContent = (LinearLayout) findViewById(R.id.layout_taxi_payment_dialog);
        mLayoutOneStep = (LinearLayout) findViewById(R.id.layout_taxi_payment_one_step);
        mImvPaymentClose = (ImageView) findViewById(R.id.imv_taxi_payment_close);
        mEtInputAmount = (EditText) findViewById(R.id.et_taxi_curr_trip_cost);
        mTvDispatchAmount = (TextView) findViewById(R.id.tv_taxi_payment_dispatch_cost);
        mBtnPaymentNext = (Button) findViewById(R.id.btn_taxi_payment_next);
        mLayoutTwoStep = (LinearLayout) findViewById(R.id.layout_taxi_payment_two_step);
        mTvFactCost = (TextView) findViewById(R.id.tv_taxi_payment_fact_cost);
        mTvTotalCost = (TextView) findViewById(R.id.tv_taxi_payment_total_cost);
        mLayoutCouponCost = (LinearLayout) findViewById(R.id.layout_taxi_payment_coupon_cost);
        mTvCouponDesc = (TextView) findViewById(R.id.tv_taxi_payment_coupon_desc);
        mTvCouponCost = (TextView) findViewById(R.id.tv_taxi_payment_coupon_cost);
        mLayoutPaymentWechat = (LinearLayout) findViewById(R.id.layout_taxi_payment_wechat);
        mLayoutPaymentAli = (LinearLayout) findViewById(R.id.layout_taxi_payment_ali);
        mImvWechat = (ImageView) findViewById(R.id.imv_taxi_payment_wechat_selected);
        mImvAli = (ImageView) findViewById(R.id.imv_taxi_payment_ali_selected);

        ViewCompat.setElevation(layoutContent, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mBtnPaymentNext, getResources().getDimension(R.dimen.elevation));

    }

    @Override
    protected void initObjects() {
        mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in_anim);
        // The order id is read only here, so setOrderId must be called before the views are set up
        // or the presenter gets null.
        mPaymentPresenter = new TaxiPaymentPresenter(this, mOrderId);
    }

    @Override
    protected void initData() {
        // Stays disabled until the amount watcher sees a usable input.
        mBtnPaymentNext.setEnabled(false);
        // WeChat is the default payment choice.
        mImvWechat.setSelected(true);
        mImvAli.setSelected(false);

        // Hides the extra-charge line for the literal text "null" and for any amount that parses
        // to zero or less; for example, "0" hides it and "5" shows it as the formatted charge.
        if("null".equals(mDispatchAmount) || CoordinateParser.parseDouble(mDispatchAmount) <= 0) {
            mTvDispatchAmount.setVisibility(View.GONE);
        } else {
            mTvDispatchAmount.setVisibility(View.VISIBLE);
            mDispatchAmount = NumberFormatter.formatOneDecimal(mDispatchAmount);
            // The amount must be formatted before this, because the same field is both displayed
            // and kept.
            String format = ResourceUtils.getString(R.string.taxi_extra_charge, mDispatchAmount, mDispatchAmountMsg);
            mTvDispatchAmount.setText(format);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(.95f);
        // Back and outside touches cannot close the dialog, so the close icon and the payment
        // result are the only ways out.
        setCancelable(false);
    }

    @Override
    protected void setListener() {
        mEtInputAmount.addTextChangedListener(new AmountTextWatcher(mEtInputAmount) {
            @Override
            public void updateBtnEnable(Editable s) {
                // Reports a click event on every text change, not only on submission.
                EventTracker.reportClick(getContext(), EventTracker.getOrderCode145(mServiceType, mOrderStatus));
                // Disables the button for empty text, exactly "0", or text starting with "."; for
                // example, ".5" and "0" disable it, while "0.5" and "12" enable it.
                if(TextUtils.isEmpty(s) || "0".equals(s.toString()) || s.toString().startsWith(".")) {
                    mBtnPaymentNext.setEnabled(false);
                } else {
                    mBtnPaymentNext.setEnabled(true);
                }
            }
        });
        mImvPaymentClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a close listener this only hides the keyboard; the dialog stays open and
                // no event is reported.
                KeyboardUtils.hideKeyboard(getActivity(), mEtInputAmount);
                if(mCloseDialogListener != null) {
                    mCloseDialogListener.onCloseDialog(getDialog());
                    EventTracker.reportClick(getContext(), EventTracker.getOrderCode143Or144(mOneStep, mServiceType, mOrderStatus));
                }
            }
        });

        mBtnPaymentNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity(), mEtInputAmount);
                EventTracker.reportClick(getContext(), EventTracker.getOrderCode148Or151(mOneStep, mServiceType, mOrderStatus));
                if(mOneStep) {
                    // Cleared before the request returns, so a second quick click goes to payment;
                    // onPayInfoFailed sets it back on failure.
                    mOneStep = false;
                    // Chooses the state passed with the amount request from the order status: 35
                    // gives 6, and 40 or more gives 4.
                    int state = mOrderStatus < 40 ? 6 : 4;
                    mPaymentPresenter.paymentNextStep(mEtInputAmount.getText().toString().trim(), state, getPayType());
                } else {
                    // On the second step the amount has already been fetched, so only the pay type
                    // is sent.
                    mPaymentPresenter.payment(getActivity(), getPayType());
                }
            }
        });

        mLayoutPaymentWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two choices are toggled together, so exactly one selection indicator stays
                // set.
                mImvWechat.setSelected(true);
                mImvAli.setSelected(false);
                EventTracker.reportClick(getContext(), EventTracker.getOrderCode147(mServiceType, mOrderStatus));
            }
        });

        mLayoutPaymentAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImvWechat.setSelected(false);
                mImvAli.setSelected(true);
                EventTracker.reportClick(getContext(), EventTracker.getOrderCode153(mServiceType, mOrderStatus));
            }
        });

    }

    /**
     * Maps the selected indicator to a TaxiPayPresenter pay type; Ali wins if both are selected,
     * and -1 is returned if neither is.
     */
    private int getPayType() {
        int payType = -1;
        if(mImvWechat.isSelected()) {
            payType = TaxiPayPresenter.TYPE_PAYMENT_WECHAT;
        }
        if(mImvAli.isSelected()) {
            payType = TaxiPayPresenter.TYPE_PAYMENT_ALI;
        }
        return payType;
    }

    @Override
    public void switchNextStep(final String btnText) {
        // Runs 80 ms later, so setNextStepData, which the presenter calls right after this, has
        // already filled the second-step views before they appear.
        mBtnPaymentNext.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the first-step input so a later return to step one starts empty.
                mEtInputAmount.setText("");
                mLayoutOneStep.setVisibility(View.GONE);
                mLayoutTwoStep.setVisibility(View.VISIBLE);
                mLayoutTwoStep.startAnimation(mAnimation);
                // Set after clearing the input, so the button ends up enabled whatever the watcher
                // did with the empty text.
                mBtnPaymentNext.setEnabled(true);
                mBtnPaymentNext.setText(btnText);
            }
        }, 80);
    }

    @Override
    public void setNextStepData(String factAmount, String totalAmount, String disCountAmountMsg, String disCountAmount) {
        mTvFactCost.setText(ResourceUtils.getString(R.string.taxi_unit_rmb_format, factAmount));
        mTvTotalCost.setText(ResourceUtils.getString(R.string.taxi_unit_rmb_format, totalAmount));
        // The discount message is shown with a full-width colon appended.
        mTvCouponDesc.setText(disCountAmountMsg + "：");
        mTvCouponCost.setText(ResourceUtils.getString(R.string.taxi_unit_rmb_sub_format, disCountAmount));
        double amount = CoordinateParser.parseDouble(factAmount);
        // The presenter passes a blank discount when none applies, which hides the coupon row.
        mLayoutCouponCost.setVisibility(TextUtils.isEmpty(disCountAmount) ? View.GONE : View.VISIBLE);
        // Both payment method rows are hidden when the fact amount parses to zero or less, for
        // example "0.0", since nothing is left to pay.
        mLayoutPaymentWechat.setVisibility(amount <= 0 ? View.GONE : View.VISIBLE);
        mLayoutPaymentAli.setVisibility(amount <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoadingDialog() {
        // Skips the progress dialog when the activity is gone or finishing, since showing it then
        // could fail.
        if(getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }
        try {
            // Built lazily with the current activity and kept for later calls; outside touches
            // cannot dismiss it.
            if(mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            if(!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            Logger.e("TaxiPayment", e.getMessage());
        }
    }

    @Override
    public void closeLoadingDialog() {
        // Does nothing if loading was never shown.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPayStart(int payType) {
        if(mSuccessListener != null) {
            mSuccessListener.onPayStatus(payType, true);
        }
    }

    @Override
    public void onPayEnd(int payType) {
        if(mSuccessListener != null){
            mSuccessListener.onPayStatus(payType, false);
        }
    }

    @Override
    public void onPaySuccess(int payType) {
        // Dismisses allowing state loss so success can still close the dialog after the host has
        // saved its state, before the listener is told.
        this.dismissAllowingStateLoss();
        if(mSuccessListener != null){
            mSuccessListener.onPaySuccess(payType);
        }
    }

    @Override
    public void onPayInfoFailed() {
        // Lets the next button request the amount again after a failed request.
        mOneStep = true;
    }

    public void setPaySuccessListener(PayListener successListener) {
        mSuccessListener = successListener;
    }

    public void setServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    public void setOrderId(@NonNull String orderId) {
        mOrderId = orderId;
    }

    public void setOrderStatus(int orderStatus) {
        mOrderStatus = orderStatus;
    }

    public void setTvDispatchAmount(String dispatchAmount) {
        mDispatchAmount = dispatchAmount;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the step flag so a reused instance starts again at step one.
        mOneStep = true;
    }

    public void setDispatchAmountMsg(String dispatchAmountMsg) {
        mDispatchAmountMsg = dispatchAmountMsg;
    }

    public void setCloseDialogListener(CloseDialogListener closeDialogListener) {
        mCloseDialogListener = closeDialogListener;
    }

    /**
     * Shows nothing when the string resource resolves to empty text.
     */
    public void showToast(@StringRes int msgId) {
        String string = ResourceUtils.getString(msgId);
        if(!TextUtils.isEmpty(string)) {
            Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
        }
    }
}
