/*
 * Shows a swipeable row of ad banners, with one ImageView page for each IntlAdResponse.AdItem in
 * the list given to the constructor. The pager calls instantiateItem to build a page. That method
 * loads the item's image, binds its link and 1-based position to a click report, adds the view to
 * the container and returns that same view as the page key. destroyItem later removes the view.
 * refreshData clears and refills the held list and then asks the pager to redraw, so the list the
 * caller passed in is the one that changes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlAdResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.EventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntlAdsPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference. refreshData changes its contents instead of replacing it.
     */
    private List<IntlAdResponse.AdItem> mList;

    public IntlAdsPagerAdapter(List<IntlAdResponse.AdItem> data) {
        mList = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks for an item in that case.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Any exception while removing the view is printed and swallowed, so tearing down a
            // page cannot crash the pager.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Relies on the position lying inside the list, which holds because getCount bounds the
        // positions the pager asks for.
        IntlAdResponse.AdItem item = mList.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundDrawable(container.getContext().getResources().
                getDrawable(R.drawable.bg_corner_white));
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Sets a 5dp inset on each side, converted to pixels for the current screen density.
        imageView.setPadding(DisplayUtils.dpToPx(container.getContext(), 5.0F),
                DisplayUtils.dpToPx(container.getContext(), 5.0F), DisplayUtils.dpToPx(container.
                        getContext(), 5.0F), DisplayUtils.dpToPx(container.getContext(), 5.0F));

        // Both Glide caches are off, so each newly built page fetches its image again. The default
        // banner shows while loading and also when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.intl_banner_default)
                .error(R.drawable.intl_banner_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        GlideImageLoader.load(container.getContext(), item.imageUrl, imageView, options);
        // The report gets the item's link, a fixed code string, an empty string and the parameters
        // from createEventParams.
        EventReporter.bindClickEvent(imageView, item.linkUrl,
                "01-01-235", "", createEventParams(position));
        container.addView(imageView);
        return imageView;
    }

    public void refreshData(List<IntlAdResponse.AdItem> data) {
        // If the held list or data is null, nothing changes and no redraw is requested.
        if (mList != null && data != null) {
            mList.clear();
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    private Map<String, String> createEventParams(int position) {
        Map<String, String> params = new HashMap<String, String>();
        // Positions are reported 1-based: position 0 is sent as "1", position 2 as "3".
        params.put("pos", String.valueOf(position + 1));
        return params;
    }
}
