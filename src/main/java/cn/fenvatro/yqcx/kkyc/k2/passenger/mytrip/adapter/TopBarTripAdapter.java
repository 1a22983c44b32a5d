/*
 * Supplies a custom right-side view for a top bar holding two image buttons, and exposes them so
 * callers can set icons or attach listeners. getRightView must inflate a view before setIvFirst,
 * setIvSecond or the getters are used, since the image fields are assigned only there.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;

public class TopBarTripAdapter extends TopBarLeftBackAndRightTextAdapter {
    private ImageView mIvFirst;
    private ImageView mIvSecond;

    public TopBarTripAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        View result = null;
        // A view is inflated only when none is passed in. A reused convertView keeps the image
        // fields from the earlier inflation.
        if (null == convertView) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trip_right_two_btn, null);
            // Fixed at 80 by 50 dp, converted to pixels by dip2px.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(dip2px(80),
                    dip2px(50));
            contentView.setLayoutParams(rlParams);
            mIvFirst = (ImageView) contentView.findViewById(R.id.img_trip_first);
            mIvSecond = (ImageView) contentView.findViewById(R.id.img_trip_second);
            result = contentView;
        } else {
            result = convertView;
        }
        // Padding is cleared on both new and reused views.
        result.setPadding(0, 0, 0, 0);
        return result;
    }

    public void setIvFirst(int id) {
        mIvFirst.setImageResource(id);
    }

    public void setIvSecond(int id) {
        mIvSecond.setImageResource(id);
    }

    public ImageView getIvFirst() {
        return mIvFirst;
    }

    public ImageView getIvSecond() {
        return mIvSecond;
    }
}
