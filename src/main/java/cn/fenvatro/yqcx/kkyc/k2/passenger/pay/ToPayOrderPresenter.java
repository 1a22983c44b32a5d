/*
 * Drives the to-pay order screen: it fetches the fee breakdown, turns it into display rows and
 * watches the order's status so it can leave the screen once the trip moves on. fetchData posts
 * the order id, shows the fee data on success and then calls getCurrentMsg, whose first returned
 * order status goes through updateOrderStatus; socket pushes with command 5010 for the same order
 * id and number take the same path. Every status is broadcast locally through notifyOrder, and the
 * first status that matches a navigation case latches updateOrderStatus so the view navigates only
 * once. EventBus registration in onCreate and the mDestroy flag set in onDestroy bound the period
 * in which socket and status callbacks reach the view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.pay;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentOrderStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentTripOrderMsg;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data.FeeDetailBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data.OrderPayLevel0;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data.OrderPayLevel1;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.JsonElement;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToPayOrderPresenter extends AbsPresenter<PaymentContract.PaymentView> {

    /**
     * Order id and number identify the order for this screen: the id goes to the fee request, the
     * number to the status request and the broadcasts, and a socket push must match both before it
     * is applied.
     */
    private String mOrderId;
    private String mOrderNo;
    /**
     * Only used to pick the broadcast action in notifyOrder: 6 and 7 share one action, 10 has its
     * own, and every other value falls to the normal action.
     */
    private int mServiceType;
    /**
     * One-shot latch set by the first status that triggers navigation; later statuses are still
     * broadcast but never navigate again, so a socket push and a polled status reporting the same
     * change cannot open two pages.
     */
    private boolean updateOrderStatus;

    /**
     * Null until the first SocketConnectEvent arrives, which is why unregisterSocketReceiver
     * checks it before use.
     */
    private IConnectionManager mConnectionManager;
    /**
     * Set in onDestroy; the socket reader and updateOrderStatus check it so that nothing reaches
     * the view after the screen is torn down.
     */
    private boolean mDestroy;

    /**
     * Only stores the order identity and service type; no request runs until fetchData is called.
     */
    public ToPayOrderPresenter(@NonNull PaymentContract.PaymentView view, String orderId, String orderNo, int serviceType) {
        super(view);
        mOrderId = orderId;
        mOrderNo = orderNo;
        mServiceType = serviceType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what delivers socket events here; because onSocketConnect is sticky, a
        // connect event posted before this presenter existed is handed over during this call, so
        // the presenter still attaches to the live connection.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Raised first so that any socket or status callback running after this point returns
        // without touching the view.
        mDestroy = true;
        unregisterSocketReceiver();
        // Pairs with the register call in onCreate; without it this presenter would keep receiving
        // events after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and also fires for the last sticky event: opens a manager for the
     * announced connection info and options and attaches the shared adapter, so pushes for this
     * order start flowing in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSocketConnect(SocketConnectEvent connectEvent) {
        mConnectionManager = OkSocket.open(connectEvent.getConnectionInfo(), connectEvent.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(SocketDisconnectEvent disconnectEvent) {
        unregisterSocketReceiver();
    }

    private void unregisterSocketReceiver() {
        if (null != mConnectionManager) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
        }
    }

    /**
     * Reads every socket response, but only command 5010 is acted on, and its body is applied only
     * when it parses and both orderId and orderNo equal this screen's values. For example, a push
     * carrying this orderId but a different orderNo is ignored. TextUtils.equals also treats two
     * nulls as equal.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            if (!mDestroy) {
                switch (AbsSocketResponse.parse(data).getCmd()) {
                    // order status changed
                    case 5010:
                        // When parseBody returns null, or the body does not map to a status
                        // object, the push is skipped and no status is applied.
                        JsonElement bodyJson = AbsSocketResponse.parseBody(data);
                        if (null != bodyJson) {
                            CurrentOrderStatus mCurrentOrderStatus = JsonUtils.fromJson(bodyJson, CurrentOrderStatus.class);
                            if (mCurrentOrderStatus != null &&
                                TextUtils.equals(mOrderId, mCurrentOrderStatus.orderId) && TextUtils.equals(mOrderNo, mCurrentOrderStatus.orderNo)) {
                                updateOrderStatus(mCurrentOrderStatus.orderStatus);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Broadcasts every status first, then, only while the latch is open, maps it to one exit: 44
     * opens post-pay, 45, 50 and 55 open driver rating with the status passed along, and 60 closes
     * the page; any other status is only broadcast. Example: a 44 followed by a 50 gives two
     * broadcasts but only the post-pay navigation.
     */
    private void updateOrderStatus(int orderStatus) {
        if (!mDestroy) {
            notifyOrder(orderStatus);
            if (!updateOrderStatus) {
                switch (orderStatus) {
                    case 44:
                        updateOrderStatus = true;
                        mView.gotoPostPayOrder(mOrderId, mOrderNo);
                        break;
                    case 45:
                    case 50:
                    case 55:
                        updateOrderStatus = true;
                        mView.gotoDriverRate(mOrderId, mOrderNo, orderStatus);
                        break;
                    case 60:
                        updateOrderStatus = true;
                        mView.closePage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posts the token, client type 0 and order id to the cost-detail endpoint. showLoading decides
     * whether the loading callbacks fire at all; passing false refreshes the data while leaving
     * the loading UI untouched.
     */
    public void fetchData(final boolean showLoading) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken(), new boolean[0]);
        params.put("clientType", "0", new boolean[0]);
        params.put("orderId", mOrderId, new boolean[0]);

        PaxOk.post(ApiUrls.costDetailsUrl())
             .params(params)
             .execute(new JsonBeanCallback<FeeDetailBean>(getContext()) {
                 @Override
                 public void onBefore(BaseRequest request) {
                     super.onBefore(request);
                     if (showLoading) {
                         mView.showLoading();
                     }
                 }

                 @Override
                 public void onAfter(FeeDetailBean feeDetailBean, Exception e) {
                     super.onAfter(feeDetailBean, e);
                     // A null bean marks the load as failed and any non-null bean closes the
                     // spinner, so a bean with a nonzero returnCode still closes it even though
                     // onSuccess shows nothing for it.
                     if (showLoading) {
                         if (null == feeDetailBean) {
                             mView.failLoading();
                         } else {
                             mView.closeLoading();
                         }
                     }
                 }

                 @Override
                 public void onSuccess(FeeDetailBean result, Call call, Response response) {
                     // Fee data is shown only for returnCode 0 with a dto present, and only then
                     // is the status request chained, so on this path the status check always
                     // follows a successful fee load.
                     if (null != result && (result.returnCode == 0) && null != result.dto) {
                         mView.showOrderPayData(result.dto);
                         getCurrentMsg();
                     }
                 }
             });
    }

    /**
     * Posts client type, app version, token and order number to the order-status endpoint and
     * feeds the first order's status into updateOrderStatus; a null or empty orders list does
     * nothing. Unlike the fee request it drives no loading state.
     */
    public void getCurrentMsg() {
        HttpParams params = new HttpParams();
        params.put("clientType", "0", new boolean[0]);
        params.put("version", PaxApplication.preferences.getVersionName(), new boolean[0]);
        params.put("token", LoginManager.getToken(), new boolean[0]);
        params.put("orderNo", mOrderNo, new boolean[0]);

        PaxOk.post(ApiUrls.customerOrderStatusUrl())
             .params(params)
             .execute(new JsonBeanCallback<CurrentTripOrderMsg>(mView.getContext()) {
                 @Override
                 public void onSuccess(CurrentTripOrderMsg result, Call call, Response response) {
                     if (null != result && null != result.orders && !result.orders.isEmpty()) {
                         // Only the first entry is read; any further orders in the response are
                         // ignored.
                         CurrentTripOrderMsg.OrdersBean mOrdersBean = result.orders.get(0);
                         updateOrderStatus(mOrdersBean.status);
                     }
                 }
             });
    }

    /**
     * Builds the fee rows in a fixed display order: base price, carpool, over-mileage, over-time,
     * long distance, night distance, night time, designated driver, waiting, distant, other costs,
     * then the small-change, energy-discount and coupon rows. Each row appears only when its
     * amount parses above zero, except carpool, which depends on the carpool flag. The view gets
     * the whole list once at the end through updateAdapter; an order with only a base price yields
     * a single row.
     */
    public void processListData(FeeDetailBean.DtoEntity levelEny) {
        List<MultiItemEntity> levels = new ArrayList<>();

        if (CoordinateParser.parseDouble(levelEny.basePrice) > 0) {
            addBasePriceLevel(levelEny, levels);
        }

        if (levelEny.carpool == 1) {
            addCarpoolLevel(levelEny, levels);
        }

        // The over-mileage row shows when normal plus peak fees are positive, so either part alone
        // is enough, and the sum becomes its header amount. For example 12.5 and 3 give a header
        // of 15.50 with both sub-rows.
        double overMileLevel;
        double reqMile;
        double levelFee;
        if (CoordinateParser.parseDouble(levelEny.overMilagePrice) + CoordinateParser.parseDouble(levelEny.hotMileageFees) > 0) {
            overMileLevel = CoordinateParser.parseDouble(levelEny.overMilagePrice);
            reqMile = CoordinateParser.parseDouble(levelEny.hotMileageFees);
            levelFee = overMileLevel + reqMile;
            addOverMileageLevel(levelEny, levelFee, levels);
        }

        // Same rule for time: overTimePrice plus hotDurationFees decides the row and their sum
        // becomes its header; levelFee still holds the mileage total here and is overwritten.
        double overTimeLevelFee;
        if (CoordinateParser.parseDouble(levelEny.overTimePrice) + CoordinateParser.parseDouble(levelEny.hotDurationFees) > 0) {
            overTimeLevelFee = CoordinateParser.parseDouble(levelEny.overTimePrice);
            double reqDuration = CoordinateParser.parseDouble(levelEny.hotDurationFees);
            levelFee = overTimeLevelFee + reqDuration;
            addOverTimeLevel(levelEny, levelFee, levels);
        }

        if (CoordinateParser.parseDouble(levelEny.longDistancePrice) > 0) {
            addLongDistanceLevel(levelEny, levels);
        }

        if (CoordinateParser.parseDouble(levelEny.nightDistancePrice) > 0) {
            addNightDistanceLevel(levelEny, levels);
        }

        if (CoordinateParser.parseDouble(levelEny.nighitDurationFees) > 0) {
            addNightTimeLevel(levelEny, levels);
        }

        if (CoordinateParser.parseDouble(levelEny.designatedDriverFee) > 0) {
            addDesignatedDriverLevel(levelEny, levels);
        }

        if (CoordinateParser.parseDouble(levelEny.waitingFee) > 0) {
            addWaitingLevel(levelEny, levels);
        }

        if (CoordinateParser.parseDouble(levelEny.distantFree) > 0) {
            addDistantLevel(levelEny, levels);
        }

        // Other costs have no total check; each entry decides on its own amount.
        addOtherCostLevels(levelEny, levels);

        // The small-change, energy-discount and coupon rows set bold text and the vf03b35 color on
        // both label and amount, unlike the plain charge rows above.
        if (CoordinateParser.parseDouble(levelEny.decimalsFees) > 0) {
            OrderPayLevel0 level0 = new OrderPayLevel0();
            level0.descIsBold = true;
            level0.paraIsBold = true;
            level0.paraColor = ResourceUtils.getColor(R.color.vf03b35);
            level0.descColor = ResourceUtils.getColor(R.color.vf03b35);
            level0.desc = SpanTextBuilder.create(getString(R.string.mytrip_cut_small_change)).build();
            level0.para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.decimalsFees)).build();
            levels.add(level0);
        }

        if (CoordinateParser.parseDouble(levelEny.energyDiscountAmount) > 0) {
            OrderPayLevel0 level0 = new OrderPayLevel0();
            level0.descIsBold = true;
            level0.paraIsBold = true;
            level0.descColor = ResourceUtils.getColor(R.color.vf03b35);
            level0.paraColor = ResourceUtils.getColor(R.color.vf03b35);
            level0.desc = SpanTextBuilder.create(getString(R.string.mytrip_energy_discount)).build();
            level0.para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.energyDiscountAmount)).build();
            levels.add(level0);
        }

        if (CoordinateParser.parseDouble(levelEny.couponAmount) > 0) {
            OrderPayLevel0 level0 = new OrderPayLevel0();
            level0.descIsBold = true;
            level0.paraIsBold = true;
            level0.descColor = ResourceUtils.getColor(R.color.vf03b35);
            level0.paraColor = ResourceUtils.getColor(R.color.vf03b35);
            level0.desc = SpanTextBuilder.create(getString(R.string.mytrip_coupon_deductible)).build();
            // Only the coupon amount gets a leading minus before it is placed into the fee string;
            // the small-change and energy-discount amounts are shown as sent.
            level0.para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, "-" + levelEny.couponAmount)).build();
            levels.add(level0);
        }
        mView.updateAdapter(levels);
    }

    /**
     * The inclusion note (mileage, then minutes) is appended to the label only when both included
     * mileage and included minutes are positive. Mileage is shown as the raw string and minutes
     * are truncated to an int, so "10" km and "30.9" min show 10 and 30.
     */
    private void addBasePriceLevel(FeeDetailBean.DtoEntity levelEny, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(getString(R.string.mytrip_base_price)).build();
        SpannableStringBuilder para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.basePrice)).build();
        if (CoordinateParser.parseDouble(levelEny.includeMileage) > 0 && CoordinateParser.parseDouble(levelEny.includeMinute) > 0) {
            desc.append(SpanTextBuilder.create(getString(R.string.mytrip_inclue_)).setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                  .append(levelEny.includeMileage).setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                  .append(getString(R.string.mytrip_km_)).setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                  .append((int) CoordinateParser.parseDouble(levelEny.includeMinute) + "").setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                  .append(getString(R.string.mytrip_min_)).setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                  .build());
        }
        level0.desc = desc;
        level0.para = para;
        levels.add(level0);
    }

    /**
     * The label string is formatted with factDriverId and the amount with actualPayAmount; no
     * amount check is made, so this row appears for every order whose carpool flag is 1.
     */
    private void addCarpoolLevel(FeeDetailBean.DtoEntity levelEny, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(ResourceUtils.getString(R.string.mytrip_pooling_price, levelEny.factDriverId)).build();
        SpannableStringBuilder para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.actualPayAmount)).build();
        level0.desc = desc;
        level0.para = para;
        levels.add(level0);
    }

    /**
     * The header shows the passed total with two decimals; up to two sub-rows follow, each needing
     * its own fee above zero. The normal sub-row's distance is overMilageNum minus hotMileage,
     * e.g. 10 minus 4 shows 6.00 km, priced at overMilagePrice; the peak sub-row shows hotMileage
     * and hotMileageFees as sent.
     */
    private void addOverMileageLevel(FeeDetailBean.DtoEntity levelEny, double overMileLevel, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(getString(R.string.mytrip_over_km_fee)).build();
        SpannableStringBuilder para = SpanTextBuilder.create(getFormDouble(overMileLevel)).append(getString(R.string.mytrip_yuan)).build();
        level0.desc = desc;
        level0.para = para;

        if (CoordinateParser.parseDouble(levelEny.overMilagePrice) > 0) {
            OrderPayLevel1 level1 = new OrderPayLevel1();
            double mMileage = CoordinateParser.parseDouble(levelEny.overMilageNum);
            double shadowMileage = CoordinateParser.parseDouble(levelEny.hotMileage);
            double levelOne = mMileage - shadowMileage;
            SpannableStringBuilder desc1 = SpanTextBuilder.create(getString(R.string.mytrip_normal_over_km_fee))
                                                          .append(getString(R.string.mytrip_left_brackets))
                                                          .append(getFormDouble(levelOne))
                                                          .append(getString(R.string.mytrip_km_brackets))
                                                          .build();
            SpannableStringBuilder para1 = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.overMilagePrice)).build();
            level1.desc = desc1;
            level1.para = para1;
            level0.addSubItem(level1);
        }

        if (CoordinateParser.parseDouble(levelEny.hotMileageFees) > 0) {
            OrderPayLevel1 level1 = new OrderPayLevel1();
            SpannableStringBuilder desc1 = SpanTextBuilder.create(getString(R.string.mytrip_top_over_km_fee))
                                                          .append(getString(R.string.mytrip_left_brackets))
                                                          .append(levelEny.hotMileage)
                                                          .append(getString(R.string.mytrip_km_brackets))
                                                          .build();

            SpannableStringBuilder para1 = SpanTextBuilder.create(levelEny.hotMileageFees).append(getString(R.string.mytrip_yuan)).build();
            level1.desc = desc1;
            level1.para = para1;
            level0.addSubItem(level1);
        }
        levels.add(level0);
    }

    /**
     * Mirrors the mileage row for time: the normal sub-row's minutes are overTimeNum minus
     * hotDuration truncated to an int, e.g. 12.7 minus 5 gives 7.7 and shows 7, and the peak
     * sub-row truncates hotDuration the same way.
     */
    private void addOverTimeLevel(FeeDetailBean.DtoEntity levelEny, double overTimeLevel, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(getString(R.string.mytrip_over_time_fee)).build();
        SpannableStringBuilder para = SpanTextBuilder.create(getFormDouble(overTimeLevel)).append(getString(R.string.mytrip_yuan)).build();

        level0.desc = desc;
        level0.para = para;

        if (CoordinateParser.parseDouble(levelEny.overTimePrice) > 0) {
            OrderPayLevel1 level1 = new OrderPayLevel1();
            double overMin = CoordinateParser.parseDouble(levelEny.overTimeNum);
            double shadowOverMin = CoordinateParser.parseDouble(levelEny.hotDuration);

            double minOverMin = overMin - shadowOverMin;
            SpannableStringBuilder desc1 = SpanTextBuilder.create(getString(R.string.mytrip_normal_over_time_fee))
                                                          .append(getString(R.string.mytrip_left_brackets))
                                                          .append((int) minOverMin + "")
                                                          .append(getString(R.string.mytrip_min_brackets))
                                                          .build();

            SpannableStringBuilder para1 = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.overTimePrice)).build();
            level1.desc = desc1;
            level1.para = para1;
            level0.addSubItem(level1);
        }

        if (CoordinateParser.parseDouble(levelEny.hotDurationFees) > 0) {
            OrderPayLevel1 level1 = new OrderPayLevel1();

            SpannableStringBuilder desc1 = SpanTextBuilder.create(getString(R.string.mytrip_top_over_time_fee))
                                                          .append(getString(R.string.mytrip_left_brackets))
                                                          .append((int) CoordinateParser.parseDouble(levelEny.hotDuration) + "")
                                                          .append(getString(R.string.mytrip_min_brackets))
                                                          .build();

            SpannableStringBuilder para1 = SpanTextBuilder.create(levelEny.hotDurationFees).append(getString(R.string.mytrip_yuan)).build();
            level1.desc = desc1;
            level1.para = para1;
            level0.addSubItem(level1);
        }
        levels.add(level0);
    }

    /**
     * Distance is taken from longDistanceNum as sent and placed inside brackets; the amount comes
     * from longDistancePrice.
     */
    private void addLongDistanceLevel(FeeDetailBean.DtoEntity levelEny, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(getString(R.string.mytrip_no_back_trip_fee))
                                                     .append(getString(R.string.mytrip_left_brackets))
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .append(levelEny.longDistanceNum)
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .append(getString(R.string.mytrip_km_brackets))
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .build();

        SpannableStringBuilder para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.longDistancePrice)).build();
        level0.desc = desc;
        level0.para = para;
        levels.add(level0);
    }

    private void addNightDistanceLevel(FeeDetailBean.DtoEntity levelEny, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(getString(R.string.mytrip_night_km_fee))
                                                     .append(getString(R.string.mytrip_left_brackets))
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .append(levelEny.nightDistanceNum)
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .append(getString(R.string.mytrip_km_brackets))
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .build();

        SpannableStringBuilder para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.nightDistancePrice)).build();
        level0.desc = desc;
        level0.para = para;
        levels.add(level0);
    }

    /**
     * Duration is read from nighitDuration and truncated to whole minutes, and the amount comes
     * from nighitDurationFees, the same field processListData checks.
     */
    private void addNightTimeLevel(FeeDetailBean.DtoEntity levelEny, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(getString(R.string.mytrip_night_time_fee))
                                                     .append(getString(R.string.mytrip_left_brackets))
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .append((int) CoordinateParser.parseDouble(levelEny.nighitDuration) + "")
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .append(getString(R.string.mytrip_min_brackets))
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .build();

        SpannableStringBuilder para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.nighitDurationFees)).build();
        level0.desc = desc;
        level0.para = para;
        levels.add(level0);
    }

    private void addDesignatedDriverLevel(FeeDetailBean.DtoEntity levelEny, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(getString(R.string.mytrip_driver_fee)).build();
        SpannableStringBuilder para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.designatedDriverFee)).build();
        level0.desc = desc;
        level0.para = para;
        levels.add(level0);
    }

    /**
     * Waiting minutes are truncated to whole minutes, e.g. 4.9 shows 4.
     */
    private void addWaitingLevel(FeeDetailBean.DtoEntity levelEny, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(getString(R.string.mytrip_waiting_fee))
                                                     .append(getString(R.string.mytrip_left_brackets))
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .append((int) CoordinateParser.parseDouble(levelEny.waitingMinutes) + "")
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .append(getString(R.string.mytrip_min_brackets))
                                                     .setForegroundColor(ResourceUtils.getColor(R.color.v555555))
                                                     .build();

        SpannableStringBuilder para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.waitingFee)).build();
        level0.desc = desc;
        level0.para = para;
        levels.add(level0);
    }

    private void addDistantLevel(FeeDetailBean.DtoEntity levelEny, List<MultiItemEntity> levels) {
        OrderPayLevel0 level0 = new OrderPayLevel0();
        SpannableStringBuilder desc = SpanTextBuilder.create(getString(R.string.mytrip_too_far_fee)).build();
        // The amount comes from distantFree, the same field processListData checks before calling
        // here.
        SpannableStringBuilder para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, levelEny.distantFree)).build();
        level0.desc = desc;
        level0.para = para;
        levels.add(level0);
    }

    /**
     * Adds one row per other-cost entry whose cost is positive, labelled by its typeName, in list
     * order. The list must be non-null, since the loop reads it directly.
     */
    private void addOtherCostLevels(FeeDetailBean.DtoEntity levelEny, List<MultiItemEntity> levels) {
        for (FeeDetailBean.DtoEntity.OtherCostEntity otherCost : levelEny.otherCost) {
            if (CoordinateParser.parseDouble(otherCost.cost) > 0) {
                OrderPayLevel0 level0 = new OrderPayLevel0();
                level0.desc = SpanTextBuilder.create(otherCost.typeName).build();
                level0.para = SpanTextBuilder.create(ResourceUtils.getString(R.string.postpay_rest_fee, otherCost.cost)).build();
                levels.add(level0);
            }
        }
    }

    /**
     * 保留两位小数
     */
    public static String getFormDouble(double pNumber) {
        // Starts empty so that a formatting exception returns an empty string. DecimalFormat with
        // the default locale also groups thousands, so 1234.5 gives 1,234.50 in an English locale,
        // and it rounds half-even, so 0.125 gives 0.12.
        String numStr = "";
        try {
            DecimalFormat df = new DecimalFormat();
            df.setMinimumFractionDigits(2);
            df.setMaximumFractionDigits(2);
            numStr = df.format(pNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numStr;
    }

    /**
     * Sends orderNo and orderStatus extras to receivers registered for the chosen action; it runs
     * for every status passed to updateOrderStatus, including those that arrive after navigation.
     */
    public void notifyOrder(int orderStatus) {
        Intent intent = new Intent();
        intent.putExtra("orderNo", mOrderNo);
        intent.putExtra("orderStatus", orderStatus);

        switch (mServiceType) {
            case 6:
            case 7:
                intent.setAction("daily_child_order_change");
                break;
            case 10:
                intent.setAction("several_days_child_order_change");
                break;
            default:
                intent.setAction("normal_order_change");
                break;
        }

        // LocalBroadcastManager keeps the intent within this app's process.
        LocalBroadcastManager.getInstance(mView.getContext()).sendBroadcast(intent);
    }
}
