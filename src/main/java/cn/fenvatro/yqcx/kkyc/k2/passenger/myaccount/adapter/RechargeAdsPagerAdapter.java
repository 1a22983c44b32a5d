/*
 * Pages the recharge result banner ads, with one full-size ImageView per entry. Each page loads
 * resolutionUrl through Glide with a transparent placeholder and error image. Clicks go to
 * EventReporter.bindClick with only the entry's infoUrl and no position. Each ImageView is its own
 * page key, matched by identity in isViewFromObject.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeAdsResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.EventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * @描述 钱包广告图片左右滑动pagerAdapter
 */
public class RechargeAdsPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<RechargeAdsResponse.DataBean> mList;

    public RechargeAdsPagerAdapter(Context context, List<RechargeAdsResponse.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list means zero pages, so instantiateItem is never reached for it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Removal failures are printed and swallowed, not passed to the pager.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RechargeAdsResponse.DataBean bean = mList.get(position);
        ImageView imageView = new ImageView(mContext);
        // The image is stretched to the page bounds whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.bg_transparent).error(R.drawable.bg_transparent);
        GlideImageLoader.load(mContext, bean.resolutionUrl, imageView, options);
        EventReporter.bindClick(imageView, bean.infoUrl);
        container.addView(imageView);
        return imageView;
    }
}
