/*
 * Drives the passenger's rating of a shuttle-bus driver. It loads driver details into the shared
 * driver view and switches the tag list and rating label when the rate changes. It also validates
 * and posts the rating, and broadcasts that the order was rated. onSubmit checks the input before
 * submitRating sends anything, and submitRating reads the same view state again to build the
 * request. While the request runs, the submit control is disabled and a progress dialog is shown.
 * Platform-rating fields are not collected here and are always sent as a two-quote placeholder.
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusDriverInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RedPackageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.xuhao.android.locationmap.location.sdk.OkLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Description : 周边班车乘客对司机评价
 */
public class BusDriverRateNewPresenter extends DriverRateNewPresenter {
    /**
     * 一堆评论
     */
    private List<DriverRateResponse> mDriverBetter = new ArrayList<>();
    /**
     * These are the tag lists for each rating band: refreshRate shows mDriverBad for rates 0 and
     * 1, mDriverNormal for 2 and mDriverBetter for 3 and 4.
     */
    private List<DriverRateResponse> mDriverNormal = new ArrayList<>();
    private List<DriverRateResponse> mDriverBad = new ArrayList<>();

    private List<DriverRateResponse> mPlatformBetter = new ArrayList<>();
    private List<DriverRateResponse> mPlatFormNormal = new ArrayList<>();
    private List<DriverRateResponse> mPlatformBad = new ArrayList<>();

    /**
     * Rating labels indexed by the rate given to refreshRate, from very bad at 0 to good at 4.
     * refreshRate reads this array only inside cases 0 to 4, so other values never index it.
     */
    private String[] mDriverRateLevel = new String[]{getString(R.string.driver_rate_text_very_bad),
            getString(R.string.driver_rate_text_bad), getString(R.string.driver_rate_text_normal),
            getString(R.string.driver_rate_text_need_improve), getString(R.string.driver_rate_text_good)};

    private RedPackageResponse mRedPackageResponse;

    private String mDriverId;

    /**
     * orderNo and serviceType go to the parent constructor; mOrderNo and mServiceType, used below,
     * are inherited.
     */
    public BusDriverRateNewPresenter(@NonNull DriverRateContract.DriverRateView view, String orderNo, int serviceType, String driverId) {
        super(view, orderNo, serviceType);
        mDriverId = driverId;
    }

    @Override
    public void initSpecialData(String orderNo) {
        mView.stopLoadingLayout();
    }

    @Override
    public void getDriverInfo(String driverId) {
        PaxOk.post(ApiUrls.driverDetailsUrl())
                .params("token", LoginManager.getToken())
                .params("driverId", driverId)
                .execute(new JsonBeanCallback<BusDriverInfoResponse>(getContext()) {
                    @Override
                    public void onSuccess(BusDriverInfoResponse response, Call call, okhttp3.Response httpResponse) {
                        // Only code 0 is acted on. Present data shows the driver, and null data
                        // shows the failure layout; other replies do nothing further here.
                        if (response != null && response.code == 0) {
                            if (response.data != null) {
                                DriverMsgResponse driverMsgResponse = new DriverMsgResponse();
                                driverMsgResponse.info = new DriverMsgResponse.InfoEntity();
                                driverMsgResponse.info.color = response.data.color;
                                driverMsgResponse.info.photoSrct = response.data.photoSrct;
                                driverMsgResponse.info.driverPhone = response.data.phone;
                                driverMsgResponse.info.licensePlates = response.data.licensePlates;
                                driverMsgResponse.info.driverId = response.data.driverId;
                                driverMsgResponse.info.driverName = response.data.name;
                                driverMsgResponse.info.modelDetail = response.data.modelDetail;
                                mView.showDriverInfo(driverMsgResponse);
                            } else {
                                mView.failLoadingLayout();
                            }
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.startLoadingLayout();
                    }

                    @Override
                    public void onAfter(BusDriverInfoResponse response, Exception e) {
                        super.onAfter(response, e);
                    }
                });
    }

    @Override
    public void refreshRate(int rate) {
        switch (rate) {
            case 0:
                mView.setDriverAdapter(mDriverBad);
                mView.showDriverRateText(mDriverRateLevel[rate]);
                break;
            case 1:
                mView.setDriverAdapter(mDriverBad);
                mView.showDriverRateText(mDriverRateLevel[rate]);
                break;
            case 2:
                mView.setDriverAdapter(mDriverNormal);
                mView.showDriverRateText(mDriverRateLevel[rate]);
                break;
            case 3:
                mView.setDriverAdapter(mDriverBetter);
                mView.showDriverRateText(mDriverRateLevel[rate]);
                break;
            case 4:
                mView.setDriverAdapter(mDriverBetter);
                mView.showDriverRateText(mDriverRateLevel[rate]);
                break;
            default:
                break;
        }
        mView.showDriverRateLayout();
    }

    @Override
    public void onSubmit(String driverGuid) {
        if (!mView.isRateDriver()) {
            String driverMessage = ResourceUtils.getString(R.string.driver_rate_add_star_driver);
            DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip, driverMessage, R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            if (mView.driverStarCount() < 4) {
                // The two-quote string is the sentinel that getCheckedDriverTags returns when no
                // tag is checked.
                if (TextUtils.equals(getCheckedDriverTags(mView.getRateDriverAdapter()), "\"\"") && mView.driverRateText().length() == 0) {
                    String driverRateMessage = ResourceUtils.getString(R.string.driver_rate_write_bad_reason_driver);
                    DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip, driverRateMessage, R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                // Example: 2 stars, no tags and the text bad pass the first check because the text
                // is not empty. They fail here, since length 3 lies between 1 and 4.
                if (mView.driverRateText().length() > 0 && mView.driverRateText().length() < 5) {
                    String driverRateLimitText = ResourceUtils.getString(R.string.driver_rate_limit_five);
                    DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip, driverRateLimitText, R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
            }
            submitRating(driverGuid);
        }

    }

    /**
     * Label and memo start as the two-quote sentinel and keep it if URL encoding throws. Otherwise
     * they become the URL-encoded tag list and the trimmed memo.
     */
    private void submitRating(String driverGuid) {
        String driverRateLabel = "\"\"";
        String memo = "\"\"";

        if (mView.isRateDriver()) {
            try {
                driverRateLabel = URLEncoder.encode(getCheckedDriverTags(mView.getRateDriverAdapter()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                memo = URLEncoder.encode(getRateMemo(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String mDriverScore = "";//司机评价等级

            // Star counts of 4 or more are clamped to a score of 5. Lower counts send the count
            // plus one, e.g. 2 stars sends 3.
            if (mView.driverStarCount() >= 4) {
                mDriverScore = "5";
            } else {
                mDriverScore = mView.driverStarCount() + 1 + "";
            }

            // An empty driverGuid skips the request without any message, and the page stays open.
            if (!TextUtils.isEmpty(driverGuid)) {
                String mLongitude = "";
                String mLatitude = "";
                // Without a current location, longitude and latitude are sent as empty strings.
                if (OkLocation.getCurrentLocation() != null) {
                    mLongitude = OkLocation.getCurrentLocation().getLongitude() + "";
                    mLatitude = OkLocation.getCurrentLocation().getLatitude() + "";
                }

                PaxOk.post(ApiUrls.customerAppraisalUrl())
                        .params("token", LoginManager.getToken())
                        .params("clientType", "0")
                        .params("orderNo", mOrderNo)
                        .params("driverId", driverGuid)
                        .params("memo", memo)
                        .params("evaluateScore", mDriverScore)
                        .params("evaluate", driverRateLabel)
                        .params("platformMemo", "\"\"")
                        .params("platformEvaluateScore", "\"\"")
                        .params("platformEvaluate", "\"\"")
                        .params("longitude", mLongitude)
                        .params("latitude", mLatitude)
                        .execute(new HttpJsonDataCallback(getContext()) {
                            @Override
                            public void onSuccess(HttpJSONData response, Call call, okhttp3.Response httpResponse) {
                                if (response != null) {
                                    // Statuses 0 and 123 both close the page after a toast. Status
                                    // 123 and every other nonzero status take their text from
                                    // ErrorMessages. Statuses other than 0 and 123 keep the page
                                    // open.
                                    if (response.getStatus() == 0) {
                                        showToast(getString(R.string.driver_rate_thank_for_rating));
                                        mView.finishPage();
                                    } else if (response.getStatus() == 123) {
                                        showToast(ErrorMessages.getErrorMessage(response.getStatus()));
                                        mView.finishPage();
                                    } else {
                                        showToast(ErrorMessages.getErrorMessage(response.getStatus()));
                                    }
                                }
                            }

                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                showPDialog();
                                mView.setSubmitState(false);
                            }

                            @Override
                            public void onAfter(HttpJSONData response, Exception e) {
                                super.onAfter(response, e);
                                closePDialog();
                                mView.setSubmitState(true);
                            }
                        });
            }

        } else {
            // Reached only when the view reports no rating at the moment submitRating runs.
            showToast(getString(R.string.driver_rate_add_rate));
        }
    }

    /**
     * 提取输入框的内容
     */
    private String getRateMemo() {
        // Whitespace-only input trims to empty and yields the two-quote sentinel.
        String memo = mView.driverRateText().trim();
        return "".equals(memo) ? "\"\"" : memo;
    }

    /**
     * Joins the titles of the checked tags in list order with commas; for example, checked A and B
     * give A,B once the trailing comma is stripped. With none checked, it returns the two-quote
     * sentinel that onSubmit tests for.
     */
    private String getCheckedDriverTags(RateDriverAdapter adapter) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getList().get(i).isChecked) {
                builder.append(adapter.getList().get(i).title);
                builder.append(",");
            }
        }
        String temp = builder.toString();
        if ("".equals(temp) || temp.length() <= 0) {
            return "\"\"";
        } else {
            String result = builder.toString();
            // A non-empty result always ends with the comma appended in the loop, so this strips
            // that comma.
            return ",".equals(result.substring(result.length() - 1, result.length()))
                    ? result.substring(0, result.length() - 1) : result;
        }
    }

    @Override
    public void notifyOrder() {
        Intent intent = new Intent();
        intent.putExtra("orderNo", mOrderNo);
        intent.putExtra("evaluation", true);
        switch (mServiceType) {
            // Service type 6 falls through to 7, so both use the daily child-order action. Type 10
            // uses the several-days action, and any other type uses the normal one.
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
