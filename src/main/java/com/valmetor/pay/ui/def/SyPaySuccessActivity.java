/*
 * Shows the screen after a successful payment. start puts one amount string into the extras, and
 * onCreate inflates the layout. initData reveals the amount row only when that string is
 * non-empty, and payComplete closes the screen.
 */
package com.valmetor.pay.ui.def;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.valmetor.pay.R;

/**
 * 支付成功页
 */
public class SyPaySuccessActivity extends AppCompatActivity {

    private static final String AMOUNT = "amount";

    private View mLayoutAmount;
    private TextView mTvAmount;

    public static void start(Context context, String amount) {
        Bundle bundle = new Bundle();
        bundle.putString(AMOUNT, amount);

        ActivityLauncher.startActivity(context, SyPaySuccessActivity.class, false, bundle);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sy_pay_success);

        mLayoutAmount = findViewById(R.id.layout_sy_pay_amount);
        mTvAmount = findViewById(R.id.tv_pay_success_amount);

        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String amount = extras.getString(AMOUNT);
            // An empty or missing amount leaves the amount row at the visibility set in its
            // layout.
            if (!TextUtils.isEmpty(amount)) {
                mLayoutAmount.setVisibility(View.VISIBLE);
                mTvAmount.setText(amount);
            }

        }
    }

    /**
     * The View parameter gives this method the signature of an XML onClick handler. It only
     * finishes the activity.
     */
    public void payComplete(View view) {
        finish();
    }
}
