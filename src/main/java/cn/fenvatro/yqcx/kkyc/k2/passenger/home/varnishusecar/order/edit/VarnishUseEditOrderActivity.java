/*
 * Shows an existing order loaded by id and lets the passenger change its time of day and its
 * pick-up and drop-off points, then resubmit it. The presenter fills the screen through
 * updateBaseData, which seeds the shared fields data, price, estimatedDistance, startLat and
 * endLat. Each later edit goes through requestPrice, and refreshPrice overwrites price and
 * distance from the estimate. The submit dialog then builds a fresh bean from those fields and the
 * time text. initObjects must run before initData, because the presenter and the beans must exist
 * before the order is requested.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.edit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUseEditOrderDetailBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.PermissionRequester;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.PermissionResultListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiDatePickerDialog;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Serves as the view side of the edit contract: the presenter drives the screen by calling the
 * overridden view methods below, and the ones this screen does not use are left empty.
 */
public class VarnishUseEditOrderActivity extends BaseActivityWithUIStuff implements VarnishUseEditContract.VarnishUseEditView {
    private ImageView imageBack;
    private TextView textUseDate;
    private TextView textUseTime;
    private TextView textCarNum;
    private TextView textDriverPhone;
    private TextView textGetOnAddress;
    private TextView textGeoOffAddress;
    private TextView textOrderPrice;
    private Button buttonSubmit;
    private TextView textCall;
    /**
     * Built lazily on the first tap on the time row and reused afterwards, so its listener is
     * attached only once.
     */
    private TaxiDatePickerDialog mAttenPickerDialog;
    private VarnishUseEditOrderPresenter presenter;
    /**
     * Replaced by the loaded order in updateBaseData; its group id picks the price group in
     * refreshPrice, and its booking date supplies the day in requestPrice.
     */
    private VarnishUseEditOrderDetailBean data;
    private String id;
    /**
     * Seeded from the order, then overwritten by each estimate; sent unchanged on submit.
     */
    private String estimatedDistance;//预估里程
    /**
     * Shown in the confirm dialog and sent on submit; it keeps its last value when no estimate
     * group matches.
     */
    private String price;//价格
    /**
     * Filled from the order and overwritten in place by picker results; its name, address and
     * location are read when the trip is submitted.
     */
    private PoiInfoBean startLat;//起点经纬度
    private PoiInfoBean endLat;//终点经纬度

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_varnish_use_edit_order;
    }

    @Override
    protected void findViews() {
        imageBack = (ImageView) findViewById(R.id.image_back);
        textUseTime = (TextView) findViewById(R.id.text_use_time);
        textGetOnAddress = (TextView) findViewById(R.id.text_get_on_address);
        textGeoOffAddress = (TextView) findViewById(R.id.text_get_off_address);
        textOrderPrice = (TextView) findViewById(R.id.text_order_price);
        buttonSubmit = (Button) findViewById(R.id.button_submit);
        textUseDate = (TextView) findViewById(R.id.text_use_date);
        textCarNum = (TextView) findViewById(R.id.text_car_num);
        textDriverPhone = (TextView) findViewById(R.id.text_driver_phone);
        textOrderPrice = (TextView) findViewById(R.id.text_order_price);
        textCall = (TextView) findViewById(R.id.text_call);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // Reads the same "id" key that start() writes.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
        }
    }

    @Override
    protected void initObjects() {
        // Empty beans keep these fields non-null before the order arrives and before any location
        // is picked.
        data = new VarnishUseEditOrderDetailBean();
        startLat = new PoiInfoBean();
        endLat = new PoiInfoBean();
        // Must be created here, because initData calls it right after.
        presenter = new VarnishUseEditOrderPresenter(VarnishUseEditOrderActivity.this);
    }

    @Override
    protected void initData() {
        presenter.getOrderData(id);
    }

    @Override
    protected void setListener() {
        textCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the loaded order, so nothing is dialed until
                // updateBaseData has supplied a phone.
                if (!TextUtils.isEmpty(data.getDriverPhone())) {
                    callPhone(data.getDriverPhone());
                }
            }
        });
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.layout_use_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttenPickerDialog == null) {
                    mAttenPickerDialog = TaxiDatePickerDialog.newInstance();
                    mAttenPickerDialog.setTopBarCenterText("用车时间");
                    mAttenPickerDialog.setDateGone();
                    mAttenPickerDialog.setOnSelectedListener(new TaxiDatePickerDialog.OnSelectedListener() {
                        @Override
                        public void onDateSelected(Date dateStart, Date dateEnd) {
                            // Only the hours and minutes of dateEnd are kept: picking 14:05 shows
                            // "14:05", and requestPrice later adds the order's booking day.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                            textUseTime.setText(simpleDateFormat.format(dateEnd));
                            requestPrice();
                        }
                    });
                }
                if ((!mAttenPickerDialog.isShowing())) {
                    mAttenPickerDialog.setShowDays(30);
                    mAttenPickerDialog.setMinuteStep(1);
                    // The picker starts at today 00:00; only hours and minutes are reset, through
                    // the deprecated Date setters.
                    Date date = new Date();
                    date.setHours(0);
                    date.setMinutes(0);
                    mAttenPickerDialog.setStartDate(date);
                    if (TextUtils.isEmpty(textUseTime.getText().toString())) {
                        mAttenPickerDialog.setDefaultSelectDate(date);
                    } else {
                        // Parsing "HH:mm" yields a time on the epoch day, so today's year, month
                        // and day are copied in; "09:30" becomes today at 09:30 as the default
                        // selection. If the text cannot be parsed, the trace is printed and the
                        // dialog opens without a new default.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        try {
                            Date mDate = simpleDateFormat.parse(textUseTime.getText().toString());
                            mDate.setYear(date.getYear());
                            mDate.setMonth(date.getMonth());
                            mDate.setDate(date.getDate());
                            mAttenPickerDialog.setDefaultSelectDate(mDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    mAttenPickerDialog.show(getSupportFragmentManager(), "DatePicker");
                }
            }
        });
        textGetOnAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 105 and 106 are the request codes that onActivityResult matches to tell start
                // from end.
                presenter.toBeginLocationPickerActivity(105);
            }
        });
        textGeoOffAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toEndLocationPickerActivity(106);
            }
        });
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Cancel only dismisses the dialog. OK builds a new bean from the current time
                // text, price, both endpoints and the distance, and passes it with the order id to
                // the presenter.
                DialogHelper.showCustomDialog(VarnishUseEditOrderActivity.this, new SYDialog.SYDialogBuilder(VarnishUseEditOrderActivity.this)
                        .setMessage("本订单金额为" + VarnishUseEditOrderActivity.this.price + "元，确认提交修改吗？")
                        .addAction(0, getString(R.string.app_cancel), 0, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, getString(R.string.app_ok), 2, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int index) {
                                VarnishUseEditOrderDetailBean varnishUseEditOrderDetailBean = new VarnishUseEditOrderDetailBean();
                                varnishUseEditOrderDetailBean.setBookingTime(textUseTime.getText().toString());
                                varnishUseEditOrderDetailBean.setEstimatedAmount(price);
                                varnishUseEditOrderDetailBean.setStartAddress(startLat.address);
                                varnishUseEditOrderDetailBean.setStartAddressShort(startLat.name);
                                // Encoded as "longitude,latitude", the same order in which
                                // updateBaseData splits the stored points.
                                varnishUseEditOrderDetailBean.setStartPoint(startLat.location.mLongitude + "," + startLat.location.mLatitude);
                                varnishUseEditOrderDetailBean.setEndAddress(endLat.address);
                                varnishUseEditOrderDetailBean.setEndAddressShort(endLat.name);
                                varnishUseEditOrderDetailBean.setEndPoint(endLat.location.mLongitude + "," + endLat.location.mLatitude);
                                varnishUseEditOrderDetailBean.setEstimatedDistance(estimatedDistance);
                                presenter.updateTrip(varnishUseEditOrderDetailBean, id);
                            }
                        }));

            }
        });
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        // Returns true only for a RESULT_OK result whose extras exist and whose request code is
        // 105 or 106; every other result returns false.
        super.onActivityResult(requestCode, resultCode, data, handled);
        boolean isHandled = false;
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                switch (requestCode) {
                    case 105:
                        PoiInfoBean bean = (PoiInfoBean) bundle.getParcelable("lat_lng");
                        // When enterLocation is present it takes precedence over location, and it
                        // is copied into location before being stored.
                        if (bean.enterLocation != null) {
                            bean.location = bean.enterLocation;
                        }
                        // The fields are copied into the existing startLat instead of replacing
                        // the object, so the state the submit dialog reads stays the same
                        // instance.
                        startLat.location = bean.location;
                        startLat.address = bean.address;
                        startLat.name = bean.name;
                        presenter.notifyBeginAddressChanged(bean);
                        // The new endpoint changes the fare, so a fresh estimate is requested
                        // right away.
                        requestPrice();
                        isHandled = true;
                        break;
                    case 106:
                        bean = (PoiInfoBean) bundle.getParcelable("lat_lng");
                        if (bean.enterLocation != null) {
                            bean.location = bean.enterLocation;
                        }
                        // Same handling as the start point, stored into endLat.
                        endLat.location = bean.location;
                        endLat.address = bean.address;
                        endLat.name = bean.name;
                        presenter.notifyEndLocationChanged(bean);
                        requestPrice();
                        isHandled = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return isHandled;
    }

    /**
     * Puts the order id under "id", the key parseBundle reads back.
     */
    public static void start(Context context, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityLauncher.startActivity(context, VarnishUseEditOrderActivity.class, false, bundle);
    }

    @Override
    public void submitSuccess(String msg) {
        // The screen closes after the message, so edits do not linger.
        ToastUtil.show(getContext(), msg);
        finish();
    }

    @Override
    public void showBeginLocationText(String text) {
        textGetOnAddress.setText(text);
    }

    @Override
    public void showEndLocationText(String text) {
        textGeoOffAddress.setText(text);
    }

    @Override
    public void refreshPrice(EstimateFeeResponse response) {
        // The distance is stored unconditionally. Then the first entry of each group list is
        // compared by parsed integer group id with the order's group. For example, with groupId
        // "3", order group 3 and amount "45.5", the price becomes "45.5" and the screen shows
        // "￥45.5元". When several groups match, the last one wins.
        estimatedDistance = response.mileage;//预估里程

        for (List<EstimatedInfoResponse> estimatedInfoResponses : response.estimated) {
            if (Integer.parseInt(estimatedInfoResponses.get(0).groupId) == data.getGroupId()) {
                price = estimatedInfoResponses.get(0).amount;//总价
                textOrderPrice.setText("￥" + estimatedInfoResponses.get(0).amount + "元");
            }
        }
    }

    @Override
    public void updateBaseData(VarnishUseEditOrderDetailBean result) {
        // A null result is ignored, so the empty bean from initObjects remains.
        if (result != null) {
            data = result;
            estimatedDistance = data.getEstimatedDistance();
            if (!TextUtils.isEmpty(data.getBookingDate())) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                // The booking date is parsed as epoch milliseconds. The same value feeds both the
                // day label and the HH:mm time text, which requestPrice later joins back together.
                textUseDate.setText("用车时间 : " + simpleDateFormat.format(new Date(Long.valueOf(data.getBookingDate()))));
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                textUseTime.setText(timeFormat.format(new Date(Long.valueOf(data.getBookingDate()))));
            }
            if (!TextUtils.isEmpty(data.getLicensePlates())) {
                textCarNum.setText("车牌号 : " + data.getLicensePlates());
            }
            if (!TextUtils.isEmpty(data.getDriverPhone())) {
                textDriverPhone.setText("司机电话 : " + data.getDriverPhone());
            }
            if (!TextUtils.isEmpty(data.getStartAddressShort())) {
                textGetOnAddress.setText(data.getStartAddressShort());
            }
            if (!TextUtils.isEmpty(data.getEndAddressShort())) {
                textGeoOffAddress.setText(data.getEndAddressShort());
            }
            if (!TextUtils.isEmpty(data.getEstimatedAmount())) {
                // Seeding the price here lets the confirm dialog show an amount before any
                // re-estimate.
                price = data.getEstimatedAmount();//总价,先赋值
                textOrderPrice.setText("￥" + data.getEstimatedAmount() + "元");
            }

            if (!TextUtils.isEmpty(data.getStartAddressShort())) {
                startLat.name = data.getStartAddressShort();
            }

            if (!TextUtils.isEmpty(data.getStartAddress())) {
                startLat.address = data.getStartAddress();
            }

            if (!TextUtils.isEmpty(data.getStartPoint())) {
                // Index 0 is longitude and index 1 latitude, matching the format used on submit.
                String[] startPoint = data.getStartPoint().split(",");
                OkLocationInfo.LngLat beginPoint = new OkLocationInfo.LngLat(Double.parseDouble(startPoint[0]), Double.parseDouble(startPoint[1]));
                startLat.location = beginPoint;
            }

            if (!TextUtils.isEmpty(data.getEndAddressShort())) {
                endLat.name = data.getEndAddressShort();
            }

            if (!TextUtils.isEmpty(data.getEndAddress())) {
                endLat.address = data.getEndAddress();
            }

            if (!TextUtils.isEmpty(data.getEndPoint())) {
                String[] endPint = data.getEndPoint().split(",");
                OkLocationInfo.LngLat endPoint = new OkLocationInfo.LngLat(Double.parseDouble(endPint[0]), Double.parseDouble(endPint[1]));
                endLat.location = endPoint;
            }
        }
    }

    /**
     * The remaining contract callbacks have no use on this screen and are left empty.
     */
    @Override
    public void showCommitSuccess(OrderResult result) {

    }

    @Override
    public void showCommitError(String errorMsg) {
        ToastUtil.show(getContext(), errorMsg);
    }

    @Override
    public void showAccountNoMoney(String errorMsg) {

    }

    @Override
    public void showCanNotSelectDriver(String message) {

    }

    @Override
    public void showAlertDriverPay(String message, Runnable runnable) {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void closeLoadingDialog() {

    }

    @Override
    public void gotoOrderPending(OrderResult result) {

    }

    @Override
    public void refreshPayFlag() {

    }

    private void requestPrice() {
        // The day is taken from the order's booking date and the time from the picker text, then
        // both are reparsed with the combined pattern. For example, the booking day plus "14:05"
        // gives that day at 14:05. A ParseException only prints its trace, and no estimate is
        // requested.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String dateStr = simpleDateFormat.format(new Date(Long.valueOf(data.getBookingDate())));
        dateStr = dateStr + " " + textUseTime.getText().toString();
        try {
            simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            // Both endpoints must already hold locations, whether from the order or from a picker.
            presenter.fetchEstimatePrice(startLat.location, endLat.location, simpleDateFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without dialing when the phone is empty, and dials directly when the SDK is below M.
     * On M and above, it dials only after CALL_PHONE is granted and otherwise shows a toast.
     */
    private void callPhone(final String phone) {
        if (TextUtils.isEmpty(phone))
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ActivityLauncher.dial(VarnishUseEditOrderActivity.this, phone);
            return;
        }
        // request CALL_PHONE.
        PermissionRequester.requestPermissions(this,
                new String[]{Manifest.permission.CALL_PHONE},
                new PermissionResultListener() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull boolean[] grantResults) {
                        // The first entry matches the only permission requested, CALL_PHONE.
                        if (grantResults[0]) {
                            ActivityLauncher.dial(VarnishUseEditOrderActivity.this, phone);
                        } else {
                            showToast("没有拨打电话权限");
                        }
                    }
                });
    }
}
