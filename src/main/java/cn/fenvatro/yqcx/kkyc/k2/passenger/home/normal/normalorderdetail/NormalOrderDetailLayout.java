/*
 * A view for the normal order detail screen that takes all its behaviour from
 * OrderDetailSettingLayout. It only adds the NormalOrderDetailView contract, so a presenter typed
 * to that contract can drive it. Each of the four standard view constructors passes its arguments
 * straight to the superclass.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.normalorderdetail;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;

public class NormalOrderDetailLayout extends OrderDetailSettingLayout implements NormalOrderDetailContract
        .NormalOrderDetailView {
    public NormalOrderDetailLayout(Context context) {
        super(context);
    }

    public NormalOrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalOrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NormalOrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
