/*
 * Shows a fee breakdown for an international ride order that arrives as a parcelable
 * IntlConfirmOrderBean. start() packs the bean under the "confirmOrder" key and parseBundle reads
 * it back under the same key. initData then fills three areas from it: the car row, the
 * time-and-distance line, and the package and coupon rows. When no bean arrived, all three are
 * skipped. The screen makes no requests and registers no listeners, so everything shown is
 * computed once from the bean's fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlConfirmOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.bumptech.glide.request.RequestOptions;

/**
 * 国际用车费用详情
 */
public class InterFeeDetailActivity extends BaseTitleBarActivityWithUIStuff {

    private TopBarLeftBackAdapter mLeftBackAdapter;
    private IntlConfirmOrderBean mConfirmOrder;

    private ImageView mImvCarIcon;
    private TextView mTvCarType;
    private TextView mTvPassenger;
    private TextView mTvLuggage;
    private TextView mTvPrice;

    private TextView mTvTimeAndDistance;
    private TextView mTvSetMeal;

    private LinearLayout mLinearLayoutCoupon;
    private TextView mTvCouponPrice;

    /**
     * The "confirmOrder" key must match the one parseBundle reads, otherwise the screen opens with
     * no data. The launch animation flag is always false here.
     */
    public static void start(Context context, IntlConfirmOrderBean confirmOrder) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("confirmOrder", confirmOrder);
        ActivityLauncher.startActivity(context, InterFeeDetailActivity.class, false, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_home_inter_fee_detail;
    }

    @Override
    protected void findViews() {
        mImvCarIcon = (ImageView) findViewById(R.id.home_inter_fee_car_iv);
        mTvCarType = (TextView) findViewById(R.id.home_inter_fee_car_type_tv);
        mTvPassenger = (TextView) findViewById(R.id.home_inter_fee_seats);
        mTvLuggage = (TextView) findViewById(R.id.home_inter_fee_packages);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvTimeAndDistance = (TextView) findViewById(R.id.home_inter_fee_time_tv);
        mTvSetMeal = (TextView) findViewById(R.id.tv_fee_para);
        mLinearLayoutCoupon = (LinearLayout) findViewById(R.id.ll_coupon_price);
        mTvCouponPrice = (TextView) findViewById(R.id.tv_fee_coupon);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void parseBundle(Bundle bundle) {
        // A null bundle leaves mConfirmOrder null, and initData then leaves every detail view at
        // its layout defaults.
        if (bundle != null) {
            mConfirmOrder = bundle.getParcelable("confirmOrder");
        }
    }

    @Override
    protected void initObjects() {
        mLeftBackAdapter = new TopBarLeftBackAdapter(this);
    }

    @Override
    protected void initData() {
        mTopbarView.setAdapter(mLeftBackAdapter);
        setTitle(getTitle());

        if (mConfirmOrder != null) {
            //设置车辆信息
            setCarProperty(mConfirmOrder);

            //设置时间和距离
            setTimeAndDistance(mConfirmOrder);

            //设置套餐和优惠
            setMealAndCoupon(mConfirmOrder);
        }
    }

    /**
     * Shows mPrice as the package amount, and shows a coupon row only when mDiscount is positive,
     * capped at that price. Both amounts use the format_amount_2 pattern.
     */
    private void setMealAndCoupon(IntlConfirmOrderBean entity) {
        //是否有优惠
        double discount = entity.mDiscount;
        double finalPrice = entity.mPrice;
        double price = entity.mPrice;

        String format = getString(R.string.format_amount_2);
        //起步价
        mTvSetMeal.setText(String.format(format, finalPrice));
        // A zero or negative discount hides the whole coupon row rather than showing a zero
        // amount.
        if (discount > 0) {
            //优惠大于起步价时,显示起步价，否者实现优惠
            double d = discount > price ? price : discount;
            mLinearLayoutCoupon.setVisibility(View.VISIBLE);
            mTvCouponPrice.setText(String.format(format, d));
        } else {
            mLinearLayoutCoupon.setVisibility(View.GONE);
        }
    }

    private void setTimeAndDistance(IntlConfirmOrderBean entity) {
        // An order whose mType is 27 hides the line entirely. Any other type shows mDistanceTip as
        // given, so a null or empty tip leaves a visible but blank line.
        boolean isPickUp = 27 == entity.mType;
        if (isPickUp) {
            mTvTimeAndDistance.setVisibility(View.GONE);
        } else {
            mTvTimeAndDistance.setVisibility(View.VISIBLE);

            String text = entity.mDistanceTip;
            mTvTimeAndDistance.setText(text);
        }
    }

    private void setCarProperty(IntlConfirmOrderBean entity) {
        // If the icon URL fails to load, the default car drawable is shown instead.
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.icon_inter_fee_detail_car_default);
        GlideImageLoader.load(this, entity.mIcon, mImvCarIcon, options);
        mTvCarType.setText(entity.mCarType);

        // Counts are shown with an "X" prefix, so a passenger count of 4 reads "X4".
        mTvPassenger.setText("X" + entity.mPassengerNum);
        mTvLuggage.setText("X" + entity.mLuggageNum);
        // This value is written unformatted through String.valueOf, unlike the package and coupon
        // rows, which go through format_amount_2.
        mTvPrice.setText(String.valueOf(entity.mFinalPrice));
    }
}
