/*
 * Shows a coupon-exchange row: an image loaded through GlideImageLoader next to a points text,
 * both inflated from change_coupon_layout into this LinearLayout. Every constructor inflates the
 * layout and looks up both child views, so either setter can be called right after construction.
 * One setter takes a remote image URL and the other uses the bundled icon_trip_account drawable.
 * Both leave the row unchanged when their input is empty.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

/**
 * @description :行程换券布局类
 */

public class ChangeCouponLayout extends LinearLayout {

    private ImageView mImgChangeCoupon;
    private TextView mTvChangePoint;

    public ChangeCouponLayout(Context context) {
        super(context);
        initExtendView(context);
    }

    public ChangeCouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExtendView(context);
    }

    public ChangeCouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initExtendView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChangeCouponLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initExtendView(context);
    }

    private void initExtendView(Context context) {
        initView(context);
    }

    /**
     * Inflates with this as root, so the layout's children become children of this view; the two
     * lookups below depend on that, because findViewById searches only this view's own tree.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.change_coupon_layout,this);
        mImgChangeCoupon = (ImageView) findViewById(R.id.change_coupon_img);
        mTvChangePoint = (TextView) findViewById(R.id.change_coupon_point);
    }

    /**
     * Nothing is updated unless both the points text and the URL are non-empty; on empty or null
     * input the image and the text keep whatever they showed before.
     */
    public void setChangeCouponData(String point, String imgUrl) {
        if (!TextUtils.isEmpty(point) && !TextUtils.isEmpty(imgUrl)) {
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
            // Asks Glide to apply no transformation, so the image is loaded without cropping or
            // reshaping.
            requestOptions.dontTransform();
            GlideImageLoader.load(getContext(), imgUrl, mImgChangeCoupon, requestOptions);
            mTvChangePoint.setText(point);
        }
    }

    /**
     * Same as the two-argument form, but the image is the local drawable passed as an Integer
     * resource id, so only an empty points text skips the update.
     */
    public void setChangeCouponData(String point) {
        if (!TextUtils.isEmpty(point)) {
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
            requestOptions.dontTransform();
            GlideImageLoader.load(getContext(), Integer.valueOf(R.drawable.icon_trip_account), mImgChangeCoupon, requestOptions);
            mTvChangePoint.setText(point);
        }
    }
}
