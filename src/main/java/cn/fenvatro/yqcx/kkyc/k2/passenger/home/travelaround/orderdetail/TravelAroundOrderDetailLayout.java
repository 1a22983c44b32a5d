/*
 * Reuses the shared order-detail layout for this feature and adds only the switch for the second
 * pay-type button, which the presenter sets from the user's business-authentication state.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.orderdetail;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.orderdetail.TravelAroundOrderDetailContract.TravelAroundOrderDetailViewContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;

public class TravelAroundOrderDetailLayout extends OrderDetailSettingLayout implements TravelAroundOrderDetailViewContract {
    public TravelAroundOrderDetailLayout(Context context) {
        super(context);
    }

    public TravelAroundOrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TravelAroundOrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * View's four-argument constructor exists only from API 21, so this constructor can only be
     * used there.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TravelAroundOrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setPayTypeBtn2Visible(boolean visible) {
        // The divider and the button are shown or hidden together so no divider is left beside an
        // absent button; both are fields of the parent layout.
        mVerticalDivider3.setVisibility(visible ? View.VISIBLE:View.GONE);
        mPayTypeBtn2.setVisibility(visible ? View.VISIBLE:View.GONE);


    }
}
