/*
 * Shows an unpaid order: car image and name, amount due, service type, time and distance, and a
 * list of fees. It also lets the user change coupons. start puts the order values into a Bundle,
 * parseBundle reads them back under the same keys, and initObjects builds a ToPayOrderPresenter
 * from them. The presenter hands back the order data through showOrderPayData. The activity then
 * passes the same entity to processListData, and updateAdapter replaces the fee rows. When payment
 * is done, gotoPostPayOrder or gotoDriverRate closes any open coupon chooser and opens the
 * completed-order page.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.ChooseCouponActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data.FeeDetailBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.imm.sdk.IMSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 : 待支付订单
 */
public class ToPayOrderActivity extends BaseTitleBarActivityWithUIStuff implements PaymentContract.PaymentView{
    private View listAboveLine;
    private RecyclerView mOrderPayList;
    private ImageView mOrderPayCarImg;
    private TextView mOrderPayCarName;
    private TextView mOrderPayFee;
    private TextView mOrderPayFeeBottom;
    private TextView mOrderPayChangeCoupon;
    /**
     * Handed to the adapter when it is created; after that, updateAdapter clears and refills the
     * adapter's own data.
     */
    private List<MultiItemEntity> mList=new ArrayList<MultiItemEntity>();
    private OrderPayAdapter mOrderPayAdapter;
    private ToPayOrderPresenter mToPayOrderPresenter;
    private String mOrderId;
    private String mOrderNo;
    private int mServiceType;
    private LoadingLayout mLoadingLayout;
    private TextView mServiceTypeName,mServiceTimeDistance;
    /**
     * Starts as "1"; parseBundle replaces it with the "type" value or, when that is empty, derives
     * it from the order number.
     */
    private String orderType = "1";
    /**
     * Passed unchanged to the completed-order page, along with orderType.
     */
    private String bookingDate;

    /**
     * Short form without type and bookingDate, so parseBundle derives the type from the order
     * number.
     */
    public static void start(Context context, String orderNo,String orderId, int serviceType ,boolean finishCurrentPage) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("orderId", orderId);
        bundle.putInt("serviceType", serviceType);
        ActivityLauncher.start(context, ToPayOrderActivity.class,finishCurrentPage, bundle);
    }
    public static void start(Context context, String orderNo,String orderId, int serviceType,String type,String bookingDate,boolean finishCurrentPage) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("orderId", orderId);
        bundle.putInt("serviceType", serviceType);
        bundle.putString("type",type);
        bundle.putString("bookingDate", bookingDate);
        ActivityLauncher.start(context, ToPayOrderActivity.class,finishCurrentPage, bundle);
    }
    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void findViews() {
        mOrderPayCarImg = (ImageView) findViewById(R.id.order_pay_car_img);
        mOrderPayCarName = (TextView) findViewById(R.id.order_pay_car_name);
        mOrderPayFee = (TextView) findViewById(R.id.order_pay_fee);
        mServiceTypeName = (TextView) findViewById(R.id.order_pay_service_type);
        mServiceTimeDistance= (TextView)findViewById(R.id.order_pay_service_time_distance);
        mOrderPayChangeCoupon = (TextView) findViewById(R.id.order_pay_change_coupon);
        mOrderPayList = (RecyclerView) findViewById(R.id.order_pay_list);
        mOrderPayFeeBottom = (TextView) findViewById(R.id.order_pay_service_fee_all_tv);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        listAboveLine = findViewById(R.id.order_pay_list_above_line);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mOrderId = savedInstanceState.getString("orderId");
            mOrderNo = savedInstanceState.getString("orderNo");
            mServiceType = savedInstanceState.getInt("serviceType");
            orderType = savedInstanceState.getString("type");
            // With no type stored, an order number starting with "B" gives "2" and any other gives
            // "1", e.g. "B123" gives "2"; this needs mOrderNo to be non-null.
            if(TextUtils.isEmpty(orderType)){
                orderType = mOrderNo.startsWith("B")?"2":"1";
            }
            bookingDate = savedInstanceState.getString("bookingDate");
        }
    }

    @Override
    protected void initObjects() {
        IMSdk.stop();
        initHeader();
        // The presenter is built once; if initObjects runs again, the existing one is kept along
        // with the ids it was given.
        if (mToPayOrderPresenter == null) {
            mToPayOrderPresenter = new ToPayOrderPresenter(this, mOrderId, mOrderNo, mServiceType);
        }
        initRecyclerView();
    }

    private void initHeader() {
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        setTitle(getString(R.string.order_pay));
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mOrderPayList.setLayoutManager(manager);
        mOrderPayAdapter = new OrderPayAdapter(mList);
        mOrderPayList.setAdapter(mOrderPayAdapter);
        // Repeated after each refill in updateAdapter.
        mOrderPayAdapter.expandAll();
    }

    @Override
    protected void initData()
    {
        // The first load and the reload button pass true; the refetch after a coupon change passes
        // false.
        mToPayOrderPresenter.fetchData(true);
    }

    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToPayOrderPresenter.fetchData(true);
            }
        });

        mOrderPayChangeCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(ToPayOrderActivity.this,"更改优惠券");
                // Request code 118 is matched in onActivityResult to refetch the fees after a
                // coupon is chosen.
                ChooseCouponActivity.start(ToPayOrderActivity.this,mOrderId,mOrderNo,118);
            }
        });
    }

    @Override
    public void showLoading() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void closeLoading() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoading() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showOrderPayData(FeeDetailBean.DtoEntity entity) {
        RequestOptions requestOptions=new RequestOptions();
        requestOptions.placeholder(R.drawable.selecte_car_type_default).error(R.drawable.selecte_car_type_default);
        GlideImageLoader.load(this,entity.carImage,mOrderPayCarImg,requestOptions);
        mOrderPayCarName.setText(entity.groupName);
        mOrderPayFee.setText(entity.customerPayPrice);
        // The bottom label shows the amount followed by the currency unit string.
        mOrderPayFeeBottom.setText(entity.customerPayPrice+getResources().getString(R.string.order_pay_txt_rmb_unite));
        mServiceTypeName.setText(TripDataStatus.getServiceType(mServiceType));

        // Carpool orders (carpool == 1) hide the time and distance line; all others show it,
        // formatted from min and mileage.
        if(entity.carpool == 1){
            mServiceTimeDistance.setVisibility(View.GONE);
        }else{
            mServiceTimeDistance.setVisibility(View.VISIBLE);
            String timeAndDistance = ResourceUtils.getString(R.string.order_pay_txt_time_dist, entity.min, entity.mileage);
            mServiceTimeDistance.setText(timeAndDistance);
        }

        // serviceType stays -1 when the field is empty; text that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        int serviceType = -1;
        if (!TextUtils.isEmpty(entity.serviceType)){
            serviceType = Integer.valueOf(entity.serviceType);
        }
        // The coupon button shows only when hasCoupon is non-zero and the service type is neither
        // 6 nor 7, e.g. hasCoupon 1 with serviceType "6" stays hidden.
        mOrderPayChangeCoupon.setVisibility(entity.hasCoupon==0?View.GONE:serviceType == 6 || serviceType == 7 ? View.GONE:View.VISIBLE);

        // Header views are bound above; the fee rows are built by the presenter from this same
        // entity.
        mToPayOrderPresenter.processListData(entity);

    }

    @Override
    public void updateAdapter(List<MultiItemEntity> mList) {
        // Clearing before adding leaves only the new rows, and notifyDataSetChanged redraws the
        // whole list.
        mOrderPayAdapter.getData().clear();
        mOrderPayAdapter.addData(mList);
        mOrderPayAdapter.notifyDataSetChanged();
        mOrderPayAdapter.expandAll();
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handle) {
        boolean handled = false;
        // The base class's return value is dropped, so this method reports only its own handling.
        super.onActivityResult(requestCode, resultCode, data, handle);
        switch (requestCode) {
            case 118:
                // handled is true only for request 118 with RESULT_OK; a cancelled coupon choice
                // triggers no refetch.
                if (RESULT_OK == resultCode){
                    handled =true;
                    mToPayOrderPresenter.fetchData(false);
                }
                break;
        }
        return handled;
    }

    @Override
    public void gotoPostPayOrder(String orderNo,String orderId) {
        // Finishes the coupon chooser if it is still open before the order detail page opens.
        CloseChooseCouponActivity();
        // Passes a fixed service type of 44, unlike gotoDriverRate, which passes the service type
        // it is given.
        CompleteOrderDetailNewActivity.start(getContext(),orderNo,orderId,44,orderType,bookingDate,true);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void CloseChooseCouponActivity(){
        // The chooser is finished only when its static accessor returns an instance.
        if(ChooseCouponActivity.getChooseCouponActivity()!=null){
            ChooseCouponActivity.getChooseCouponActivity().finish();//结束掉选择优惠券页面
        }
    }
    @Override
    public void gotoDriverRate(String orderNo,String orderId, int serviceType) {
        CloseChooseCouponActivity();
        CompleteOrderDetailNewActivity.start(getContext(),orderNo,orderId,serviceType,orderType,bookingDate, true);
    }

}
