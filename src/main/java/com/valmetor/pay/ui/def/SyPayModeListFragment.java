/*
 * A full-width dialog at the bottom of the screen lists pay modes for the user to pick. The host
 * passes a PayController through setController and a list through setPayList before initData runs.
 * initData builds the title from the controller and attaches a SyPayModeAdapter. The adapter's
 * selection goes to itemClick, which starts payment through the controller for some types and then
 * dismisses the dialog. The close view also dismisses it.
 */
package com.valmetor.pay.ui.def;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.xuhao.android.lib.fragment.BaseDialogFragment;

import com.valmetor.pay.PayController;
import com.valmetor.pay.PayLogger;
import com.valmetor.pay.R;
import com.valmetor.pay.data.SyPayModeBean;
import com.valmetor.pay.security.SpannableTextBuilder;
import com.valmetor.pay.ui.PayUiController;

import java.util.List;

public class SyPayModeListFragment extends BaseDialogFragment {

    /**
     * initData and itemClick call the controller without a null check, so setController must be
     * called before the dialog is shown.
     */
    private PayController mPayController;
    private TextView mTitle;
    private View mClose;
    private TextView mFavourablePrices;
    private RecyclerView mRecyclerView;
    private PayUiController mISyPayUICtrl;
    private List<SyPayModeBean.PayModeItem> mPayTypeList;

    /**
     * The arguments Bundle is empty and parseBundle reads nothing. All inputs arrive through the
     * setters instead.
     */
    public static SyPayModeListFragment newInstance() {
        SyPayModeListFragment fragment = new SyPayModeListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SyPayDialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_sy_pay_mode_list;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTitle = findViewById(R.id.tv_sy_pay_select_mode_title);
        mClose = findViewById(R.id.imv_sy_pay_list_close);
        mRecyclerView = findViewById(R.id.rlv_sy_pay_mode_list);
        mFavourablePrices = findViewById(R.id.tv_sy_pay_favourable_prices);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1f);
        setCancelable(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setHasFixedSize lets the RecyclerView skip measuring itself again when the adapter
        // contents change.
        mRecyclerView.setHasFixedSize(true);
    }

    public void setUIController(PayUiController uiController) {
        mISyPayUICtrl = uiController;
    }

    public void setController(PayController payController) {
        mPayController = payController;
    }

    public void setPayList(List<SyPayModeBean.PayModeItem> payList) {
        mPayTypeList = payList;
    }

    @Override
    protected void initData() {
        String ordertype = mPayController.getDialogTitle();
        String title = mPayController.getTitle();
        // Only the "amount" title type shows the amount heading. For example, an empty title with
        // amount "25.00" passes 支付金额：{25.00元} to SpannableTextBuilder.
        if (TextUtils.equals("amount", ordertype)) {
            String amount = mPayController.getAmount();
            if (TextUtils.isEmpty(title)) {
                title = "支付金额";
            }

            mTitle.setText(SpannableTextBuilder.of(title + "：" + "{" + amount + "元" + "}")
                    .textColor(0xffED6253)
                    .subColor(0xFF222222)
                    .build());

            String notifyUrl = mPayController.getNotifyUrl();
            // The favourable-prices line appears only when getNotifyUrl returns non-empty text,
            // and it then shows that text.
            if (!TextUtils.isEmpty(notifyUrl)) {
                mFavourablePrices.setVisibility(View.VISIBLE);
                mFavourablePrices.setText(notifyUrl);
            }
        } else {
            // Outside amount mode, an empty title leaves the title view with the text from its
            // layout.
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
        }

        // With no list set, no adapter is attached and the list shows nothing.
        if (null != mPayTypeList) {
            SyPayModeAdapter adapter = new SyPayModeAdapter(mPayTypeList, new OnPayModeSelectListener() {
                @Override
                public void onPayModeSelected(SyPayModeBean.PayModeItem item) {
                    if (null != item) {
                        itemClick(item);
                        PayLogger.info(item.payName);
                    }
                }
            });
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void setListener() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Types 1 to 4 pass the same code to payWithMode. Types 0, 6, 7 and any other value start
     * nothing, and a null payType is matched as an unknown type. Every non-null item still
     * dismisses the dialog, so picking one of those types only closes it.
     */
    private void itemClick(SyPayModeBean.PayModeItem item) {
        if (null != item) {
            switch (item.payType == null ? "" : item.payType) {
                case "0":
                    break;
                case "1":
                    mPayController.payWithMode("1");
                    PayLogger.info(item.payName);
                    break;
                case "2":
                    mPayController.payWithMode("2");
                    PayLogger.info(item.payName);
                    break;
                case "3":
                    mPayController.payWithMode("3");
                    PayLogger.info(item.payName);
                    break;
                case "4":
                    mPayController.payWithMode("4");
                    PayLogger.info(item.payName);
                    break;
                case "6":
                    break;
                case "7":
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

    public interface OnPayModeSelectListener {

        void onPayModeSelected(SyPayModeBean.PayModeItem item);
    }

}
