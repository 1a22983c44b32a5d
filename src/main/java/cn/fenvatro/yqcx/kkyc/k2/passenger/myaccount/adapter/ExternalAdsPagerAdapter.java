/*
 * Pages a list of wallet banner ads in a ViewPager, with one full-size ImageView per entry. Each
 * page loads the entry's resolutionUrl through Glide, using the default banner as both placeholder
 * and error image. Each page also gets a click reporter carrying the entry's infoUrl and its
 * 1-based position. Pages are their own keys: instantiateItem returns the ImageView and
 * isViewFromObject compares by identity.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ExternalAdsBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.EventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 我的钱包广告图片左右滑动pagerAdapter
 */
public class ExternalAdsPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<ExternalAdsBean.DataBean> mList;

    public ExternalAdsPagerAdapter(Context context,
                                   List<ExternalAdsBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages; the pager asks instantiateItem only for positions
        // below getCount, so mList.get is never reached on null.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container,
                            int position, Object object) {
        try {
            // Any failure while removing the page is printed and ignored, not passed on to the
            // pager.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ExternalAdsBean.DataBean bean = mList.get(position);
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches the image to fill the page whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params
                = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        imageView.setLayoutParams(params);
        RequestOptions options = new RequestOptions();
        options
                .placeholder(R.drawable.mywallet_banner_default)
                .error(R.drawable.mywallet_banner_default);

        GlideImageLoader.load(mContext, bean.resolutionUrl, imageView, options);
        // Click reporting gets the entry's infoUrl, a fixed event id, an empty string and the
        // position map from createEventParams.
        EventReporter.bindClickEvent(imageView, bean.infoUrl, "01-01-235",
                "", createEventParams(position));
        container.addView(imageView);
        return imageView;
    }

    private Map<String, String> createEventParams(int index) {
        Map<String, String> eventParams = new HashMap<>();
        // Position is reported 1-based: the first page, index 0, sends pos "1".
        eventParams.put("pos", String.valueOf(index + 1));

        return eventParams;
    }
}
