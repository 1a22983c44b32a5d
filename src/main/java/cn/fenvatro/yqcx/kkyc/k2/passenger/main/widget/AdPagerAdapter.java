/*
 * Builds one rounded image page per ad entry for a ViewPager. Each picture is loaded through Glide
 * with a fallback drawable, and each page gets a click binding that reports the ad's link, title
 * and 1-based position. The list is held by reference, so in-place changes by the owner appear
 * after notifyDataSetChanged, while setList and refresh swap the reference instead.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.DateCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.AdImaListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.EventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.clippathview.RoundRectImageView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPagerAdapter extends PagerAdapter {
    private List<AdImaListEntity> mAdList;
    private Context mContext;

    public AdPagerAdapter(List<AdImaListEntity> list, @Nullable Context context) {
        mAdList = list;
        mContext = context;
    }

    public AdPagerAdapter(ArrayList<ImageView> mViewLists, ArrayList<AdImaListEntity> mAdList){
    }

    public void setList(List<AdImaListEntity> list) {
        // Unlike refresh, this does not notify the pager; callers must call notifyDataSetChanged
        // themselves.
        this.mAdList = list;
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return mAdList != null ? mAdList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AdImaListEntity item = mAdList.get(position);
        // A null entry yields no page view and returns null.
        if (item == null) return null;
        RoundRectImageView imageView = new RoundRectImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RequestOptions options = new RequestOptions();
        // The same drawable shows while loading and when loading fails.
        options.placeholder(R.drawable.ic_advertisment).error(R.drawable.ic_advertisment);

        GlideImageLoader.load(mContext, item.imgSrc, imageView, options);
        EventReporter.bindClickEvent(imageView, item.href, DateCodes.getDefaultDate(), "",
                createEventParams(item.infoName, position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast and removal are guarded; any exception is printed and the pager carries on.
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh(List<AdImaListEntity> list) {
        mAdList = list;
        notifyDataSetChanged();
    }

    private Map<String, String> createEventParams(String title, int position) {
        Map<String, String> sEventParams = new HashMap<>();
        // Position is zero-based, so the first page reports pos "1".
        sEventParams.put("pos", String.valueOf(position + 1));
        sEventParams.put("title", title);
        return sEventParams;
    }
}
