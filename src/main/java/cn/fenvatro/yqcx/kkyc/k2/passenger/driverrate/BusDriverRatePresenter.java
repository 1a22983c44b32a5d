/*
 * Drives the screen where a passenger rates a bus driver and the platform, relaying results
 * between the view and HTTP requests. Driver details are fetched and copied into a
 * DriverMsgResponse for the view, and each star level (0 to 4) selects a tag list and a label for
 * the driver or platform section. onSubmit checks the view's stars, tags and text in a fixed
 * order, and only when every check passes does submitEvaluation encode the input and post it.
 * fetchRedPacket stores its response in a field that share later reads, so share does nothing
 * until a fetch has succeeded. notifyOrder announces the evaluation through a local broadcast.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter.RateDriverAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter.RatePlatformAdapter;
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
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import com.xuhao.android.locationmap.location.sdk.OkLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Uses mView, mOrderNo and mServiceType, which are not declared here and so come from
 * DriverRatePresenter; the constructor passes the order number and service type up to it.
 */
public class BusDriverRatePresenter extends DriverRatePresenter {
    /**
     * Tag lists handed to the view by star level: the Bad lists for levels 0 and 1, the Normal
     * lists for 2, and the Better lists for 3 and 4.
     */
    private List<DriverRateResponse> mDriverBetter = new ArrayList<>();
    private List<DriverRateResponse> mDriverNormal = new ArrayList<>();
    private List<DriverRateResponse> mDriverBad = new ArrayList<>();
    private List<DriverRateResponse> mPlatformBetter = new ArrayList<>();
    private List<DriverRateResponse> mPlatFormNormal = new ArrayList<>();
    private List<DriverRateResponse> mPlatformBad = new ArrayList<>();
    /**
     * Five labels indexed directly by star level 0 to 4; the platform section reuses them, so both
     * sections show the same wording for a level.
     */
    private String[] mDriverRateLevel;
    private String mDriverId;
    private RedPackageResponse mRedPackageResponse;
    public BusDriverRatePresenter(@NonNull DriverRateContract.DriverPlatformRateView view, String orderNo, int serviceType,
                                  String driverId) {
        super(view, orderNo,serviceType);
        // The order of this array is the index contract used by refreshRate and
        // refreshPlatformRate, so reordering it changes which label each star level shows.
        mDriverRateLevel = new String[]{getString(R.string.driver_rate_text_very_bad),
                getString(R.string.driver_rate_text_bad),
                getString(R.string.driver_rate_text_normal),
                getString(R.string.driver_rate_text_need_improve),
                getString(R.string.driver_rate_text_good)};
        mDriverId = driverId;
    }

    @Override
    public void initSpecialData(String orderNo) {
        // The order number is not used; the only effect is ending the loading state that
        // getDriverInfo may have started.
        mView.stopLoadingLayout();

    }

    /**
     * 加载驾驶人信息
     */
    @Override
    public void getDriverInfo(String driverId) {
        // Posts the login token and driver id; the view enters its loading layout in onBefore,
        // before the request goes out.
        PostRequest request = PaxOk.post(ApiUrls.driverDetailsUrl())
                .params("token", LoginManager.getToken())
                .params("driverId", driverId);
         request.execute(new JsonBeanCallback<BusDriverInfoResponse>(
                getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.startLoadingLayout();
            }

            @Override
            public void onSuccess(BusDriverInfoResponse infoResponse, Call call, Response response) {
                // A null response or a non-zero code falls through without any call to the view,
                // so the loading layout is neither stopped nor failed on that path.
                if (infoResponse != null && infoResponse.code == 0) {
                    if (infoResponse.data != null) {
                        // Copies the bus driver record into the shape the view expects, renaming
                        // phone to driverPhone and name to driverName along the way.
                        DriverMsgResponse driverMsg = new DriverMsgResponse();
                        driverMsg.info = new DriverMsgResponse.InfoEntity();
                        driverMsg.info.color = infoResponse.data.color;
                        driverMsg.info.photoSrct = infoResponse.data.photoSrct;
                        driverMsg.info.driverPhone = infoResponse.data.phone;
                        driverMsg.info.licensePlates = infoResponse.data.licensePlates;
                        driverMsg.info.driverId = infoResponse.data.driverId;
                        driverMsg.info.driverName = infoResponse.data.name;
                        driverMsg.info.modelDetail = infoResponse.data.modelDetail;
                        mView.showDriverInfo(driverMsg);
                    } else {
                        mView.failLoadingLayout();
                    }
                }
            }

            @Override
            public void onAfter(BusDriverInfoResponse infoResponse, Exception e) {
                // Only the base callback's onAfter runs here; no extra cleanup is done once the
                // request finishes.
                super.onAfter(infoResponse, e);
            }
        });
    }

    @Override
    public void refreshRate(int rateLevel) {
        // Maps the 0-based star level to a tag list and label, e.g. level 1 gives mDriverBad with
        // the second label, while level 3 gives mDriverBetter with the fourth label.
        switch (rateLevel) {
            case 0:
                mView.setDriverAdapter(mDriverBad);
                mView.showDriverRateText(mDriverRateLevel[rateLevel]);
                break;
            case 1:
                mView.setDriverAdapter(mDriverBad);
                mView.showDriverRateText(mDriverRateLevel[rateLevel]);
                break;
            case 2:
                mView.setDriverAdapter(mDriverNormal);
                mView.showDriverRateText(mDriverRateLevel[rateLevel]);
                break;
            case 3:
                mView.setDriverAdapter(mDriverBetter);
                mView.showDriverRateText(mDriverRateLevel[rateLevel]);
                break;
            case 4:
                mView.setDriverAdapter(mDriverBetter);
                mView.showDriverRateText(mDriverRateLevel[rateLevel]);
                break;
            // Levels outside 0 to 4 leave the adapter and text unchanged, but the rate layout
            // below is still shown.
            default:
                break;
        }
        mView.showDriverRateLayout();
    }

    @Override
    public void refreshPlatformRate(int rateLevel) {
        // Same mapping as refreshRate, but it fills the platform section and uses the platform tag
        // lists.
        switch (rateLevel) {
            case 0:
                mView.setPlatformAdapter(mPlatformBad);
                mView.showPlatformRateText(mDriverRateLevel[rateLevel]);
                break;
            case 1:
                mView.setPlatformAdapter(mPlatformBad);
                mView.showPlatformRateText(mDriverRateLevel[rateLevel]);
                break;
            case 2:
                mView.setPlatformAdapter(mPlatFormNormal);
                mView.showPlatformRateText(mDriverRateLevel[rateLevel]);
                break;
            case 3:
                mView.setPlatformAdapter(mPlatformBetter);
                mView.showPlatformRateText(mDriverRateLevel[rateLevel]);
                break;
            case 4:
                mView.setPlatformAdapter(mPlatformBetter);
                mView.showPlatformRateText(mDriverRateLevel[rateLevel]);
                break;
            default:
                break;
        }
        mView.showPlatformRateLayout();
    }

    @Override
    public void onSubmit(String driverId) {
        // Checks run in order: driver stars, driver reasons, platform stars, platform reasons; the
        // first failure shows a dialog and stops the submission.
        if (!mView.isRateDriver()) {
            String msg = ResourceUtils.getString(R.string.driver_rate_add_star_driver);
            DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip,msg,
                    R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // Star counts are 0-based, so values below 4 are displayed scores of 1 to 4; only
            // those low scores need a reason.
            if (mView.driverStarCount() < 4) {
                // The tag helper returns the two-character string "" (quotes included) when
                // nothing is checked, so this equality tests for no tags selected together with an
                // empty comment.
                if (TextUtils.equals(getCheckedDriverTags(mView.getRateDriverAdapter()), "\"\"") &&
                        mView.driverRateText().length() == 0) {
                    String msg = ResourceUtils.getString(R.string.driver_rate_write_bad_reason_driver);
                    DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip, msg,
                            R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }

                // A comment of 1 to 4 characters is rejected; an empty comment is allowed here
                // because the previous check already required tags in that case.
                if (mView.driverRateText().length() > 0 && mView.driverRateText().length() < 5) {
                    String msg = ResourceUtils.getString(R.string.driver_rate_limit_five);
                    DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip, msg,
                            R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }
            }

            // A missing platform rating is reported with a dialog here and nothing is sent.
            if (!mView.isRatePlatform()) {
                String msg = ResourceUtils.getString(R.string.driver_rate_write_reason_platform);
                DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip,msg,
                        R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                // Applies the same low-score rules to the platform as were applied to the driver
                // above.
                if (mView.platformStarCount() < 4) {

                    if (TextUtils.equals(getCheckedPlatformTags(mView.getRatePlatformAdapter()), "\"\"") &&
                            mView.platformRateText().length() == 0) {
                        String msg = ResourceUtils.getString(R.string.driver_rate_write_bad_reason_platform);
                        DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip, msg,
                                R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        return;
                    }

                    if (mView.platformRateText().length() > 0 && mView.platformRateText().length() < 5) {
                        String msg = ResourceUtils.getString(R.string.driver_rate_limit_five);
                        DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip,msg, R.string.app_ok,
                                new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        return;
                    }

                }

                // Reached only when both ratings exist and any low score has tags or a comment of
                // at least 5 characters.
                submitEvaluation(driverId);
            }
        }
    }

    private void submitEvaluation(String driverId) {
        // Checks the driver rating again; without it only a toast is shown and no request is
        // built.
        if (mView.isRateDriver()) {
            String driverTags = null;
            String platFormTags = null;
            try {
                // Tag strings are URL-encoded as UTF-8 before being posted; UTF-8 is a charset
                // every Java platform must support, and if encoding ever failed both values would
                // fall back to the quoted-empty string.
                driverTags = URLEncoder.encode(getCheckedDriverTags(mView.getRateDriverAdapter()),
                        "UTF-8");
                platFormTags = URLEncoder.encode(getCheckedPlatformTags(mView.getRatePlatformAdapter()),
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                driverTags = "\"\"";
                platFormTags = "\"\"";
            }
            String driverRateContent = null;
            String platformRateContent = null;
            try {
                // Memos are encoded the same way, and getDriverMemo and getPlatformMemo return the
                // quoted-empty string in place of blank text.
                driverRateContent = URLEncoder.encode(getDriverMemo(), "UTF-8");
                platformRateContent = URLEncoder.encode(getPlatformMemo(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                driverRateContent = "\"\"";
                platformRateContent = "\"\"";
            }
            // Converts the 0-based count to the posted score: a count of 2 becomes "3", and any
            // count of 4 or more becomes "5".
            String driverStarCount = mView.driverStarCount() >= 4 ? "5" : (mView.driverStarCount() + 1) + "";
            String platformStarCount = mView.platformStarCount() >= 4 ? "5" : (mView.platformStarCount() + 1) + "";
            // With an empty driver id, no request is sent and the user gets no message.
            if (!TextUtils.isEmpty(driverId)) {
                String longitude = "", latitude = "";
                // When no current location is available, longitude and latitude are posted as
                // empty strings.
                if (OkLocation.getCurrentLocation() != null) {
                    longitude = OkLocation.getCurrentLocation().getLongitude() + "";
                    latitude = OkLocation.getCurrentLocation().getLatitude() + "";
                }

                // One request carries both evaluations: memo, evaluateScore and evaluate belong to
                // the driver, and their platform-prefixed counterparts belong to the platform.
                PostRequest request = PaxOk.post(ApiUrls.customerAppraisalUrl())
                        .params("token", LoginManager.getToken())
                        .params("clientType", "0")
                        .params("orderNo", mOrderNo)
                        .params("driverId", driverId)
                        .params("memo", driverRateContent)
                        .params("evaluateScore", driverStarCount)
                        .params("evaluate", driverTags)
                        .params("platformMemo", platformRateContent)
                        .params("platformEvaluateScore", platformStarCount)
                        .params("platformEvaluate", platFormTags)
                        .params("longitude", longitude)
                        .params("latitude", latitude);
                request.execute(new HttpJsonDataCallback(
                        getContext()) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The submit control is disabled while the request is in flight and
                        // re-enabled in onAfter, which blocks a second tap from sending a
                        // duplicate post.
                        showPDialog();
                        mView.setSubmitState(false);
                    }

                    @Override
                    public void onSuccess(HttpJSONData data, Call call, Response response) {
                        if (data != null) {
                            // Status 0 thanks the user and closes the page; status 123 shows its
                            // error message but also closes the page; any other status shows its
                            // message and keeps the page open for another try.
                            if (data.getStatus() == 0) {
                                showToast(getString(R.string.driver_rate_thank_for_rating));
                                mView.finishPage();
                            } else if (data.getStatus() == 123) {
                                showToast(ErrorMessages.getErrorMessage((data.getStatus())));
                                mView.finishPage();
                            } else {
                                showToast(ErrorMessages.getErrorMessage((data.getStatus())));
                            }
                        }
                    }

                    @Override
                    public void onAfter(HttpJSONData data, Exception e) {
                        super.onAfter(data, e);
                        // Runs after the request finishes, whether it succeeded or not, so the
                        // dialog and the submit state are restored on both paths.
                        closePDialog();
                        mView.setSubmitState(true);
                    }
                });
            }
        } else {
            showToast(getString(R.string.driver_rate_add_rate));
        }
    }

    /**
     * Trims the driver comment and replaces blank text with the quoted-empty string, matching the
     * marker used by the tag helpers.
     */
    private String getDriverMemo() {
        String ret = mView.driverRateText().trim();
        return "".equals(ret) ? "\"\"" : ret;
    }

    /**
     * Platform counterpart of getDriverMemo, with the same trimming and the same substitution for
     * blank text.
     */
    private String getPlatformMemo() {
        String ret = mView.platformRateText().trim();
        return "".equals(ret) ? "\"\"" : ret;
    }

    /**
     * 获取驾驶人评价标签
     */
    private String getCheckedDriverTags(RateDriverAdapter adapter) {
        // Joins the titles of checked items with commas; e.g. checked "A" and "B" build "A,B,",
        // and the trailing comma is then removed to give "A,B".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getList().get(i).isChecked) {
                sb.append(adapter.getList().get(i).title);
                sb.append(",");
            }
        }
        String ret = sb.toString();
        // An empty builder means no item was checked, so the two-character quoted-empty string is
        // returned.
        if ("".equals(ret) || ret.toString().length() <= 0) {
            ret = "\"\"";
        } else {
            ret = sb.toString();
            // Each title is followed by a comma, so a non-empty result always ends with one, and
            // it is cut off here.
            if (",".equals(ret.substring(ret.length() - 1, ret.length()))) {
                ret = ret.substring(0, ret.length() - 1);
            }
        }
        return ret;
    }

    /**
     * 获取平台评价标签
     */
    private String getCheckedPlatformTags(RatePlatformAdapter adapter) {
        // Same joining and quoted-empty rule as getCheckedDriverTags, applied to the platform
        // adapter's items.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getList().get(i).isChecked) {
                sb.append(adapter.getList().get(i).title);
                sb.append(",");
            }
        }
        String ret = sb.toString();
        if ("".equals(ret) || ret.toString().length() <= 0) {
            ret = "\"\"";
        } else {
            ret = sb.toString();
            if (",".equals(ret.substring(ret.length() - 1, ret.length()))) {
                ret = ret.substring(0, ret.length() - 1);
            }
        }
        return ret;
    }

    @Override
    public void fetchRedPacket(String orderNo) {
        // Sends the token, the order number and the app version name stored in preferences.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", orderNo);
        params.put("version", PaxApplication.preferences.getVersionName());
        PaxOk.post(ApiUrls.redPacketSwitchUrl()).params(params).execute(new JsonBeanCallback<RedPackageResponse>(getContext()) {
            @Override
            public void onSuccess(RedPackageResponse redPackage, Call call, Response response) {
                // The response is stored whenever returnCode is 0, even if no icon is shown, so
                // share can still use it.
                if (redPackage != null && redPackage.returnCode == 0) {
                    mRedPackageResponse = redPackage;
                    if (TextUtils.equals("1", redPackage.giftKey)) {
                        // A converted value of -1 is replaced with 100 for that dimension; e.g.
                        // redHeight giving -1 and redWidth giving 80 shows the icon at 100 by 80.
                        int height = CoordinateParser.convert2Int(redPackage.redHeight);
                        int width = CoordinateParser.convert2Int(redPackage.redWidth);
                        if (height == -1) {
                            height = 100;
                        }
                        if (width == -1) {
                            width = 100;
                        }
                        mView.showRedPacketIcon(redPackage.redUrl, height, width);
                    }
                }
            }
        });
    }

    @Override
    public void share() {
        // Does nothing until fetchRedPacket has stored a successful response; the final argument
        // is true only when shareKey is "1".
        if (mRedPackageResponse != null) {
            mView.share(mRedPackageResponse.openTitle, mRedPackageResponse.openSubTitle,
                    mRedPackageResponse.openUrl, mRedPackageResponse.shareUrl,
                    mRedPackageResponse.pictureUrl, "1".equals(mRedPackageResponse.shareKey));

        }
    }

    @Override
    public void notifyOrder() {
        // The extras carry the order number and an evaluation flag; the action string chosen below
        // decides which receivers get the intent.
        Intent intent = new Intent();
        intent.putExtra("orderNo",mOrderNo);
        intent.putExtra("evaluation",true);
        String action = null;
        // Service types 6 and 7 share the daily child-order action, 10 uses the several-days
        // action, and every other type uses the normal action.
        switch (mServiceType){
            case 6:
            case 7:
                action = "daily_child_order_evaluation";
                break;
            case 10:
                action = "several_days_child_order_evaluation";
                break;
            default:
                action = "normal_order_evaluation";
                break;
        }
        intent.setAction(action);
        // LocalBroadcastManager delivers only to receivers registered with it inside this app
        // process.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
