/*
 * Shows a commuting booking: driver phone, plate, booking time, and its detail orders grouped by
 * booking date. getDetail runs on every onResume. It clears and refills the data list given to the
 * adapter in initData, then notifies the adapter. Adapter callbacks do three things: confirm and
 * cancel a detail order and then reload, open the editor, or route status "3"/"4" rows to a screen
 * chosen by factOrderStatus. getDetail and those callbacks depend on myTripData having been read
 * from the intent in initData.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.call.PhoneCaller;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.adapter.VarnDetailAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.adapter.VarnItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.BaseResps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.edit.VarnishUseEditOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.model.VarnDetailBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.model.VarnListRp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.ApplyBookActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.OrderPoolActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.ToPayOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.OnSingleClickListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class VarnishTripDetailActivity extends BaseActivityWithUIStuff {

    private TextView callTv;
    private TextView phoneTv;
    private TextView carNoTv;
    private TextView useTimeTv;
    private RecyclerView varnRecyclerView;
    /**
     * Read from the intent extras in initData. It supplies the header texts, the orderNo used by
     * getDetail, and serviceType and carpoolMark when an order screen is opened.
     */
    private MyTripData myTripData;
    /**
     * Flat rows for the adapter: date headers of type 0, order rows of type 1 and one trailing row
     * of type 2. getDetail rebuilds this list in place.
     */
    List<VarnItem> data = new ArrayList<>();
    VarnDetailAdapter varnDetailAdapter;
    /**
     * Stores the trip under the key "myTripData", which initData reads back. 10086 is passed to
     * the launcher along with the bundle.
     */
    public static void start(Context context, MyTripData myTripData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("myTripData", myTripData);
        ActivityLauncher.startActivity(context, VarnishTripDetailActivity.class, false, bundle, 10086);
    }
    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_varnish_trip_detail;
    }

    @Override
    protected void findViews() {
        varnRecyclerView = findViewById(R.id.varn_recyclerview);
        callTv = findViewById(R.id.call_tv);
        phoneTv = findViewById(R.id.phone_tv);
        carNoTv = findViewById(R.id.car_no_tv);
        useTimeTv = findViewById(R.id.use_time_tv);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        myTripData = (MyTripData) getIntent().getExtras().getSerializable("myTripData");
        phoneTv.setText("司机电话 : " + myTripData.getDriverPhone());
        carNoTv.setText("车牌号 : " + myTripData.getLicensePlates());
        useTimeTv.setText("用车时间 : " + myTripData.bookingTime);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        varnRecyclerView.setLayoutManager(layoutManager);
        // The list passed here is the one getDetail clears and refills before
        // notifyDataSetChanged.
        varnDetailAdapter = new VarnDetailAdapter(data, this);
        varnDetailAdapter.bindToRecyclerView(varnRecyclerView);
        varnDetailAdapter.setVarnAdapterCallback(new VarnDetailAdapter.Callback2() {
            @Override
            public void onDelete(final VarnItem item) {
                // Only the second button, "取消订单", goes on to delOrder. The first button just
                // closes the dialog.
                DialogHelper.showTitledTwoButtonDialog(VarnishTripDetailActivity.this,
                        "提示",
                        3,
                        "确认取消订单吗？",
                        "暂不取消",
                        "取消订单",
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                                delOrder(item);
                            }
                        });
            }

            @Override
            public void onEdit(VarnItem item) {
                // The editor is opened with the detail row's own id, not the trip's orderNo.
                VarnishUseEditOrderActivity.start(VarnishTripDetailActivity.this, item.getData().getId());
            }

            @Override
            public void onItemClick(VarnItem item) {
                // Only rows whose status string is exactly "3" or "4" respond to a tap. All others
                // are ignored.
                if ("3".equals(item.getData().getStatus()) ||
                        "4".equals(item.getData().getStatus())){
                    handleCurrentOrderClick(item);
                }
            }
        });
        callTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Dials the driver phone taken from the trip, the same number shown in phoneTv.
                PhoneCaller.callPhone(myTripData.getDriverPhone(), VarnishTripDetailActivity.this.getContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded each time the screen resumes, which also picks up changes made in
        // the editor or order screens.
        getDetail();
    }

    /**
     * Chooses the screen by factOrderStatus: 13 opens OrderPoolActivity, 40 ToPayOrderActivity, 50
     * CompleteOrderDetailNewActivity, 10 ApplyBookActivity. Any other value falls through to
     * CurrentTripActivty. serviceType comes from the trip, while the order number and id come from
     * the row.
     */
    private void handleCurrentOrderClick(VarnItem item) {
        if (item.getData().getFactOrderStatus() == 13) {
            OrderPoolActivity.show(getContext(), item.getData().getFactOrderNo(), item.getData().getFactOrderId(), myTripData.serviceType, false);
        } else if (item.getData().getFactOrderStatus() == 40) {
            ToPayOrderActivity.start(getContext(), item.getData().getFactOrderNo(), item.getData().getFactOrderId(), myTripData.serviceType, false);
        } else if (item.getData().getFactOrderStatus() == 50) {
            CompleteOrderDetailNewActivity.start(getContext(), item.getData().getFactOrderId(), item.getData().getFactOrderNo(), 70, "1", item.getData().getBookingDateStr(), false);
        } else if (item.getData().getFactOrderStatus() == 10) {
            ApplyBookActivity.start(getContext(), item.getData().getFactOrderNo(), item.getData().getFactOrderId(), myTripData.serviceType, myTripData.carpoolMark, false);
        } else {
            Logger.i("CurrentTrip", "AbsTripPresenter");
            CurrentTripActivty.start(getContext(), myTripData.serviceType, item.getData().getFactOrderId(), item.getData().getFactOrderNo(), "1", item.getData().getBookingDateStr(), false);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getDetail() {

        // Posts the trip's orderNo and hands a successful response to onDetailResult.
        PaxOk.post(ApiUrls.commutingDetailListUrl()).params("orderNo", myTripData.orderNo).execute(new JsonBeanCallback<BaseResps<VarnListRp>>(this) {

            @Override
            public void onSuccess(BaseResps<VarnListRp> o, Call call, Response response) {
                onDetailResult(o, call, response);
            }

            public void onDetailResult(BaseResps<VarnListRp> result, Call call, Response response) {
                // Failed responses or ones without data leave the current list untouched; only
                // returnCode 0 with data proceeds.
                if (result != null && result.data != null && result.returnCode == 0) {
                    // The old rows go first, so an empty detail list (the last order cancelled)
                    // leaves the list empty.
                    data.clear();
                    if (result.data.getDetailList() != null && result.data.getDetailList().size() > 0) {
                        //按预约日期分组：日期头(0)、订单项(1)，末尾追加类型2
                        VarnItem varnItem = new VarnItem();
                        varnItem.setType(0);
                        varnItem.setTime(result.data.getDetailList().get(0).getBookingDate());
                        data.add(varnItem);
                        for (VarnDetailBean bean : result.data.getDetailList()) {
                            if (varnItem.getTime().equals(bean.getBookingDate())) {
                                VarnItem orderItem = new VarnItem();
                                orderItem.setType(1);
                                orderItem.setData(bean);
                                data.add(orderItem);
                            } else {
                                varnItem = new VarnItem();
                                varnItem.setType(0);
                                varnItem.setTime(bean.getBookingDate());
                                data.add(varnItem);

                                VarnItem orderItem = new VarnItem();
                                orderItem.setType(1);
                                orderItem.setData(bean);
                                data.add(orderItem);
                            }
                        }
                        // One end row of type 2 is appended only when at least one detail exists.
                        VarnItem endItem = new VarnItem();
                        endItem.setType(2);
                        data.add(endItem);
                    }
                    // Runs even when the detail list was empty, so the cleared list is shown.
                    varnDetailAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Shows a progress dialog, posts the detail row's id to the cancel URL, and closes the dialog
     * in the success callback.
     */
    private void delOrder(VarnItem item) {
        showPDialog("提交中...");

        String url = ApiUrls.commutingCancelDetailUrl();
        PostRequest postRequest = PaxOk.post(url)
                .params("id", item.getData().getId());
        postRequest.execute(new JsonBeanCallback<BaseResps<String>>(this) {

            @Override
            public void onSuccess(BaseResps<String> o, Call call, Response response) {
                onDelResult(o, call, response);
            }

            // On returnCode 0 the list is reloaded; other codes only close the progress dialog.
            // result is dereferenced without a null check.
            public void onDelResult(BaseResps<String> result, Call call, Response response) {
                closePDialog();
                if (result.returnCode == 0) {
                    getDetail();
                }
            }
        });
    }


    /**
     * Passes every result straight to the base class without handling any request code here.
     */
    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        return super.onActivityResult(requestCode, resultCode, data, handled);
    }
}
