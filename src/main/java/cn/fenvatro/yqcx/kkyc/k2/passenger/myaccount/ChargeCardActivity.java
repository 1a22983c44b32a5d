/*
 * Lets the passenger redeem a recharge card by typing its password and pressing the charge button.
 * A text listener keeps the button and the clear icon in step with whether the trimmed input is
 * empty. On a click, the input and the network are checked again before valueCardPay posts the
 * password with the login token, customer id and city id. The request callbacks open a progress
 * dialog before sending and close it when done. On status 0 they clear the field, which through
 * the same text listener disables the button again.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonObjectCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import com.jakewharton.rxbinding.widget.RxTextView;

import okhttp3.Call;
import okhttp3.Response;
import rx.functions.Action1;

public class ChargeCardActivity extends BaseTitleBarActivityWithUIStuff {

    private EditText mEtCharge;
    private Button mBtnCharge;
    private TextView mTitle;
    private TopBarLeftBackAdapter mTopBarAdapter;
    private ImageView mClearInput;

    /**
     * Opens this screen with an empty bundle; isClear is passed to ActivityLauncher unchanged.
     */
    public static void start(Context context, boolean isClear) {
        Bundle bundle = new Bundle();
        ActivityLauncher.startActivity(context, ChargeCardActivity.class, isClear, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_charge_card;
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void findViews() {
        mEtCharge = (EditText) findViewById(R.id.charge_card_edt_num);
        mBtnCharge = (Button) findViewById(R.id.charge_card_btn);
        mTitle = (TextView) findViewById(R.id.tv_common_title);
        mClearInput = (ImageView) findViewById(R.id.img_clear_input);
    }

    @Override
    protected void initObjects() {
        mTopBarAdapter = new TopBarLeftBackAdapter(this);
    }

    @Override
    protected void initData() {
        // Blanks the base title so that only mTitle shows the screen name.
        setTitle("");
        mTitle.setText(getString(R.string.my_account_card));
        mTopbarView.setAdapter(mTopBarAdapter);
        // Stays disabled until the text listener sees non-blank input.
        mBtnCharge.setEnabled(false);
    }

    @Override
    protected void setListener() {
        // RxBinding's textChanges also emits the field's current text on subscription, so the
        // button and icon state are set right away.
        addSubscribe(RxTextView.textChanges(mEtCharge)
                .subscribe(new Action1<CharSequence>() {

                    @Override
                    public void call(CharSequence charSequence) {
                        onInputChanged(charSequence);
                    }

                    public void onInputChanged(CharSequence charSequence) {
                        // Reads and trims the field itself instead of using the emitted sequence.
                        // Input of only spaces therefore counts as empty, keeping the button
                        // disabled and the clear icon hidden.
                        if (TextUtils.isEmpty(mEtCharge.getText().toString().trim())) {
                            mBtnCharge.setEnabled(false);
                            mClearInput.setVisibility(View.GONE);
                        } else {
                            mBtnCharge.setEnabled(true);
                            mClearInput.setVisibility(View.VISIBLE);
                        }

                    }
                }));


        mBtnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The charge is started before the click is reported, so the click is reported
                // whether or not a request is actually sent.
                initCardPay();
                EventTracker.reportClick(getContext(),"01-01-241");
            }
        });

        mClearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires the text listener, which disables the button and hides
                // this icon.
                mEtCharge.setText("");
            }
        });
    }

    /**
     * Sends a request only when the trimmed input is non-empty and the device is online; each
     * other case shows its own toast and sends nothing. Example: an input of " ab " is sent as
     * "ab".
     */
    private void initCardPay() {
        if (!TextUtils.isEmpty(mEtCharge.getText().toString().trim())) {
            if (NetworkUtils.isConnected(getContext())) {
                valueCardPay(mEtCharge.getText().toString().trim());
            } else {
                showToast(getString(R.string.network_connect_exception));
            }
        } else {
            showToast(getString(R.string.my_account_chagecard_num_notnull));
        }

    }

    public void valueCardPay(String pwd) {
        String url = ApiUrls.batchRechargeCardUrl();
        // The password arrives already trimmed and is sent as batchCardPwd, alongside the token,
        // customer id and city id.
        PostRequest request = PaxOk.post(url)
                .params("token", LoginManager.getToken())
                .params("customerId", LoginManager.getCustomerId())
                .params("cityId", PaxApplication.preferences.getCityId())
                .params("batchCardPwd", pwd);
        request.execute(new JsonObjectCallback(getContext()) {
            @Override
            public void onSuccess(HttpJSONData httpResponse, Call call, Response response) {
                handleSuccess(httpResponse, call, response);
            }

            @Override
            public void onAfter(HttpJSONData o, Exception e) {
                handleAfter(o, e);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The dialog opened here is closed by handleAfter once the request ends.
                showPDialog();
            }

            public void handleSuccess(HttpJSONData httpResponse, Call call, Response response) {
                // Status 0 shows the success toast and clears the field for the next card; any
                // other status is turned into a message by ErrorMessages.
                switch (httpResponse.getStatus()) {
                    case 0:
                        showToast(getString(R.string.my_account_suss));
                        mEtCharge.setText("");
                        break;
                    default:
                        showToast(ErrorMessages.getErrorMessage(httpResponse.getStatus()));
                        break;
                }
            }

            public void handleAfter(HttpJSONData httpResponse, Exception e) {
                super.onAfter(httpResponse, e);
                closePDialog();
            }
        });
    }
}
