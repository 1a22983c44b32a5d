/*
 * Submits a train pickup or drop-off order, first checking driver limits when the passenger picked
 * specific drivers. submitTrain branches on the selected-driver list. With drivers selected,
 * postWithDriver asks the server whether the choice is allowed, and only a status of 0 leads on to
 * postTrainOrder, sometimes after the user confirms a message. postTrainOrder sends the trip,
 * location and train fields to one of four endpoints chosen by service type and business-pay
 * state. It then saves the pay amount under the order number and passes the enriched OrderResult
 * to the view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderTrainBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract.OrderSubmitView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TrainSubmitter extends OrderParams {
    @Override
    public void submit(OrderBaseBean orderBean) {
        // Only OrderTrainBean instances are accepted; any other bean type throws
        // ClassCastException here.
        submitTrain((OrderTrainBean) orderBean);
    }

    public TrainSubmitter(Context context, OrderSubmitView view) {
        super(context, view);
    }

    /**
     * 提交订单
     */
    public void submitTrain(final OrderTrainBean orderTrainBean) {
        // Without selected drivers the limit check is skipped and the order is posted at once.
        if (hasSelectedDrivers(orderTrainBean)) {
            postWithDriver(orderTrainBean);
        } else {
            postTrainOrder(orderTrainBean);
        }
    }

    /**
     * A null list and an empty list both count as no selection.
     */
    public boolean hasSelectedDrivers(OrderTrainBean orderTrainBean) {
        return !(orderTrainBean.getSelectDriverList() == null || orderTrainBean.getSelectDriverList().isEmpty());
    }

    /**
     * 指定司机限制处理
     */
    protected void postWithDriver(final OrderTrainBean order) {
        // This pre-check request shows no loading dialog; only the order request does.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityId", order.getCityId());
        params.put("bookingDriverId", selectedDriverId(order));
        params.put("payFlag", getPayFlag());
        params.put("groupId", order.getCarType().groupId);
        params.put("isOrderOthers", getContactType(order));
        params.put("riderPhone", getRiderPhone(order));
        params.put("isOtherDrivers", getDriverCountFlag(order));

        PaxOk.post(ApiUrls.designateDriverLimitUrl()).params(params).execute(new HttpJsonDataCallback(mContext) {
            @Override
            public void onSuccess(HttpJSONData result, Call call, Response response) {
                handleResult(result, call, response);
            }

            public void handleResult(HttpJSONData result, Call call, Response response) {
                // A null result ends the flow silently, with no error shown and no order posted.
                if (result == null) {
                    return;
                }
                int status = result.getStatus();
                // optString returns "" when the key is missing, so an absent message takes the
                // empty-message path in case 0.
                String msg = result.getResult().optString("msg");
                // Statuses 201 and 200 only inform the user and stop there. Status 0 continues to
                // the order, and any other status does nothing at all.
                switch (status) {
                    case 201:
                        //账户余额不足
                        view.showAccountNoMoney(msg);
                        break;

                    case 200:
                        //不能选择司机
                        view.showCanNotSelectDriver(msg);
                        break;

                    case 0:
                        // With a non-empty message, the order is posted only if the view runs the
                        // supplied Runnable after showing the alert; otherwise it is posted
                        // directly.
                        if (!TextUtils.isEmpty(msg)) {
                            view.showAlertDriverPay(msg, new Runnable() {
                                @Override
                                public void run() {
                                    //提交司机费并下单
                                    postTrainOrder(order);
                                }
                            });
                        } else {
                            postTrainOrder(order);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                view.showCommitError(ErrorMessages.getErrorMessage(1));
            }
        });
    }

    /**
     * Returns the first selected driver's id, or "0" when the order is null or no driver is
     * selected; the limit check sends only this one id.
     */
    private String selectedDriverId(OrderTrainBean order) {
        String bookingDriverId = "0";
        if (order == null) {
            return bookingDriverId;
        }
        List<DriverBean> driverBean = order.getSelectDriverList();
        if (driverBean != null && driverBean.size() > 0) {
            bookingDriverId = driverBean.get(0).driverId;
        }
        return bookingDriverId;
    }

    /**
     * 提交订单
     */
    protected void postTrainOrder(final OrderTrainBean order) {
        // Can be reached directly from submitTrain or later from the limit-check callback, so the
        // same order object is reused in both paths.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityId", order.getCityId());
        params.put("version", PaxApplication.preferences.getVersionName());
        // clientType is the flag form of false as produced by ApiUrls.boolToFlag.
        params.put("clientType", ApiUrls.boolToFlag(false));

        params.put("bookingDate", getBookingDate(order));
        params.put("riderName", getRiderName(order));
        params.put("riderPhone", getRiderPhone(order));
        params.put("bookingStartAddr", getBeginAddress(order));
        params.put("shortAddr", order.getShortAddr());
        params.put("bookingStartShortAddr", getBeginName(order));
        params.put("bookingEndShortAddr", getEndName(order));
        params.put("common_bookingStartPointLa", order.getBeginLocation().location.mLatitude);
        params.put("common_bookingStartPointLo", order.getBeginLocation().location.mLongitude);
        params.put("bookingEndAddr", getEndAddress(order));
        params.put("common_bookingEndPointLa", order.getEndLocation().location.mLatitude);
        params.put("common_bookingEndPointLo", order.getEndLocation().location.mLongitude);

        if (order.getMyLocation() != null) {
            params.put("bookingCurrentAddr", order.getMyLocation().getAddress());
            params.put("common_bookingCurrentPointLo", order.getMyLocation().getLongitude());
            params.put("common_bookingCurrentPointLa", order.getMyLocation().getLatitude());
            params.put("orderCityName", order.getMyLocation().getCityName());
            params.put("orderCityAreaCode", order.getMyLocation().getCityCode());
            params.put("orderCityId  ", CityQuery.getCityIdByName(CityNameNormalizer.normalize(order.getMyLocation().getCityName())));
        } else {
            params.put("bookingCurrentAddr", "");
            params.put("common_bookingCurrentPointLo", "");
            params.put("common_bookingCurrentPointLa", "");
            params.put("orderCityName", "");
            params.put("orderCityAreaCode", "");
            params.put("orderCityId  ", "");
        }
        params.put("payFlag", getPayFlag());
        params.put("groupIds", order.getCarType().groupId);
        // As in the multi-day flow, bookingDriverId is fixed at "0", and the selected drivers are
        // carried in bookingDrivers.
        params.put("bookingDriverId", "0");
        params.put("isOtherDrivers", getDriverCountFlag(order));
        //预估费
        params.put("estimatedId", getEstimatedId(order));
        params.put("estimatedAmount", getEstimatedAmount(order));
        params.put("bookingDrivers", getDriverIds(order));
        params.put("isOrderOthers", getOrderOthersFlag(order)); //获取是否添加其他人的标志
        params.put("fromApp", "1");

        // When train info is missing, the train number and arrival time fall back to "-1", while
        // the other train fields fall back to "".
        params.put("trainlineNum", trainNumber(order));
        params.put("trainlineDate", arrivalTime(order));
        params.put("trainDate", departureTime(order));
        params.put("depCode", departureCode(order));
        params.put("arrCode", arrivalCode(order));
        params.put("trainStatus", trainStatus(order));
        params.put("connectingTrainFlag", connectingFlag(order));
        params.put("fromApp", "1");

        String url = "";
        // Service type 3 adds laterMinute and uses the first pair of endpoints; every other type
        // uses the second pair.
        if (order.getServiceType() == 3) {
            params.put("laterMinute", order.getLaterMinute());

            // The business endpoint is used only when the pay flag is -1 and the stored "business"
            // boolean is true. Both non-business endpoints also get receiveSMS "1".
            if (order.getPayFlag() == -1
                    && new BankCardChecker(view.getContext()).getBoolean("business")) {
                url = ApiUrls.meetingPlaneServiceUrl();
            } else {
                params.put("receiveSMS", "1");
                url = ApiUrls.meetingFlightServiceUrl();
            }
        } else {
            if (order.getPayFlag() == -1
                    && new BankCardChecker(view.getContext()).getBoolean("business")) {
                url = ApiUrls.airportPickUpServiceUrl();
            } else {
                params.put("receiveSMS", "1");
                url = ApiUrls.flightPickUpServiceUrl();
            }
        }
        // The loading dialog shown in onBefore is closed in onAfter through finishOrderLoading.
        PaxOk.post(url).params(params).execute(new JsonBeanCallback<OrderResult>(mContext) {
            @Override
            public void onBefore(BaseRequest request) {
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(OrderResult result, Call call, Response response) {
                handleOrderResult(result, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                //提交订单异常
                view.showCommitError(ErrorMessages.getErrorMessage(1));
            }

            @Override
            public void onAfter(OrderResult result, Exception e) {
                finishOrderLoading(result, e);
            }

            public void handleOrderResult(OrderResult result, Call call, Response response) {
                // A null body shows the generic failure text and skips both the local record and
                // the success callback.
                if (result == null) {
                    view.showCommitError(view.getContext().getString(R.string.home_submit_order_fail));
                    return;
                }
                //本地记录
                PreferenceManager.getInstance().putString(result.orderNo, getPayAmount(order));

                // The server result is enriched in place with client-side data: the start
                // location, the business-pay flag (pay flag -1), the car group, and whether the
                // driver-count flag equals "2".
                result.beginLocation = order.getBeginLocation().location;
                result.bussnissPay = order.getPayFlag() == -1;
                result.groupIds = order.getCarType().groupId;
                result.otherDrivers = TextUtils.equals("2", getDriverCountFlag(order));
                //返回给详情界面接送机的数据
                result.beginLocation = order.getBeginLocation().location;
                result.serviceType = order.getServiceType();
                view.showCommitSuccess(result);
            }

            /**
             * 请求结束时关闭对话框
             */
            public void finishOrderLoading(OrderResult t, Exception e) {
                view.closeLoadingDialog();
            }
        });
    }

    /**
     * Falls back to "-1" both when there is no train info and when the train number is empty.
     */
    private String trainNumber(OrderTrainBean order) {
        TrainResponse.TrainEntity trainEntity = order.getTrainInfo();
        if (trainEntity == null || TextUtils.isEmpty(trainEntity.trainNo)) {
            return "-1";
        }
        return trainEntity.trainNo;
    }

    private String arrivalTime(OrderTrainBean order) {
        TrainResponse.TrainEntity trainEntity = order.getTrainInfo();
        if (trainEntity == null || TextUtils.isEmpty(trainEntity.arriveTime)) {
            return "-1";
        }
        return trainEntity.arriveTime;
    }

    /**
     * Unlike trainNumber, this returns the field as it is once train info exists, so an empty or
     * null departTime is passed through.
     */
    private String departureTime(OrderTrainBean order) {
        TrainResponse.TrainEntity trainEntity = order.getTrainInfo();
        if (trainEntity == null) {
            return "";
        }
        return trainEntity.departTime;
    }

    private String departureCode(OrderTrainBean order) {
        TrainResponse.TrainEntity trainEntity = order.getTrainInfo();
        if (trainEntity == null) {
            return "";
        }
        return trainEntity.depCode;
    }

    private String arrivalCode(OrderTrainBean order) {
        TrainResponse.TrainEntity trainEntity = order.getTrainInfo();
        if (trainEntity == null) {
            return "";
        }
        return trainEntity.arrCode;
    }

    private String trainStatus(OrderTrainBean order) {
        TrainResponse.TrainEntity trainEntity = order.getTrainInfo();
        if (trainEntity == null) {
            return "";
        }
        return trainEntity.state;
    }

    /**
     * The connecting flag is sent as "1" or "0", taken from the order's isConnectingFlight value.
     */
    private String connectingFlag(OrderTrainBean order) {
        return order.isConnectingFlight() ? "1" : "0";
    }

}
