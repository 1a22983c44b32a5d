/*
 * Presenter behind a driver-rating screen. It loads the selectable rating tags from the server and
 * sorts them into buckets by type. As the star level changes it swaps the driver bucket shown by
 * the view. On submit it checks low ratings for a reason, then posts the rating with the current
 * location. It also sends a local broadcast so the order screens can refresh. The six tag lists
 * are filled by initSpecialData and read by refreshRate, so tags only appear once that request has
 * succeeded.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter.RateDriverAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverMsgResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverRateResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.EvaluationResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RedPackageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class DriverRateNewPresenter extends AbsPresenter<DriverRateContract.DriverRateView> {


    /**
     * Driver tag buckets, appended to by groupDriverRates and never cleared here; refreshRate
     * hands one of them to the view's adapter according to the star level.
     */
    private List<DriverRateResponse> mDriverBetter = new ArrayList<>();
    private List<DriverRateResponse> mDriverNormal = new ArrayList<>();
    private List<DriverRateResponse> mDriverBad = new ArrayList<>();
    /**
     * Platform tag buckets, filled the same way from the response's evaluatePlatform list by
     * groupPlatformRates.
     */
    private List<DriverRateResponse> mPlatformBetter = new ArrayList<>();
    private List<DriverRateResponse> mPlatFormNormal = new ArrayList<>();
    private List<DriverRateResponse> mPlatformBad = new ArrayList<>();

    /**
     * Labels indexed directly by the 0-based star level in refreshRate, so the order must stay
     * very bad, bad, normal, needs improvement, good. Field initializers run after super(view)
     * returns, so getString can use whatever the base class set up.
     */
    private String[] mDriverRateLevel = {getString(R.string.driver_rate_text_very_bad), getString(R.string.driver_rate_text_bad), getString(R.string.driver_rate_text_normal),
            getString(R.string.driver_rate_text_need_improve), getString(R.string.driver_rate_text_good)};
    private RedPackageResponse mRedPackageResponse;
    /**
     * Sent as orderNo with the rating and put into the broadcast from notifyOrder.
     */
    protected String mOrderNo;
    /**
     * Chooses the broadcast action in notifyOrder.
     */
    protected int mServiceType;

    public DriverRateNewPresenter(@NonNull DriverRateContract.DriverRateView view, String orderNo, int serviceType) {
        super(view);
        mOrderNo = orderNo;
        mServiceType = serviceType;
    }


    /**
     * 初始化专车数据
     */
    public void initSpecialData(String evaluateFlag) {

        // The buckets are filled only when the bean parses, returnCode is "0" and the driver list
        // is non-empty. onAfter then stops the loading layout for any parsed bean, even one with a
        // non-zero code, and shows the failure layout only when the bean is null.
        PaxOk.post(ApiUrls.contentEvaluationUrl())
                .params("token", LoginManager.getToken())
                .execute(new JsonBeanCallback<EvaluationResponse>(getContext()) {

                    @Override
                    public void onAfter(EvaluationResponse evaluation, Exception e) {
                        finishEvaluateLoading(evaluation, e);
                    }

                    @Override
                    public void onSuccess(EvaluationResponse evaluation, Call call, Response response) {
                        handleEvaluateResult(evaluation, call, response);
                    }

                    public void handleEvaluateResult(EvaluationResponse evaluation, Call call, Response response) {
                        if (evaluation != null && "0".equals(evaluation.returnCode)) {
                            if (evaluation.evaluate.size() > 0) {
                                groupDriverRates(evaluation.evaluate);
                                // The platform list is grouped only inside the non-empty
                                // driver-list branch, so an empty driver list leaves both sets of
                                // buckets empty.
                                groupPlatformRates(evaluation.evaluatePlatform);
                                // The memo is shown only when the flag contains "P": "DP" with a
                                // memo shows it, while "D" or an empty memo does not.
                                if (!TextUtils.isEmpty(evaluateFlag) && evaluateFlag.contains("P") && !TextUtils.isEmpty(evaluation.memo)) {
                                    mView.setInfoVisible();
                                    mView.showInfo(evaluation.memo);
                                }
                            }
                        }
                    }

                    public void finishEvaluateLoading(EvaluationResponse evaluation, Exception e) {
                        // Inside the anonymous subclass, super reaches JsonBeanCallback's own
                        // onAfter, so the base behaviour still runs before the view is updated.
                        super.onAfter(evaluation, e);
                        if (evaluation != null) {
                            mView.stopLoadingLayout();
                        } else {
                            mView.failLoadingLayout();
                        }
                    }
                });
    }

    /**
     * 获取司机信息
     *
     * @param orderNo
     */
    public void getDriverInfo(String orderNo) {

        // orderId is always sent empty, and the driver is looked up by orderNo alone. This
        // callback starts the loading layout in onBefore but never stops it; it only switches to
        // the failure layout when no bean was parsed.
        PaxOk.post(ApiUrls.driverInfoUrl())
                .params("token", LoginManager.getToken())
                .params("orderId", "")
                .params("orderNo", orderNo)
                .execute(new JsonBeanCallback<DriverMsgResponse>(getContext()) {
                    @Override
                    public void onAfter(DriverMsgResponse driverMsg, Exception e) {
                        finishDriverInfoLoading(driverMsg, e);
                    }

                    @Override
                    public void onSuccess(DriverMsgResponse driverMsg, Call call, Response response) {
                        showDriverInfoResult(driverMsg, call, response);
                    }

                    public void showDriverInfoResult(DriverMsgResponse driverMsg, Call call, Response response) {
                        // A non-zero returnCode is ignored without any message, leaving the view
                        // as it was.
                        if (driverMsg != null && "0".equals(driverMsg.returnCode)) {
                            mView.showDriverInfo(driverMsg);
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.startLoadingLayout();
                    }

                    public void finishDriverInfoLoading(DriverMsgResponse driverMsg, Exception e) {
                        super.onAfter(driverMsg, e);
                        if (driverMsg == null) {
                            mView.failLoadingLayout();
                        }
                    }
                });
    }

    /**
     * 刷新评价显示
     *
     * @param level 评价星数
     */
    public void refreshRate(int level) {
        // level is the 0-based star index. Levels 0 and 1 share the bad tags, and 3 and 4 share
        // the better tags. Only level 4 enables submit here; for example, level 2 shows the normal
        // tags with label index 2 and submit disabled. A level outside 0..4 matches no case but
        // still shows the rating layout.
        switch (level) {
            case 0:
                mView.setDriverAdapter(mDriverBad);
                mView.showDriverRateText(mDriverRateLevel[level]);
                mView.setSubmitState(false);
                break;
            case 1:
                mView.setDriverAdapter(mDriverBad);
                mView.showDriverRateText(mDriverRateLevel[level]);
                mView.setSubmitState(false);
                break;
            case 2:
                mView.setDriverAdapter(mDriverNormal);
                mView.showDriverRateText(mDriverRateLevel[level]);
                mView.setSubmitState(false);
                break;
            case 3:
                mView.setDriverAdapter(mDriverBetter);
                mView.showDriverRateText(mDriverRateLevel[level]);
                mView.setSubmitState(false);
                break;
            case 4:
                mView.setDriverAdapter(mDriverBetter);
                mView.showDriverRateText(mDriverRateLevel[level]);
                mView.setSubmitState(true);
                break;
        }
        mView.showDriverRateLayout();

    }

    /**
     * 提交
     *
     * @param driverId
     */
    public void onSubmit(String driverId) {
        // Star counts below 4 (under five stars) need a reason. Either a checked tag or some text
        // is enough, but text, when present, must be at least 5 characters. For example, with
        // count 2, no tag and the text "slow" (4 characters), the second dialog appears. Length is
        // measured before trimming, while getRateMemo trims.
        if (mView.driverStarCount() < 4) {
            // getCheckedDriverTags returns two double-quote characters when nothing is checked, so
            // comparing with that literal means "no tag selected".
            if (TextUtils.equals(getCheckedDriverTags(mView.getRateDriverAdapter()), "\"\"") && mView.driverRateText().length() == 0) {
                DialogHelper.showSingleButtonDialogResTitle(getContext(), R.string.txt_tip, getString(R.string.driver_rate_write_bad_reason_driver), R.string.app_ok,
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dlg, int which) {
                                dlg.dismiss();
                            }
                        });
                return;
            }
            if (mView.driverRateText().length() > 0 && mView.driverRateText().length() < 5) {
                DialogHelper.showSingleButtonDialogResTitle(getContext(), R.string.txt_tip, getString(R.string.driver_rate_limit_five), R.string.app_ok,
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dlg, int which) {
                                dlg.dismiss();
                            }
                        });
                return;
            }
        }
        submitRating(driverId);
    }

    /**
     * Nothing is sent unless the view reports a rating was made, which otherwise shows a toast. An
     * empty driverId skips the request with no message.
     */
    private void submitRating(String driverId) {
        if (mView.isRateDriver()) {
            String evaluate, evaluateScore;
            try {
                // Java requires every platform to support UTF-8, so the fallback is not expected
                // to run in practice; it would send the same two-quote value used for "no tags".
                evaluate = URLEncoder.encode(getCheckedDriverTags(mView.getRateDriverAdapter()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                evaluate = "\"\"";
            }
            // The encoded memo is not used; the request sends the plain memo
            try {
                URLEncoder.encode(getRateMemo(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Converts the 0-based count to a 1..5 score: count 4 or more gives "5", and count 2
            // gives "3".
            if (mView.driverStarCount() >= 4) {
                evaluateScore = 5 + "";
            } else {
                evaluateScore = mView.driverStarCount() + 1 + "";
            }
            if (!TextUtils.isEmpty(driverId)) {
                String longitude = "";
                String latitude = "";
                // Without a current location, both coordinates are sent as empty strings.
                if (OkLocation.getCurrentLocation() != null) {
                    longitude = OkLocation.getCurrentLocation().getLongitude() + "";
                    latitude = OkLocation.getCurrentLocation().getLatitude() + "";
                }
                PaxOk.post(ApiUrls.customerAppraisalUrl())
                        .params("token", LoginManager.getToken())
                        .params("clientType", "0")
                        .params("orderNo", mOrderNo)
                        .params("driverId", driverId)
                        .params("memo", getRateMemo())
                        .params("evaluateScore", evaluateScore)
                        .params("evaluate", evaluate)
                        .params("platformMemo", "\"\"")
                        .params("platformEvaluateScore", "4")
                        .params("platformEvaluate", "\"\"")
                        .params("longitude", longitude)
                        .params("latitude", latitude)
                        .execute(new HttpJsonDataCallback(getContext()) {
                            @Override
                            public void onAfter(HttpJSONData jsonData, Exception e) {
                                finishRateRequest(jsonData, e);
                            }

                            @Override
                            public void onSuccess(HttpJSONData jsonData, Call call, Response response) {
                                handleRateResponse(jsonData, call, response);
                            }

                            public void handleRateResponse(HttpJSONData jsonData, Call call, Response response) {
                                if (jsonData != null) {
                                    // Status 0 thanks the user and closes the page. Status 123
                                    // shows its mapped message and also closes. Status 501 prefers
                                    // the server's msg text, and any other status shows the mapped
                                    // message. Only 0 and 123 close the page; a null body shows
                                    // nothing.
                                    if (jsonData.getStatus() == 0) {
                                        showToast(getString(R.string.driver_rate_thank_for_rating));
                                        mView.finishPage();
                                    } else if (jsonData.getStatus() == 123) {
                                        showToast(ErrorMessages.getMessage(jsonData.getStatus()));
                                        mView.finishPage();
                                    } else if (jsonData.getStatus() == 501) {
                                        try {
                                            // getString throws JSONException when msg is absent,
                                            // in which case no toast is shown at all.
                                            if (!TextUtils.isEmpty(jsonData.getResult().getString("msg"))) {
                                                showToast(jsonData.getResult().getString("msg"));
                                            } else {
                                                showToast(ErrorMessages.getMessage(jsonData.getStatus()));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showToast(ErrorMessages.getMessage(jsonData.getStatus()));
                                    }
                                }
                            }

                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                // The progress dialog and the disabled submit button block
                                // repeated taps while the request is in flight; finishRateRequest
                                // undoes both whatever the outcome.
                                showPDialog();
                                mView.setSubmitState(false);
                            }

                            public void finishRateRequest(HttpJSONData jsonData, Exception e) {
                                super.onAfter(jsonData, e);
                                closePDialog();
                                // Submit is re-enabled even after a success that has already
                                // called finishPage.
                                mView.setSubmitState(true);
                            }
                        });
            }
        } else {
            showToast(getString(R.string.driver_rate_add_rate));
        }
    }

    /**
     * The trimmed text is sent; blank input becomes two double-quote characters, the same empty
     * value used for tags. For example, "  good  " is sent as "good".
     */
    private String getRateMemo() {
        String memo = mView.driverRateText().trim();
        return "".equals(memo) ? "\"\"" : memo;
    }

    /**
     * Joins the titles of checked items in list order with commas. For example, checked "A" and
     * "B" build "A,B," and the trailing comma is cut to give "A,B". With nothing checked, the
     * result is two double-quote characters.
     */
    private String getCheckedDriverTags(RateDriverAdapter rateDriverAdapter) {
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < rateDriverAdapter.getList().size(); i++) {
            if (rateDriverAdapter.getList().get(i).isChecked) {
                tags.append(rateDriverAdapter.getList().get(i).title);
                tags.append(",");
            }
        }

        String tagsStr;
        if ("".equals(tags.toString()) || tags.toString().length() <= 0) {
            tagsStr = "\"\"";
        } else {
            tagsStr = tags.toString();
            // Each append ends with a comma, so when the builder is non-empty this always trims
            // the final one.
            if (",".equals(tagsStr.substring(tagsStr.length() - 1, tagsStr.length()))) {
                tagsStr = tagsStr.substring(0, tagsStr.length() - 1);
            }
        }
        return tagsStr;
    }

    /**
     * Each server entry becomes an unchecked tag whose id is its index in the whole server list,
     * so ids within one bucket can skip numbers. Entries whose type is not "better", "normal" or
     * "bad" are dropped. A null type throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    private void groupDriverRates(List<EvaluationResponse.EvaluateEntity> driverRates) {
        for (int i = 0; i < driverRates.size(); i++) {
            DriverRateResponse driverRate = new DriverRateResponse();
            driverRate.id = i;
            driverRate.isChecked = false;
            driverRate.title = driverRates.get(i).text;
            switch (driverRates.get(i).type) {
                case "better":
                    driverRate.type = driverRates.get(i).type;
                    mDriverBetter.add(driverRate);
                    break;
                case "normal":
                    driverRate.type = driverRates.get(i).type;
                    mDriverNormal.add(driverRate);
                    break;
                case "bad":
                    driverRate.type = driverRates.get(i).type;
                    mDriverBad.add(driverRate);
                    break;
            }
        }
    }

    /**
     * Mirrors groupDriverRates for the platform list, with ids again taken from the index in the
     * server list.
     */
    private void groupPlatformRates(List<EvaluationResponse.EvaluateEntity> platFormRates) {
        for (int i = 0; i < platFormRates.size(); i++) {
            DriverRateResponse driverRate = new DriverRateResponse();
            driverRate.id = i;
            driverRate.isChecked = false;
            driverRate.title = platFormRates.get(i).text;
            switch (platFormRates.get(i).type) {
                case "better":
                    driverRate.type = platFormRates.get(i).type;
                    mPlatformBetter.add(driverRate);
                    break;
                case "normal":
                    driverRate.type = platFormRates.get(i).type;
                    mPlatFormNormal.add(driverRate);
                    break;
                case "bad":
                    driverRate.type = platFormRates.get(i).type;
                    mPlatformBad.add(driverRate);
                    break;
            }
        }
    }

    /**
     * 通知订单页刷新
     */
    public void notifyOrder() {
        // Receivers get the order number and evaluation=true. Service types 6 and 7 map to the
        // daily action, 10 maps to the several-days action, and every other type maps to the
        // normal action. LocalBroadcastManager delivers only to receivers registered inside this
        // app process.
        Intent intent = new Intent();
        intent.putExtra("orderNo", mOrderNo);
        intent.putExtra("evaluation", true);

        switch (mServiceType) {
            case 6:
            case 7:
                intent.setAction("daily_child_order_evaluation");
                break;
            case 10:
                intent.setAction("several_days_child_order_evaluation");
                break;
            default:
                intent.setAction("normal_order_evaluation");
                break;
        }

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
