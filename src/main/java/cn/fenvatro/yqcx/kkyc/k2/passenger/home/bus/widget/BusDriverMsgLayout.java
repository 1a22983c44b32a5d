/*
 * Shows the driver card of a bus order: avatar, name, score, car plate, color, car model label and
 * a phone button. fillData keeps the bean so the phone button's callback can dial the driver's
 * number later; until fillData runs, a tap on call does nothing. When DriverPhone reports the call
 * as denied, a dialog offers to dial the customer service line instead. Construction inflates and
 * wires the views, and observers registered here receive onCreate from onFinishInflate.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusDriverMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.DriverPhone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;

import com.bumptech.glide.request.RequestOptions;

public class BusDriverMsgLayout extends FrameLayout implements BusOrderFeeView {
    private ImageView mDriverAvatarIv;
    private DriverPhone mDriverPhone;
    private TextView mDriverNameTv;
    private TextView mDriverScoreTv;
    private TextView mDriverCarPlateTv;
    private TextView mDriverCarColorTv;
    private TextView mDriverTypeTv;

    /**
     * Last bean passed to fillData; it stays null until then, which callPhone checks.
     */
    private BusDriverMsgBean mBusDriverMsgBean;
    protected LifecycleObserverCompat mObserverCompat = new LifecycleObserverCompat();

    public BusDriverMsgLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BusDriverMsgLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BusDriverMsgLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Limited to API 21 and later, as this FrameLayout constructor only exists from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BusDriverMsgLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_bus_driver_msg, this);
        findViews();
        setListener();
    }

    private void findViews() {
        mDriverAvatarIv = (ImageView) findViewById(R.id.bus_trip_order_driver_avatar);
        mDriverPhone = (DriverPhone) findViewById(R.id.bus_trip_order_driver_phone);
        mDriverNameTv = (TextView) findViewById(R.id.bus_trip_order_driver_name);
        mDriverScoreTv = (TextView) findViewById(R.id.bus_trip_order_driver_score);
        mDriverCarPlateTv = (TextView) findViewById(R.id.bus_trip_order_driver_car_plate);
        mDriverCarColorTv = (TextView) findViewById(R.id.bus_trip_driver_car_color);
        mDriverTypeTv = (TextView) findViewById(R.id.bus_trip_order_driver_type);
    }

    private void setListener() {
        // DriverPhone decides which callback fires; this class only supplies the two actions.
        mDriverPhone.setCallPhoneClickListener(new DriverPhone.CallPhoneListener() {
            @Override
            public void onCallPhone() {
                callPhone();
            }

            @Override
            public void onCallPhoneDenied() {
                showCannotCallDialog();
            }
        });
    }


    private void showCannotCallDialog() {
        // The action button dials the service line and then dismisses the dialog.
        DialogHelper.showNonCancelableTitleDialogRes(getContext(), R.string.home_txt_tip, ResourceUtils.getString(R.string.mytrip_can_not_call), R.string.mytrip_contact_customer_service, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                ActivityLauncher.dial(getContext(), "0000-000-000");
                dialog.dismiss();
            }
        });
    }

    private void callPhone() {
        if (mBusDriverMsgBean != null) {
            // The click is reported before dialing; neither happens without a bean.
            EventTracker.reportClick(getContext(), "联系司机");
            ActivityLauncher.dial(getContext(), mBusDriverMsgBean.mDriverPhone);
        }
    }

    /**
     * Android calls this only after XML inflation, so instances built in code never fire onCreate
     * to their observers.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mObserverCompat.onCreate();
    }

    public void fillData(BusDriverMsgBean busDriverMsgBean) {
        if (busDriverMsgBean != null) {
            mBusDriverMsgBean = busDriverMsgBean;
            // With no phone number the call button is hidden, so it can't start a dial with an
            // empty number.
            if (TextUtils.isEmpty(mBusDriverMsgBean.mDriverPhone)) {
                mDriverPhone.setVisibility(View.GONE);
            } else {
                mDriverPhone.setVisibility(View.VISIBLE);
            }
            // Text fields are set straight from the bean; a null field leaves its view empty.
            mDriverNameTv.setText(busDriverMsgBean.mDriverName);
            mDriverCarColorTv.setText(busDriverMsgBean.mDriverCarColor);
            mDriverCarPlateTv.setText(busDriverMsgBean.mDriverPlate);
            mDriverScoreTv.setText(busDriverMsgBean.mDriverScore);
            mDriverTypeTv.setText(busDriverMsgBean.mDriverCarName);
            try {
                // The avatar is loaded through GlideImageTransform and shows driver_default until
                // the image arrives.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.transform(new GlideImageTransform(getContext()))
                        .placeholder(R.drawable.driver_default);
                GlideImageLoader.load(getContext(), busDriverMsgBean.mDriverImage, mDriverAvatarIv, requestOptions);
            } catch (IllegalArgumentException error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {
        mObserverCompat.addLifecycleObserver(observer);
    }

    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        return mObserverCompat.removeLifecycleObserver(observer);
    }
}
