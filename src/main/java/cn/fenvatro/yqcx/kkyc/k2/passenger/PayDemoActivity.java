/*
 * Provides a test screen for the payment SDK. The user enters an amount and an order number, then
 * picks list style, channel, scene and pay mode from four spinners. The spinner listeners
 * translate each selected position into a string or int code kept in a field. Tapping the pay
 * button hides the keyboard and calls syPay, which validates the input, reads the current location
 * if one is known and hands everything, with the login token, to a PayLauncher. Payment results
 * only reach the log.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.valmetor.pay.PayCallback;
import com.valmetor.pay.PayLauncher;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class PayDemoActivity extends BaseTitleBarActivityWithUIStuff {
    private EditText mPayAmount;
    private EditText mOrderNo;
    private Spinner mStyle;
    /**
     * Set only by the style spinner's listener. It stays null until that listener fires, and in
     * that case null is passed as the dialog title.
     */
    private String mListStyle;
    private Spinner mSpinnerChannelId;
    private Spinner mActionType;
    private Spinner mPayType;

    /**
     * These defaults match the listeners' fallback values: scene 1, pay mode "-1" and channel "1".
     */
    private int mPayAction = 1;
    private String mPayMode = "-1";
    private String mChannelId = "1";

    public static void start(Context context) {
        // Launches with an empty bundle, and parseBundle reads nothing from it.
        Bundle bundle = new Bundle();
        ActivityLauncher.start(context, PayDemoActivity.class, false, bundle);
    }


    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_pay_demo;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.btn_pay_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard first, then starts the payment.
                PayDemoActivity.this.hideSoftInput(PayDemoActivity.this);
                syPay();
            }
        });
        mPayAmount = (EditText) findViewById(R.id.sy_pay_demo_amount);
        mOrderNo = (EditText) findViewById(R.id.sy_pay_demo_order_id);
        mStyle = (Spinner) findViewById(R.id.sy_pay_demo_style);
        mSpinnerChannelId = (Spinner) findViewById(R.id.sy_pay_demo_channel);
        mActionType = (Spinner) findViewById(R.id.sy_pay_demo_action_type);
        mPayType = (Spinner) findViewById(R.id.sy_pay_demo_pay_type);
        // The filter looks only at dest, the text already in the box. Returning "" rejects the
        // insertion, and returning null accepts it unchanged.
        mPayAmount.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = dest.toString();
                int count = text.length();
                // Once 20 characters are present, nothing more can be inserted anywhere.
                if (count >= 20) {
                    return "";
                }
                if (text.contains(".")) {
                    // Blocks edits that end more than two places after the dot. With "12.34" the
                    // dot is at index 2, so typing at the end (dend 5) gives 3 > 2 and is
                    // rejected, while typing at index 1 gives -1 and is accepted.
                    if (dend - text.indexOf(".") > 2) {
                        return "";
                    }
                }
                return null;
            }
        }});
        // Puts the cursor after any existing text.
        mPayAmount.setSelection(mPayAmount.getText().toString().trim().length());
    }


    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        setTitle("小约支付");
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        // Gives the top bar a back arrow on the left.
        mTopbarView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        mStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 selects "amount". Every other position, including 0, selects "title".
                if (i == 1) {
                    mListStyle = "amount";
                } else {
                    mListStyle = "title";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("SyPayLib", "什么都没有选");
            }
        });
        mSpinnerChannelId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 to 3 map to channel id i + 1 as a string. Any other position falls
                // back to "1".
                switch (i) {
                    case 0:
                        mChannelId = "1";
                        break;
                    case 1:
                        mChannelId = "2";
                        break;
                    case 2:
                        mChannelId = "3";
                        break;
                    case 3:
                        mChannelId = "4";
                        break;
                    default:
                        mChannelId = "1";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("SyPayLib", "什么都没有选");

            }
        });
        mActionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SyPayLib", "选择了\t" + i);
                // Positions 0 to 2 map to the same scene number, and others fall back to 1. Scene
                // 0 is the only one for which syPay requires an order number.
                switch (i) {
                    case 0:
                        mPayAction = 0;
                        break;
                    case 1:
                        mPayAction = 1;
                        break;
                    case 2:
                        mPayAction = 2;
                        break;
                    default:
                        mPayAction = 1;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("SyPayLib", "什么都没有选");
            }
        });
        mPayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SyPayLib", "选择了\t" + i);
                // Pay-mode codes do not follow position order. For example, position 2 gives "4",
                // position 3 gives "3" and position 6 gives "0". Position 0 and unknown positions
                // give "-1".
                switch (i) {
                    case 0:
                        mPayMode = "-1";
                        break;
                    case 1:
                        mPayMode = "1";
                        break;
                    case 2:
                        mPayMode = "4";
                        break;
                    case 3:
                        mPayMode = "3";
                        break;
                    case 4:
                        mPayMode = "7";
                        break;
                    case 5:
                        mPayMode = "6";
                        break;
                    case 6:
                        mPayMode = "0";
                        break;
                    case 7:
                        mPayMode = "2";
                        break;
                    default:
                        mPayMode = "-1";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("SyPayLib", "什么都没有选");

            }
        });
    }

    private void syPay() {
        String payAmount = mPayAmount.getText().toString().trim();
        String orderId = mOrderNo.getText().toString().trim();

        // Checks run in order, and an empty amount is reported first. An empty order number is
        // rejected only when the scene is 0, so other scenes may send an empty order id.
        if (TextUtils.isEmpty(payAmount)) {
            showToast("请输入支付金额");
        } else if (mPayAction == 0 && TextUtils.isEmpty(orderId)) {
            showToast("请输入订单号");
        } else {
            // Without a current location, both coordinates are sent as empty strings. Otherwise
            // the doubles become text through concatenation.
            String lat = "";
            String lon = "";
            OkLocationInfo locationInfo = OkLocation.getCurrentLocation();
            if (locationInfo != null) {
                lat = locationInfo.getLatitude() + "";
                lon = locationInfo.getLongitude() + "";
            }
            // The token is read from LoginManager at tap time and may be empty before login. The
            // source is fixed to 1, and the notify URL, product name and biz code are fixed demo
            // strings.
            PayLauncher launcher = new PayLauncher.PayLauncherBuilder(this)
                    .setToken(LoginManager.getToken())// token
                    .setChannelId(mChannelId) //渠道号
                    .setSources(1) // 设置订单来源
                    .setScene(mPayAction)
                    .setAmount(payAmount)
                    .setPayMode(mPayMode) // 设置支付方式
                    .setOrderNo(orderId) // 设置订单号
                    .setDialogTitle(mListStyle)
                    .setLocation(lat, lon)//位置信息
                    .setNotifyUrl("已减免xx元，xx已支付xx元")
                    .setProductName("小约支付")//品牌名称
                    .setBizCode("http://fm.example/")//设置标题链接
                    .setCallback(new PayCallback() {
                        // Each outcome is only logged under the SyPayLib tag; the screen shows
                        // nothing.
                        @Override
                        public void onSuccess(String s) {
                            Log.d("SyPayLib", "支付成功： " + s);
                        }

                        @Override
                        public void onError(int i, String s) {
                            Log.d("SyPayLib", "支付失败： " + s + "\tcode= " + i);
                        }

                        @Override
                        public void onCancel(String s) {
                            Log.d("SyPayLib", "支付取消： " + s);
                        }
                    }).build();
            // Nothing happens after send here; all results arrive through the callback above.
            launcher.send();
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity {@link Activity}
     */
    public void hideSoftInput(Activity activity) {
        // Every step is null-checked. peekDecorView returns null instead of creating the decor
        // view when none exists yet, so calling this too early does nothing.
        if (activity != null && activity.getWindow() != null) {
            View view = activity.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // Flag 0 hides the keyboard regardless of how it was shown.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }
}
