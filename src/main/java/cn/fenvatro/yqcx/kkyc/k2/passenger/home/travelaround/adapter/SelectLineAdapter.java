/*
 * Feeds a ViewPager one page per travel-around line, inflating a card that shows the line name,
 * the introduction and an image loaded through Glide with a default placeholder. setData only
 * swaps the list reference, so the owner must call notifyDataSetChanged afterwards for the pager
 * to pick up the change. Because getItemPosition answers POSITION_NONE, that call destroys and
 * rebuilds every page rather than keeping the old ones. Pages are added to and removed from the
 * container here, and the page view itself is the key object the pager tracks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.data.TravelAroundLineRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SelectLineAdapter extends PagerAdapter {

    private List<TravelAroundLineRespone.DataBean> mDataBeans;

    /**
     * 上下文
     */
    private final Context mContext;


    public SelectLineAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the view is not attached yet and the root's XML layout
        // params are not applied; addView below attaches it.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_travel_around_line ,null);
        TextView lineName =  view.findViewById(R.id.tv_line_name);
        ImageView imageView =  view.findViewById(R.id.iv_line);
        TextView present =  view.findViewById(R.id.tv_line_present);

        // position comes from the pager and is below getCount, which is nonzero only once a list
        // has been set.
        TravelAroundLineRespone.DataBean dataBean = mDataBeans.get(position);
        lineName.setText(dataBean.lineName);
        present.setText(dataBean.introduction);


        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontTransform();
        requestOptions.transform(new GlideImageTransform(mContext));
        requestOptions.placeholder(R.drawable.icon_travel_around_line_default);
        GlideImageLoader.load(container.getContext(),dataBean.imgUrl,imageView,requestOptions);


        container.addView(view);
        return view;
    }


    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mDataBeans == null?0:mDataBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setData(List<TravelAroundLineRespone.DataBean> dataBeans){
        mDataBeans = dataBeans;
    }
}
