/*
 * Runs the screen where a passenger rates the driver and the platform for one order, each with a
 * star level, optional tags and a note. initSpecialData loads the tag catalogue and sorts it into
 * six lists, and refreshRate and refreshPlatformRate then hand the view the list for the chosen
 * star index. onSubmit checks the inputs and submitEvaluation posts them. fetchRedPacket stores a
 * reply that share later reads, and notifyOrder broadcasts the finished rating. The tag lists are
 * only appended to, so refreshRate shows empty tags until initSpecialData has succeeded, and a
 * second successful load duplicates every tag.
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.EvaluationResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RedPackageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.utils.CoordinateParser;

import com.xuhao.android.locationmap.location.sdk.OkLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DriverRatePresenter extends AbsPresenter<DriverRateContract.DriverPlatformRateView> {

    /**
     * The order number is sent with the rating and put into notifyOrder's broadcast; the service
     * type only chooses that broadcast's action.
     */
    protected  String mOrderNo;
    protected int mServiceType;

    //评价司机相关
    private List<DriverRateResponse> mDriverBetter = new ArrayList<>();
    /**
     * The driver tag buckets are filled only by classifyDriverRates, sorted by the server's type
     * string, and nothing here ever clears them.
     */
    private List<DriverRateResponse> mDriverNormal = new ArrayList<>();
    private List<DriverRateResponse> mDriverBad = new ArrayList<>();
    //评价平台相关
    private List<DriverRateResponse> mPlatformBetter = new ArrayList<>();
    /**
     * The platform buckets work the same way, filled only by classifyPlatformRates.
     */
    private List<DriverRateResponse> mPlatFormNormal = new ArrayList<>();
    private List<DriverRateResponse> mPlatformBad = new ArrayList<>();
    /**
     * Five labels indexed by the 0-based star index, weakest first: 0 very bad, 1 bad, 2 normal, 3
     * needs improvement, 4 good. Field initializers run right after super(view), so these
     * getString calls happen before the order number and service type are assigned.
     */
    private String[] mDriverRateLevel = new String[]{getString(R.string.driver_rate_text_very_bad), getString(R.string.driver_rate_text_bad)
            , getString(R.string.driver_rate_text_normal), getString(R.string.driver_rate_text_need_improve), getString(R.string.driver_rate_text_good)};

    public DriverRatePresenter(@NonNull DriverRateContract.DriverPlatformRateView view,String orderNo, int serviceType) {
        super(view);
        this.mOrderNo = orderNo;
        this.mServiceType = serviceType;
    }

    /**
     * Fetches the tag catalogue with the login token. On success with returnCode "0" and a
     * non-empty driver list, it sorts both the driver and the platform tags, and shows the server
     * memo only for order flags that contain "P". orderFlag must not be null once such a reply
     * arrives, because contains is called on it.
     */
    public void initSpecialData(final String orderFlag) {
        cn.xuhao.android.lib.http.request.PostRequest request = cn.xuhao.android.lib
                .http.PaxOk.post(ApiUrls.contentEvaluationUrl())
                .params("token", LoginManager.getToken());
        request.execute(new JsonBeanCallback<EvaluationResponse>(getContext()) {

            @Override
            public void onAfter(EvaluationResponse evaluation, Exception e) {
                onEvaluationFinished(evaluation, e);
            }

            @Override
            public void onSuccess(EvaluationResponse evaluation, Call call, Response response) {
                onEvaluationLoaded(evaluation,call,response);
            }

            private void onEvaluationLoaded(EvaluationResponse evaluationResponse, Call call, Response response) {
                if (evaluationResponse != null && "0".equals(evaluationResponse.returnCode)) {
                    // The size of the driver list gates both sorts, so an empty driver list leaves
                    // the platform tags unsorted as well.
                    if(evaluationResponse.evaluate.size() > 0) {
                        classifyDriverRates(evaluationResponse.evaluate);
                        classifyPlatformRates(evaluationResponse.evaluatePlatform);
                        if(orderFlag.contains("P")) {
                            if(!TextUtils.isEmpty(evaluationResponse.memo)) {
                                mView.setInfoVisible();
                                mView.showInfo(evaluationResponse.memo);
                            }
                        }
                    }
                }
            }

            private void onEvaluationFinished(EvaluationResponse evaluationResponse, Exception e) {
                super.onAfter(evaluationResponse,e);
                // Only a null reply counts as a failure here; a reply with another returnCode
                // still stops the loading layout, and its tags stay empty.
                if(evaluationResponse == null) {
                    mView.failLoadingLayout();
                }else{
                    mView.stopLoadingLayout();
                }
            }
        });
    }

    /**
     * Fetches driver details for display. The argument is sent as the orderNo parameter, and
     * orderId is sent empty.
     */
    public void getDriverInfo(String driverId) {
        cn.xuhao.android.lib.http.request.PostRequest request = cn.xuhao.android.lib
                .http.PaxOk.post(ApiUrls.driverInfoUrl())
                .params("token", LoginManager.getToken())
                .params("orderId", "")
                .params("orderNo", driverId);
        request.execute(new JsonBeanCallback<DriverMsgResponse>(getContext()) {

            @Override
            public void onAfter(DriverMsgResponse driverMsg, Exception e) {
                onDriverMsgFinished(driverMsg, e);
            }

            @Override
            public void onSuccess(DriverMsgResponse driverMsg, Call call, Response response) {
                showDriverMsg(driverMsg,call,response);
            }

            private void showDriverMsg(DriverMsgResponse driverMsgResponse, Call call, Response response) {
                if (driverMsgResponse != null && "0".equals(driverMsgResponse.returnCode)) {
                    mView.showDriverInfo(driverMsgResponse);
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.startLoadingLayout();
            }

            // Only failure is handled here: a non-null reply leaves the loading layout started in
            // onBefore as it is, whatever its returnCode.
            private void onDriverMsgFinished(DriverMsgResponse driverMsgResponse, Exception e) {
                super.onAfter(driverMsgResponse,e);
                if(driverMsgResponse == null) {
                    mView.failLoadingLayout();
                }
            }

        });
    }

    /**
     * level is the 0-based star index from RefreshStarLayout. Indexes 0 and 1 share the bad tags, 2
     * uses the normal tags, and 3 and 4 share the better tags. Any value outside 0 to 4 changes
     * neither the adapter nor the text but still shows the layout.
     */
    public void refreshRate(int level) {
        switch (level) {
            case 0:
                mView.setDriverAdapter(mDriverBad);
                mView.showDriverRateText(mDriverRateLevel[level]);
                break;
            case 1:
                mView.setDriverAdapter(mDriverBad);
                mView.showDriverRateText(mDriverRateLevel[level]);
                break;
            case 2:
                mView.setDriverAdapter(mDriverNormal);
                mView.showDriverRateText(mDriverRateLevel[level]);
                break;
            case 3:
                mView.setDriverAdapter(mDriverBetter);
                mView.showDriverRateText(mDriverRateLevel[level]);
                break;
            case 4:
                mView.setDriverAdapter(mDriverBetter);
                mView.showDriverRateText(mDriverRateLevel[level]);
                break;
        }
        mView.showDriverRateLayout();
    }


    /**
     * Mirrors refreshRate for the platform buckets, reusing the same five labels. An index outside
     * 0 to 4 changes neither the adapter nor the text but still shows the layout.
     */
    public void refreshPlatformRate(int level) {
        switch (level) {
            case 0:
                mView.setPlatformAdapter(mPlatformBad);
                mView.showPlatformRateText(mDriverRateLevel[level]);
                break;
            case 1:
                mView.setPlatformAdapter(mPlatformBad);
                mView.showPlatformRateText(mDriverRateLevel[level]);
                break;
            case 2:
                mView.setPlatformAdapter(mPlatFormNormal);
                mView.showPlatformRateText(mDriverRateLevel[level]);
                break;
            case 3:
                mView.setPlatformAdapter(mPlatformBetter);
                mView.showPlatformRateText(mDriverRateLevel[level]);
                break;
            case 4:
                mView.setPlatformAdapter(mPlatformBetter);
                mView.showPlatformRateText(mDriverRateLevel[level]);
                break;
        }
        mView.showPlatformRateLayout();
    }


    /**
     * Checks the inputs in a fixed order and stops at the first failure with a dialog, so only one
     * problem is reported per tap. The driver must be rated. Below index 4 (one to four stars) at
     * least one tag or a note is required, and a note must then be at least five characters. The
     * platform must be rated and passes the same checks. Only then is submitEvaluation called.
     */
    public void onSubmit(final String driverId) {
        if (!mView.isRateDriver()) {
            DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip,
                    getString(R.string.driver_rate_add_star_driver), R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
            ;
            return;
        }else if(mView.driverStarCount() < 4) {
            // The sentinel "\"\"" is what getCheckedDriverTags returns when no tag is checked. The
            // note length here is untrimmed, so a note of only spaces passes this check but is
            // later sent as the empty sentinel.
            if (TextUtils.equals(getCheckedDriverTags(mView.getRateDriverAdapter()),"\"\"")
                    && mView.driverRateText().length() == 0) {
                DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip,
                        getString(R.string.driver_rate_write_bad_reason_driver), R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                ;
                return;
            }else if(mView.driverRateText().length() > 0 && mView.driverRateText().length() < 5){
                DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip,
                        getString(R.string.driver_rate_limit_five), R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                ;
                return;
            }
        }

        if(!mView.isRatePlatform()) {
            DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip,
                    getString(R.string.driver_rate_write_reason_platform), R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
            ;
            return;
        }

        int platformStarCount = mView.platformStarCount();
        // At index 4 (five stars) neither tags nor a note are needed for the platform.
        if(platformStarCount < 4) {
            if (TextUtils.equals(getCheckedPlatformTags(mView.getRatePlatformAdapter()),"\"\"")
                    && mView.platformRateText().length() == 0) {
                DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip,
                        getString(R.string.driver_rate_write_bad_reason_platform), R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                ;
                return;
            }else if(mView.platformRateText().length() > 0 && mView.platformRateText().length() < 5){
                DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip,
                        getString(R.string.driver_rate_limit_five), R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                ;
                return;
            }
        }
        submitEvaluation(driverId);
    }

    /**
     * Builds the request from the view's current state. It posts only when the driver is rated and
     * driverId is non-empty; an empty driverId silently sends nothing. Tags and notes are
     * URL-encoded as UTF-8, so "A,B" becomes "A%2CB" and the empty sentinel becomes "%22%22".
     */
    private void submitEvaluation(final String driverId) {
        if(mView.isRateDriver()) {
            String driverTags = "";
            String platformTags = "";
            try {
                driverTags = URLEncoder.encode(getCheckedDriverTags(mView.getRateDriverAdapter()), "UTF-8");
                platformTags = URLEncoder.encode(getCheckedPlatformTags(mView.getRatePlatformAdapter()), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                platformTags = "\"\"";
                driverTags = "\"\"";
            }

            String driverMemo = "";
            String platformMemo = "";
            try {
                driverMemo =URLEncoder.encode(getDriverMemo(), "UTF-8");
                platformMemo =URLEncoder.encode(getPlatformMemo(), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                driverMemo = "\"\"";
                platformMemo = "\"\"";
            }
            String driverCount = "";
            // Converts the 0-based index to a 1-to-5 score: index 2 sends "3", and any index of 4
            // or more sends "5".
            if(mView.driverStarCount() >= 4) {
                driverCount = "5";
            }else {
                driverCount = mView.driverStarCount()+1 + "";
            }

            String platformCount = "";
            if(mView.platformStarCount() >= 4) {
                platformCount = "5";
            }else {
                platformCount = mView.platformStarCount() + 1 + "";
            }
            if(!TextUtils.isEmpty(driverId)) {
                String longitude = "";
                String latitude;
                // Without a current location both coordinates are sent as empty strings.
                if(OkLocation.getCurrentLocation() != null) {
                    longitude = OkLocation.getCurrentLocation().getLongitude() + "";
                    latitude = OkLocation.getCurrentLocation().getLatitude() + "";
                } else {
                    latitude = "";
                }
                PostRequest request = PaxOk.post(ApiUrls.customerAppraisalUrl())
                        .params("token", LoginManager.getToken())
                        .params("clientType", "0")
                        .params("orderNo", mOrderNo)
                        .params("driverId", driverId)
                        .params("memo", driverMemo)
                        .params("evaluateScore", driverCount)
                        .params("evaluate", driverTags)
                        .params("platformMemo", platformMemo)
                        .params("platformEvaluateScore", platformCount)
                        .params("platformEvaluate", platformTags)
                        .params("longitude", longitude)
                        .params("latitude", latitude);
                request.execute(new HttpJsonDataCallback(getContext()) {

                    @Override
                    public void onAfter(HttpJSONData jsonData, Exception e) {
                        onSubmitFinished(jsonData, e);
                    }

                    @Override
                    public void onSuccess(HttpJSONData jsonData, Call call, Response response) {
                        handleSubmitResult(jsonData,call,response);
                    }

                    private void handleSubmitResult(HttpJSONData httpJSONData, Call call, Response response) {
                        if (httpJSONData != null) {
                            // Status 0 thanks the user and closes the page. Status 123 shows its
                            // mapped error and also closes the page. Any other status shows the
                            // error and keeps the page open for another try. A null reply shows
                            // nothing.
                            if(httpJSONData.getStatus() == 0) {
                                showToast(getString(R.string.driver_rate_thank_for_rating));
                                mView.finishPage();
                            }else if(httpJSONData.getStatus() == 123) {
                                showToast(ErrorMessages.getErrorMessage(httpJSONData.getStatus()));
                                mView.finishPage();
                            }else{
                                showToast(ErrorMessages.getErrorMessage(httpJSONData.getStatus()));
                            }
                        }
                    }

                    // The submit control is disabled for the whole request, so a second tap cannot
                    // post twice while the first is running.
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                        mView.setSubmitState(false);
                    }

                    // This runs after success or failure, so the progress dialog is always closed
                    // and the submit control re-enabled, even when the reply was null.
                    private void onSubmitFinished(HttpJSONData httpJSONData, Exception e) {
                        super.onAfter(httpJSONData,e);
                        closePDialog();
                        mView.setSubmitState(true);
                    }
                });
            }
        }else{
            showToast(getString(R.string.driver_rate_add_rate));
        }

    }

    /**
     * Trims the note and replaces an empty result with the two-quote sentinel, which is then
     * encoded and sent as the memo.
     */
    private String getDriverMemo() {
        String driverRateText = mView.driverRateText().trim();
        if("".equals(driverRateText)) {
            driverRateText = "\"\"";
        }
        return driverRateText;

    }

    private String getPlatformMemo() {
        String platformRateText = mView.platformRateText().trim();
        if("".equals(platformRateText)) {
            platformRateText = "\"\"";
        }
        return platformRateText;
    }

    /**
     * Joins the titles of the checked items in adapter order with commas. Example: with "Polite"
     * and "Clean" checked, it returns "Polite,Clean". When nothing is checked it returns the
     * two-quote sentinel that onSubmit compares against.
     */
    private String getCheckedDriverTags(RateDriverAdapter driverAdapter) {
        StringBuilder tags = new StringBuilder();
        for(int i=0; i < driverAdapter.getList().size(); i++) {
            if(driverAdapter.getList().get(i).isChecked) {
                tags.append(driverAdapter.getList().get(i).title);
                tags.append(",");
            }
        }
        String  checkedTags = "\"\"";
        if(!"".equals(tags.toString()) && (tags.toString().length()) > 0) {
            checkedTags = tags.toString();
            // Every title is followed by a comma, so this strips the final one.
            if(",".equals(checkedTags.substring(checkedTags.length()-1,checkedTags.length()))) {
                checkedTags = checkedTags.substring(0,checkedTags.length()-1);
            }
        }
        return checkedTags;
    }

    private String getCheckedPlatformTags(RatePlatformAdapter platformAdapter) {
        StringBuilder tags = new StringBuilder();
        for(int i=0; i < platformAdapter.getList().size(); i++) {
            if(platformAdapter.getList().get(i).isChecked) {
                tags.append(platformAdapter.getList().get(i).title);
                tags.append(",");
            }
        }
        String  checkedTags = "\"\"";
        if(!"".equals(tags.toString()) && (tags.toString().length()) > 0) {
            checkedTags = tags.toString();
            if(",".equals(checkedTags.substring(checkedTags.length()-1,checkedTags.length()))) {
                checkedTags = checkedTags.substring(0,checkedTags.length()-1);
            }
        }
        return checkedTags;
    }

    /**
     * Turns each server entry into an unchecked DriverRateResponse and adds it to the bucket for
     * its type. Entries of any other type are dropped. The type must not be null, since switching
     * on a null String throws.
     */
    private void classifyDriverRates(List<EvaluationResponse.EvaluateEntity> beans) {
        for(int i=0; i < beans.size(); i++) {
            DriverRateResponse response = new DriverRateResponse();
            // The id is the entry's position in the whole server list, not its position within its
            // bucket; for example, the second "bad" entry at position 5 gets id 5.
            response.id = i;
            response.isChecked = false;
            response.title = beans.get(i).text;
            switch (beans.get(i).type) {
                case "better":
                    response.type = beans.get(i).type;
                    mDriverBetter.add(response);
                    break;
                case "normal":
                    response.type = beans.get(i).type;
                    mDriverNormal.add(response);
                    break;
                case "bad":
                    response.type = beans.get(i).type;
                    mDriverBad.add(response);
                    break;
            }
        }
    }


    /**
     * Does the same as classifyDriverRates, but fills the platform buckets.
     */
    private void classifyPlatformRates(List<EvaluationResponse.EvaluateEntity> beans) {
        for(int i=0; i < beans.size(); i++) {
            DriverRateResponse response = new DriverRateResponse();
            response.id = i;
            response.isChecked = false;
            response.title = beans.get(i).text;
            switch (beans.get(i).type) {
                case "better":
                    response.type = beans.get(i).type;
                    mPlatformBetter.add(response);
                    break;
                case "normal":

                    response.type = beans.get(i).type;
                    mPlatFormNormal.add(response);
                    break;
                case "bad":
                    response.type = beans.get(i).type;
                    mPlatformBad.add(response);
                    break;
            }
        }
    }


    /**
     * The red-packet reply is stored whenever returnCode is 0, even when no icon is shown, and
     * share reads it later.
     */
    private RedPackageResponse mRedPackageResponse;
    public void fetchRedPacket(String orderNo) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo",orderNo);
        params.put("version", PaxApplication.preferences.getVersionName());
        PaxOk.post(ApiUrls.redPacketSwitchUrl()).params(params).execute(new JsonBeanCallback<RedPackageResponse>(getContext()) {
            @Override
            public void onSuccess(RedPackageResponse redPackage, Call call, Response response) {
                handleRedPacket(redPackage,call,response);
            }

            private void handleRedPacket(RedPackageResponse response, Call call, Response rawResponse) {
                if(response != null && response.returnCode == 0){
                    mRedPackageResponse = response;
                    // The icon appears only when giftKey is "1". A size that converts to -1 falls
                    // back to 100 for that dimension alone.
                    if(TextUtils.equals("1",response.giftKey)) {
                        int redHeight = CoordinateParser.convert2Int(response.redHeight);
                        int redWidth = CoordinateParser.convert2Int(response.redWidth);
                        if(redHeight == -1) redHeight = 100;
                        if(redWidth == -1) redWidth = 100;
                        mView.showRedPacketIcon(response.redUrl,redHeight,redWidth);
                    }
                }
            }
        });
    }

    /**
     * Does nothing until fetchRedPacket has stored a reply. The last argument is true only when
     * shareKey is "1".
     */
    public void share() {
        if(mRedPackageResponse != null) {
            mView.share(mRedPackageResponse.openTitle,mRedPackageResponse.openSubTitle,mRedPackageResponse.openUrl,mRedPackageResponse.shareUrl,
                    mRedPackageResponse.pictureUrl,("1".equals(mRedPackageResponse.shareKey)));
        }
    }

    /**
     * Posts the order number and share type to the red-packet share address, building the callback
     * with the view's context.
     */
    public void fetchShareRedPacket(int type, String orderNo) {
        PostRequest request = PaxOk.post(ApiUrls.redPacketShareUrl())
                .params("orderNo", orderNo)
                .params("type", type);
        request.execute(new HttpJsonDataCallback(mView.getContext()) {
            @Override
            public void onSuccess(HttpJSONData jsonData, Call call, Response response) {
                handleShareRedPacket(jsonData,call,response);
            }

            private void handleShareRedPacket(HttpJSONData httpJSONData, Call call, Response response) {
                if (httpJSONData != null && httpJSONData.getResult() != null) {
                    if (httpJSONData.getStatus() == 0) {
                    }
                }
            }
        });
    }

    /**
     * 评价完成后通知订单列表刷新
     */
    public void notifyOrder() {
        Intent intent = new Intent();
        intent.putExtra("orderNo",mOrderNo);
        intent.putExtra("evaluation",true);
        // Service types 6 and 7 share the daily action, 10 has its own action, and every other
        // value uses the normal-order action. Each broadcast carries the order number and
        // evaluation=true.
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
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
