/*
 * Loads rating tags from a cached JSON string or from the network and sorts them by server level
 * into five lists. refreshRate then hands the list for the selected star level to the view.
 * onSubmit checks low ratings and passes to submitDriverRate, which posts level, content and
 * checked tags for the order. initSpecialData must fill the lists before refreshRate can show any
 * tags. notifyOrder tells local receivers that the order has been rated.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpBaseData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.RpDriverRateContract.RpDriverRateView;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.adapter.RpDriverRateAdapter;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data.RpDriverEvaluationResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data.RpDriverRateResponse;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RpDriverRatePresenter extends AbsPresenter<RpDriverRateView> {

    /**
     * These lists are filled by classifyEvaluations, one for each server level from "5" down to
     * "1". refreshRate passes these same list instances to the view.
     */
    private List<RpDriverRateResponse> mDriverBest = new ArrayList<>();
    private List<RpDriverRateResponse> mDriverBetter = new ArrayList<>();
    private List<RpDriverRateResponse> mDriverNormal = new ArrayList<>();
    private List<RpDriverRateResponse> mDriverBad = new ArrayList<>();
    private List<RpDriverRateResponse> mDriverWorst = new ArrayList<>();

    /**
     * Indexed by refreshRate's level 0–4, so the order must match the order of the lists there,
     * worst first.
     */
    private String[] mDriverRateLevel = new String[]{
            getString(R.string.driver_rate_text_very_bad),
            getString(R.string.driver_rate_text_bad),
            getString(R.string.driver_rate_text_normal),
            getString(R.string.driver_rate_text_need_improve),
            getString(R.string.driver_rate_text_good)
    };
    /**
     * Sent as orderId in the submission and in the notifyOrder broadcast; the orderId parameters
     * of initSpecialData and getDriverInfo do not replace it.
     */
    protected String mOrderId;


    public RpDriverRatePresenter(@NonNull RpDriverRateView view, String orderId) {
        super(view);
        mOrderId = orderId;
    }

    /**
     * A non-empty evaluationJson is parsed as a cached evaluation response; if it has code "0" and at
     * least one entry, it is used and the network request is skipped. orderId is not read here.
     */
    public void initSpecialData(String orderId, String evaluationJson) {
        // A null or empty string goes straight to the network request. A usable cache stops the
        // loading layout itself, because no callback will run.
        if (!TextUtils.isEmpty(evaluationJson)) {
            RpDriverEvaluationResponse cachedResponse = new Gson().fromJson(evaluationJson, RpDriverEvaluationResponse.class);
            // A response with code "0" but a null data list would throw here, because only cachedResponse
            // itself is checked for null.
            if (null != cachedResponse && "0".equals(cachedResponse.code) && cachedResponse.data.size() > 0) {
                classifyEvaluations(cachedResponse.data);
                mView.setInfoVisible();
                mView.showInfo(cachedResponse.message);
                mView.stopLoadingLayout();
                return;
            }
        }
        // Reached when there is no cache, or when the cache is not code "0" or has no entries.
        PaxOk.get(ApiUrls.edaiDriverRemarksUrl())
                .execute(new JsonBeanCallback<RpDriverEvaluationResponse>(getContext()) {
                    @Override
                    public void onAfter(RpDriverEvaluationResponse response, Exception e) {
                        handleAfterResponse(response, e);
                    }

                    @Override
                    public void onSuccess(RpDriverEvaluationResponse response, Call call, okhttp3.Response rawResponse) {
                        handleSuccessResponse(response, call, rawResponse);
                    }

                    public void handleSuccessResponse(RpDriverEvaluationResponse response, Call call, okhttp3.Response rawResponse) {
                        // A non-zero code or an empty list leaves the tag lists empty. The loading
                        // layout still stops, because onAfter sees a non-null response.
                        if (null != response && "0".equals(response.code) && response.data.size() > 0) {
                            classifyEvaluations(response.data);
                            mView.setInfoVisible();
                            mView.showInfo(response.message);
                        }
                    }

                    public void handleAfterResponse(RpDriverEvaluationResponse response, Exception e) {
                        // Keeps the base callback's onAfter behaviour, since the override routes
                        // here.
                        super.onAfter(response, e);
                        if (null == response) {
                            mView.failLoadingLayout();
                        } else {
                            mView.stopLoadingLayout();
                        }
                    }
                });
    }

    public void getDriverInfo(String orderId) {
    }

    /**
     * Levels 0–4 select the worst to best list and the label at the same index. Only level 4
     * enables submit; lower levels leave it disabled until something else re-enables it. Any other
     * value changes neither list nor label.
     */
    public void refreshRate(int level) {
        switch (level) {
            case 0:
                mView.setDriverAdapter(mDriverWorst);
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
                mView.setDriverAdapter(mDriverBest);
                mView.showDriverRateText(mDriverRateLevel[level]);
                mView.setSubmitState(true);
                break;
        }
        // Runs for every level, including values outside 0–4.
        mView.showDriverRateLayout();
    }

    /**
     * With 4 or more stars, submission needs no checks. Below 4, either a checked tag or text is
     * required, and text must be at least five characters. For example, 2 stars with no tags and
     * the text "ok" shows the five-character dialog.
     */
    public void onSubmit(final String driverId) {
        /** 标准：当标星小于4时，自行判断*/
        if (mView.driverStarCount() < 4) {
            /** 如果选择的标签为空，则需要自己评价*/
            if (TextUtils.equals(getCheckedReasons(mView.getRateDriverAdapter()), "good") &&
                    mView.driverRateText().length() == 0) {
                DialogHelper.showSingleButtonDialogResTitle(getContext(), R.string.txt_tip,
                        getString(R.string.rp_driver_rate_write_bad_reason_driver),
                        R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        });
                /** 如果输入的内容少于五个字*/
            } else if (mView.driverRateText().length() > 0 && mView.driverRateText().length() < 5) {
                DialogHelper.showSingleButtonDialogResTitle(getContext(), R.string.txt_tip,
                        getString(R.string.rp_driver_rate_limit_five), R.string.app_ok,
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        });
            } else {
                // Reached with text of five or more characters, or with empty text when a tag
                // other than a lone "good" tag is checked. Length here is untrimmed, so three
                // spaces still count as three characters.
                submitDriverRate(driverId);
            }
            return;
        }
        // With 4 or more stars, empty text is sent as "good" by getRateContent.
        submitDriverRate(driverId);
    }

    private void submitDriverRate(final String driverId) {
        if (mView.isRateDriver()) {
            String reasonCodes = getCheckedReasons(mView.getRateDriverAdapter());
            String content = getRateContent();
            // Always sent as "0".
            String noStar = "0";
            String level;
            // The star count is shifted by one into a server level capped at "5": 0 stars gives
            // "1", 3 gives "4", and 4 or more gives "5".
            if (mView.driverStarCount() >= 4) {
                level = "5";
            } else {
                level = "" + (mView.driverStarCount() + 1);
            }
            // An empty driverId sends nothing and shows no message.
            if (!TextUtils.isEmpty(driverId)) {
                PaxOk.post(ApiUrls.edaijiaCommentAddUrl())
                        .params("token", PaxApplication.preferences.getToken())
                        .params("orderId", mOrderId)
                        .params("driverId", driverId)
                        .params("level", level)
                        .params("content", content)
                        .params("reasonCodes", reasonCodes)
                        .params("noStar", noStar)
                        .execute(new JsonBeanCallback<HttpBaseData>(getContext()) {
                            @Override
                            public void onAfter(HttpBaseData response, Exception e) {
                                handleSubmitAfter(response, e);
                            }

                            @Override
                            public void onSuccess(HttpBaseData response, Call call, okhttp3.Response rawResponse) {
                                handleSubmitSuccess(response, call, rawResponse);
                            }

                            public void handleSubmitSuccess(HttpBaseData data, Call call, okhttp3.Response response) {
                                if (null != data) {
                                    // Code 0 is success: the user sees a thank-you and the page is
                                    // asked to finish. Any other code shows the server message and
                                    // keeps the page.
                                    if (data.code == 0) {
                                        showToast(getString(R.string.rp_driver_rate_thank_for_rating));
                                        mView.finishPage();
                                    } else {
                                        showToast(data.message);
                                    }
                                }
                            }

                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);

                                // Disables submit while the request runs, so a second tap cannot
                                // post the same rating twice.
                                showPDialog();
                                mView.setSubmitState(false);
                            }

                            public void handleSubmitAfter(HttpBaseData data, Exception e) {
                                super.onAfter(data, e);

                                closePDialog();
                                // Re-enables submit once the library reports the request finished,
                                // so the user can retry after a failure.
                                mView.setSubmitState(true);
                            }
                        });
            }
        } else {
            showToast(getString(R.string.rp_driver_rate_add_rate));
        }
    }

    private String getRateContent() {
        // Trimmed, so text made only of whitespace is sent as "good".
        String content = mView.driverRateText().trim();
        String defaultText = "good";
        if ("".equals(content)) {
            return defaultText;
        }
        return content;
    }

    private String getCheckedReasons(RpDriverRateAdapter adapter) {
        // Joins the titles of checked tags with commas in list order. For example, checked "A" and
        // "C" give "A,C", and no checked tag gives "good".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getList().get(i).isChecked) {
                sb.append(adapter.getList().get(i).title);
                sb.append(",");
            }
        }
        String defaultText = "good";
        if ("".equals(sb.toString()) || sb.toString().length() <= 0) {
            return defaultText;
        }
        String ret = sb.toString();
        // Strips the comma left after the last appended title.
        if (",".equals(ret.substring(ret.length() - 1, ret.length()))) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    private void classifyEvaluations(List<RpDriverEvaluationResponse.EvaluateEntity> resultList) {
        for (int i = 0; i < resultList.size(); i++) {
            RpDriverRateResponse res = new RpDriverRateResponse();
            // The id is the index in the whole response, not in the bucket. Levels "5","1","5"
            // give the best list ids 0 and 2.
            res.id = i;
            res.isChecked = false;
            res.title = resultList.get(i).detail;
            // Levels other than "1" to "5" are dropped. The lists are only appended to, so each
            // call adds to what earlier calls stored.
            switch (resultList.get(i).level) {
                case "5":
                    res.type = resultList.get(i).level;
                    mDriverBest.add(res);
                    break;
                case "4":
                    res.type = resultList.get(i).level;
                    mDriverBetter.add(res);
                    break;
                case "3":
                    res.type = resultList.get(i).level;
                    mDriverNormal.add(res);
                    break;
                case "2":
                    res.type = resultList.get(i).level;
                    mDriverBad.add(res);
                    break;
                case "1":
                    res.type = resultList.get(i).level;
                    mDriverWorst.add(res);
                    break;
            }
        }
    }

    /**
     * Sends a local broadcast with action "rp_driver_normal_order_evaluation", the order id and
     * evaluation=true, so only receivers in this app process get it.
     */
    public void notifyOrder() {
        Intent intent = new Intent();
        intent.putExtra("orderId", mOrderId);
        intent.putExtra("evaluation", true);
        intent.setAction("rp_driver_normal_order_evaluation");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
