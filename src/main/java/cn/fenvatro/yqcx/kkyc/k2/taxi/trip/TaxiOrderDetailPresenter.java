/*
 * Loads one taxi order's detail, drives the rating page from it, and submits the passenger's
 * rating. getOrderInfo posts the order id, and on success showOrderDetail records the order
 * status, evaluation flag and complaint URL. It also groups the server's rating tags into five
 * per-grade lists and picks which view sections to show from the page type and status.
 * refreshRate, setSubmitComment, showShareDialog, onBackKey and startComplaintsWebViewActivity
 * read that stored state, so they see defaults (status and evaluation 0, no share info, no
 * complaint URL) until the detail has loaded. onSubmit checks the view's star and tag input before
 * submitRate posts the appraisal.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.TokenInvalidDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiDriverRateResponse;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.JsonCallback;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.adapter.TaxiRateDriverAdapter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderDetailBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiShareBean;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TaxiOrderDetailPresenter extends AbsPresenter<RateContract.RateView> {

    /**
     * Rating tags for grades 5 down to 1, filled by parseRateContents; refreshRate shows
     * mDriverRate1 for star index 0, up to mDriverRate5 for index 4.
     */
    private List<TaxiDriverRateResponse> mDriverRate5 = new ArrayList<>();
    private List<TaxiDriverRateResponse> mDriverRate4 = new ArrayList<>();
    private List<TaxiDriverRateResponse> mDriverRate3 = new ArrayList<>();
    private List<TaxiDriverRateResponse> mDriverRate2 = new ArrayList<>();
    private List<TaxiDriverRateResponse> mDriverRate1 = new ArrayList<>();
    /**
     * Per-grade entries from the server; refreshRate indexes this list by star index to get the
     * message shown for that grade.
     */
    private List<TaxiOrderDetailBean.DataBean.AppraisalListBean.GradeBean> mDriverRateLevel;
    /**
     * Stays empty when the constructor gets an empty or null order number, and submitRate then
     * shows a prompt instead of posting.
     */
    private String mOrderNo = "";
    /**
     * 1 when the order has already been rated, 0 when not, as read from the order info; stays 0
     * until the detail loads.
     */
    private int mEvaluation;
    /**
     * Order status from the detail: 60 shows the cancel layout, 40 and above the completion
     * layout, and 50 also fetches share info.
     */
    private int mOrderStatus;
    private TaxiShareBean mShareInfo;
    private String mKefuUrl;
    /**
     * Page types passed by the caller to getOrderInfo, setNaviTitle and setSubmitComment; any
     * other value gets the default title and none of the page-specific sections.
     */
    public final static int CUR_TRIP_TO_ORDER_DETAIL = 1;
    public final static int TRIP_TO_ORDER_DETAIL = 2;

    public TaxiOrderDetailPresenter(@NonNull RateContract.RateView view, String orderNo) {
        super(view);
        if (!TextUtils.isEmpty(orderNo)) {
            mOrderNo = orderNo;
        }
    }

    /**
     * Each non-null entry becomes an unchecked tag, with its id parsed by
     * CoordinateParser.convert2Int and its title taken from appraisalContent, and is appended to
     * the list for its grade. For example, grade "3" lands in mDriverRate3 and appears when
     * refreshRate(2) is called. Grades other than "1" to "5" are dropped.
     */
    private void parseRateContents(List<TaxiOrderDetailBean.DataBean.AppraisalListBean.ContentBean> contentDataList) {
        if (contentDataList != null && !contentDataList.isEmpty()) {
            int size = contentDataList.size();
            for (int i = 0; i < size; i++) {
                TaxiOrderDetailBean.DataBean.AppraisalListBean.ContentBean contentData = contentDataList.get(i);
                if (contentData != null) {
                    TaxiDriverRateResponse driverContent = new TaxiDriverRateResponse();
                    driverContent.id = CoordinateParser.convert2Int(contentData.contentId);
                    driverContent.isChecked = false;
                    driverContent.title = contentData.appraisalContent;
                    switch (contentData.grade) {
                        case "5":
                            driverContent.type = contentDataList.get(i).grade;
                            mDriverRate5.add(driverContent);
                            break;
                        case "4":
                            driverContent.type = contentDataList.get(i).grade;
                            mDriverRate4.add(driverContent);
                            break;
                        case "3":
                            driverContent.type = contentDataList.get(i).grade;
                            mDriverRate3.add(driverContent);
                            break;
                        case "2":
                            driverContent.type = contentDataList.get(i).grade;
                            mDriverRate2.add(driverContent);
                            break;
                        case "1":
                            driverContent.type = contentDataList.get(i).grade;
                            mDriverRate1.add(driverContent);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Without network it marks the loading layout as failed and shows a toast, sending no request.
     */
    public void getOrderInfo(final int pageType, final boolean isCancelByPlatformAndViolation) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            mView.failLoadingLayout();
            showToast(getString(R.string.taxi_no_net_work_error));
            return;
        }

        HttpParams params = new HttpParams();
        params.put("orderId", mOrderNo);

        PaxOk.<TaxiOrderDetailBean>post(ApiUrls.TRIP_DETAIL)
                .params(params)
                .execute(new JsonCallback<TaxiOrderDetailBean>(getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.startLoadingLayout();
                    }

                    @Override
                    public void onAfter(TaxiOrderDetailBean tripDetailResponse, Exception e) {
                        super.onAfter(tripDetailResponse, e);
                        // onAfter handles only a null response; a non-null one is dealt with in
                        // onSuccess.
                        if (tripDetailResponse == null) {
                            mView.failLoadingLayout();
                        }
                    }

                    @Override
                    public void onSuccess(TaxiOrderDetailBean tripDetailResponse, Call call, Response response) {
                        if (tripDetailResponse == null) {
                            mView.failLoadingLayout();
                        } else if (tripDetailResponse.code == 0) {
                            TaxiOrderDetailBean.DataBean dataBean = tripDetailResponse.data;
                            if (dataBean != null) {
                                showOrderDetail(dataBean, pageType, isCancelByPlatformAndViolation);
                            }
                        } else if (tripDetailResponse.code == 100001) {
                            TokenInvalidDialogActivity.show(TaxiOrderDetailPresenter.this.getContext());
                        } else {
                            mView.failLoadingLayout();
                            showToast(tripDetailResponse.msg);
                        }
                    }
                });

    }

    /**
     * Needs both driver info and order info; without either, the loading layout is marked failed
     * and nothing else is shown.
     */
    private void showOrderDetail(TaxiOrderDetailBean.DataBean dataBean, int pageType, boolean isCancelByPlatformAndViolation) {
        if (dataBean != null) {
            TaxiOrderDetailBean.DataBean.AppraisalListBean appraisalListBean = dataBean.appraisalList;
            TaxiDriverInfoBean taxiDriverInfo = dataBean.driverInfo;
            TaxiOrderDetailBean.DataBean.OrderAppraisalBean orderAppraisal = dataBean.orderAppraisal;
            TaxiOrderDetailBean.DataBean.OrderInfoBean taxiOrderInfo = dataBean.orderInfo;

            if (taxiDriverInfo != null && taxiOrderInfo != null) {
                mOrderStatus = taxiOrderInfo.status;
                mKefuUrl = taxiOrderInfo.kefuUrl;
                // Status 50 is the only one that fetches share info; the share layout's visibility
                // is set when that request finishes.
                if (mOrderStatus == 50) {
                    fetchShareInfo(taxiOrderInfo.orderId, taxiOrderInfo.cityId);
                }

                handleAppraisalList(appraisalListBean);
                mView.showDriverInfo(taxiDriverInfo);
                mView.stopLoadingLayout();
                if (!TextUtils.isEmpty(taxiOrderInfo.settleDetailUrl)) {
                    mView.getBillDetailUrl(taxiOrderInfo.settleDetailUrl);
                }

                if (pageType == CUR_TRIP_TO_ORDER_DETAIL) {
                    // On the current-trip page, status 60 shows the cancel details and hides
                    // sharing, and statuses from 40 up (other than 60) branch on whether the order
                    // was already rated. Below 40, only the common driver info and bill URL
                    // appear.
                    if (mOrderStatus == 60) {
                        mView.showCancelTaxiTripDetailInfo(taxiOrderInfo, true);
                        mView.setShareLayoutVisible(false);
                    } else if (mOrderStatus >= 40) {
                        mEvaluation = taxiOrderInfo.evaluation;
                        if (mEvaluation == 1) {//已评价
                            mView.showCompleteTaxiTripDetailInfo(taxiOrderInfo);
                            mView.showStartLayout();
                            mView.showRvTextLayout();
                            // Already-rated orders also show the stored score, message and chosen
                            // tags.
                            showOrderAppraisal(orderAppraisal);
                        } else if (mEvaluation == 0) {//未评价
                            // An order cancelled by the platform for a violation shows only the
                            // paid amount and its message instead of the completion details.
                            if (!isCancelByPlatformAndViolation) {
                                mView.showCompleteTaxiTripDetailInfo(taxiOrderInfo);
                            } else {
                                mView.setPayLayoutViewText(taxiOrderInfo.factPayAmount, taxiOrderInfo.factPayAmountMsg);
                            }
                            mView.showStartLayout();
                        }
                    }
                } else if (pageType == TRIP_TO_ORDER_DETAIL) {
                    // The trip page always shows the star layout and pay text, whatever the
                    // status.
                    mView.showStartLayout();
                    mView.setPayLayoutViewText(taxiOrderInfo.factPayAmount, taxiOrderInfo.factPayAmountMsg);

                }
            } else {
                mView.failLoadingLayout();
            }
        }

    }

    /**
     * GET with city, order and a fixed TAXI channel. All handling happens in onAfter, which gets
     * the parsed bean or null together with any exception, so onSuccess is left empty.
     */
    private void fetchShareInfo(String orderId, String cityId) {
        PaxOk.<BaseBean<TaxiShareBean>>get(ApiUrls.SHARE_INFO)
                .params("cityId", cityId)
                .params("orderId", orderId)
                .params("channel", "TAXI")
                .execute(new JsonCallback<BaseBean<TaxiShareBean>>(getContext()) {
                    @Override
                    public void onAfter(BaseBean<TaxiShareBean> taxiShareBeanBaseBean, Exception e) {
                        super.onAfter(taxiShareBeanBaseBean, e);
                        // Sharing is shown only for code 0 with non-null data whose isEmptyMsg is
                        // false; otherwise the layout is hidden and any earlier mShareInfo is
                        // kept.
                        boolean visible = taxiShareBeanBaseBean != null && taxiShareBeanBaseBean.code == 0 && taxiShareBeanBaseBean.data != null && !taxiShareBeanBaseBean.data.isEmptyMsg();
                        mView.setShareLayoutVisible(visible);
                        if (visible) {
                            mShareInfo = taxiShareBeanBaseBean.data;
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<TaxiShareBean> taxiShareBeanBaseBean, Call call, Response response) {

                    }
                });
    }

    /**
     * Maps the 1 to 5 score to a 0-based star index: score 5 gives 4, score 1 gives 0, and a score
     * of 0 or below also gives 0.
     */
    private void showOrderAppraisal(TaxiOrderDetailBean.DataBean.OrderAppraisalBean orderAppraisal) {
        if (orderAppraisal != null) {
            int appraisalScore = orderAppraisal.appraisalScore;
            int index = appraisalScore >= 1 ? appraisalScore - 1 : 0;
            mView.setOrderStartNum(index);
            mView.showDriverRateText(orderAppraisal.scoreMessage);
            List<String> list = orderAppraisal.selectContent;
            List<TaxiDriverRateResponse> driverRateList = new ArrayList<>();
            // A size is never negative, so any non-null list, even an empty one, replaces the
            // adapter with title-only tags and calls setRvTextState(false).
            if (list != null && list.size() >= 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    TaxiDriverRateResponse driverRateResponse = new TaxiDriverRateResponse();
                    driverRateResponse.title = list.get(i);
                    driverRateList.add(driverRateResponse);
                }
                mView.setDriverAdapter(driverRateList, mEvaluation);
                mView.setRvTextState(false);
            }
        }

    }

    /**
     * The grade list is stored even when there is no content; tags are parsed only from a
     * non-empty content list.
     */
    private void handleAppraisalList(TaxiOrderDetailBean.DataBean.AppraisalListBean appraisalList) {
        if (appraisalList != null) {
            List<TaxiOrderDetailBean.DataBean.AppraisalListBean.ContentBean> contentDataList = appraisalList.content;
            mDriverRateLevel = appraisalList.grade;
            if (contentDataList != null && contentDataList.size() > 0) {
                parseRateContents(contentDataList);
            }
        }
    }

    /**
     * index is the 0-based star index and must be below the grade list size, or get throws
     * IndexOutOfBoundsException. Index 0 shows mDriverRate1, up to index 4 showing mDriverRate5;
     * other indices update only the message and layout. Nothing happens before a non-empty grade
     * list has loaded.
     */
    public void refreshRate(int index) {
        if (mDriverRateLevel != null && mDriverRateLevel.size() > 0) {
            TaxiOrderDetailBean.DataBean.AppraisalListBean.GradeBean gradeData = mDriverRateLevel.get(index);
            mView.showDriverRateText(gradeData.massage);
            switch (index) {
                case 0:
                    mView.setDriverAdapter(mDriverRate1, mEvaluation);
                    break;
                case 1:
                    mView.setDriverAdapter(mDriverRate2, mEvaluation);
                    break;
                case 2:
                    mView.setDriverAdapter(mDriverRate3, mEvaluation);
                    break;
                case 3:
                    mView.setDriverAdapter(mDriverRate4, mEvaluation);
                    break;
                case 4:
                    mView.setDriverAdapter(mDriverRate5, mEvaluation);
                    break;
            }
            mView.showDriverRateLayout();
        }

    }

    /**
     * Hands the stored status to the view; it is 0 if the detail never loaded.
     */
    public void onBackKey() {
        mView.finishPage(mOrderStatus);
    }

    /**
     * Validates before submitting: a missing star shows a prompt, and a low rating needs a reason.
     */
    public void onSubmit() {
        if (!mView.isRateDriver()) {
            DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip,
                    getString(R.string.taxi_driver_rate_add_star),
                    R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int actionType) {
                            dialog.dismiss();
                        }
                    });
        } else if (mView.driverStarCount() < 4 && TextUtils.equals(getRateText(mView.getTaxiRateDriverAdapter(), true), "\"\"") && mView.driverRateText().length() == 0) {
            // A star index under 4 (score 4 or less) with no checked tag and empty text asks for a
            // reason. getRateText returns the two-character "" placeholder when nothing is
            // checked, and that literal is what the comparison looks for.
            DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip,
                    getString(R.string.taxi_driver_rate_write_bad_reason_driver),
                    R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int actionType) {
                            dialog.dismiss();
                        }
                    });
        } else {
            submitRate();
        }
    }


    /**
     * Checks again that a star was chosen; with none it does nothing.
     */
    private void submitRate() {
        if (mView.isRateDriver()) {
            String selectContent = getRateText(mView.getTaxiRateDriverAdapter(), true);
            String selectContentId = getRateText(mView.getTaxiRateDriverAdapter(), false);
            String content = getRateContent();
            // Score from the 0-based star count: the int addition runs before the string
            // concatenation, so count 2 gives "3", and counts of 4 or more give "5".
            String score = mView.driverStarCount() >= 4 ? "5" : mView.driverStarCount() + 1 + "";

            // An empty order number shows the add-star prompt instead of posting.
            if (!TextUtils.isEmpty(mOrderNo)) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showToast(getContext().getString(R.string.taxi_no_net_work_error));
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("orderId", mOrderNo);
                params.put("selectContentId", selectContentId);
                params.put("selectContent", selectContent);
                params.put("score", score);
                params.put("content", content);
                // The progress dialog opens in onBefore and closes in onAfter.
                PaxOk.<BaseBean>post(ApiUrls.APPRAISAL_SUBMIT)
                        .params(params)
                        .execute(new JsonCallback<BaseBean>(getContext()) {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                showPDialog();
                            }

                            @Override
                            public void onAfter(BaseBean baseBean, Exception e) {
                                super.onAfter(baseBean, e);
                                closePDialog();
                            }

                            @Override
                            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                                // baseBean can be null here if the body is empty.
                                if (baseBean == null) {
                                    return;
                                }
                                // Code 0 thanks the passenger and leaves the page with the current
                                // status; 100001 opens the token-invalid dialog; any other code
                                // shows the server message and keeps the page open.
                                if (baseBean.code == 0) {
                                    showToast(getString(R.string.taxi_think_for_your_comment));
                                    mView.finishPage(mOrderStatus);
                                } else if (baseBean.code == 100001) {
                                    TokenInvalidDialogActivity.show(TaxiOrderDetailPresenter.this.getContext());
                                } else {
                                    showToast(baseBean.msg);
                                }
                            }
                        });
            } else {
                showToast(getString(R.string.taxi_driver_rate_add_star));
            }

        }
    }


    /**
     * Returns the trimmed free text; empty text is sent as the two-character "" placeholder
     * instead, matching getRateText.
     */
    private String getRateContent() {
        String content = mView.driverRateText().trim();
        if ("".equals(content)) {
            content = "\"\"";
        }
        return content;
    }

    /**
     * Joins the checked tags' titles, or their ids when the flag is false, with ";" and drops the
     * trailing separator: checked ids 3 and 7 give "3;7". With nothing checked it returns the ""
     * placeholder; with a null or empty adapter list it returns an empty string.
     */
    private String getRateText(TaxiRateDriverAdapter adapter, boolean isTaxiRateDriverContent) {
        String resultStr = "";
        List<TaxiDriverRateResponse> data = adapter.getList();
        if (data != null && !data.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                TaxiDriverRateResponse response = data.get(i);
                if (response != null && response.isChecked) {
                    if (isTaxiRateDriverContent) {
                        sb.append(response.title);
                    } else {
                        sb.append(response.id);
                    }
                    sb.append(";");
                }
            }
            if ("".equals(sb.toString()) || !(sb.toString().length() > 0)) {
                resultStr = "\"\"";
            } else {
                resultStr = sb.toString();
                // Always true after a non-empty build, since each item appends a trailing ";".
                if (";".equals(resultStr.substring(resultStr.length() - 1, resultStr.length()))) {
                    resultStr = resultStr.substring(0, resultStr.length() - 1);
                }
            }
        }
        return resultStr;
    }

    /**
     * The current-trip page gets the order detail title, the trip page the service comment title,
     * and anything else the trips title.
     */
    public String setNaviTitle(int pageType) {
        String naviTitle;
        if (pageType == CUR_TRIP_TO_ORDER_DETAIL) {
            naviTitle = getString(R.string.taxi_history_order_detail);
        } else if (pageType == TRIP_TO_ORDER_DETAIL) {
            naviTitle = getString(R.string.taxi_service_comment);
        } else {
            naviTitle = getString(R.string.my_trips);
        }
        return naviTitle;
    }

    public void showShareDialog() {
        if (mShareInfo != null) {
            // shareKey 0 selects channel 1 and every other value channel 0; nothing is shown until
            // share info has loaded for a status 50 order.
            int shareChannel = mShareInfo.shareKey == 0 ? 1 : 0;
            mView.showShareDialog(shareChannel, mShareInfo.title, mShareInfo.subTitle, mShareInfo.pictureUrl,
                    mShareInfo.openUrl);
        }
    }

    /**
     * The current-trip page shows a submit option only when the order is unrated, while the trip
     * page always shows the trip-complete variant.
     */
    public void setSubmitComment(boolean isCancelByPlatformAndViolation, int pageType) {
        if (pageType == CUR_TRIP_TO_ORDER_DETAIL && mEvaluation == 0) {
            if (isCancelByPlatformAndViolation) {
                mView.showTripCompleteSubmitComment();
            } else {
                mView.showSubmitComment();
            }
        } else if (pageType == TRIP_TO_ORDER_DETAIL) {
            mView.showTripCompleteSubmitComment();
        }
    }

    /**
     * Opens the complaint URL from the order info in a web view; without one, it dials a fixed
     * phone number instead.
     */
    public void startComplaintsWebViewActivity() {
        if (!TextUtils.isEmpty(mKefuUrl)) {
            WebViewActivity.start(getContext(), mKefuUrl, false);
        } else {
            ActivityLauncher.callPhone(getContext(), "0000-000-000");
        }
    }
}
