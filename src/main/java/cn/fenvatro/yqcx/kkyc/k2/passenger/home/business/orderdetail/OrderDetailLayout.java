/*
 * Gives the order detail screen its view by taking all layout and behaviour from the settings
 * layout and marking it as the full order detail view. Each constructor only forwards to the
 * parent constructor with the same arguments.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.orderdetail;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;

/**
 * 公务用车下单详情页，包括地址选择、乘车人、支付方式、车型、司机、预估价等(有些周期性叫日租单)
 */
public class OrderDetailLayout extends OrderDetailSettingLayout implements OrderDetailContract.OrderDetailView {

    public OrderDetailLayout(Context context) {
        super(context);
    }

    public OrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument form exists only from API 21 (Lollipop), as the annotation requires, so
     * callers on older devices must use one of the other three.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
