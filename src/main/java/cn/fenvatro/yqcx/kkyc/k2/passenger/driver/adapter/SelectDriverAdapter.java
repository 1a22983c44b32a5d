/*
 * Binds each DriverBean to a swipeable list row that shows the driver's name, car model, plate,
 * avatar and a selected or unselected marker. A full bind goes through convert. A bind that
 * carries any payload only refreshes the row's selected state and marker icon from driverTag, so
 * selection can be toggled without reloading the avatar. The delete, blacklist and content views
 * are registered for child-click handling by the base adapter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driver.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SelectDriverAdapter extends BaseQuickAdapter<DriverBean, BaseViewHolder> {

    /**
     * Serves as the Glide context and as the context for the avatar transform.
     */
    private Activity mActivity;

    public SelectDriverAdapter(Activity context, List<DriverBean> data) {
        super(R.layout.adapter_select_driver_layout, data);
        mActivity = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions, List<Object> payloads) {
        // Without a payload this is a full bind, handed to the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, positions);
        } else {
            DriverBean driverBean = getItem(positions);
            holder.setSelected(R.id.content, driverBean.driverTag);
            holder.setImageResource(R.id.iv_driver_select_tag, driverBean.driverTag ? R.drawable.xuanzhong : R.drawable.weixuan);
        }
    }

    @Override
    protected void convert(int i, BaseViewHolder baseViewHolder, DriverBean driverBean) {
        // The row layout's root must be a SwipeMenuLayout, or this cast throws ClassCastException.
        final SwipeMenuLayout rootView = (SwipeMenuLayout) baseViewHolder.itemView;
        baseViewHolder.setText(R.id.tv_driver_name, driverBean.driverName);

        //车辆型号
        baseViewHolder.setText(R.id.tv_car_type, driverBean.modelDetail);
        //车牌号
        baseViewHolder.setText(R.id.tv_car_num, driverBean.driverLicense);
        baseViewHolder.setImageResource(R.id.iv_driver_select_tag, driverBean.driverTag ? R.drawable.xuanzhong : R.drawable.weixuan);

        baseViewHolder.setSelected(R.id.content, driverBean.driverTag);

        String avatar = driverBean.photoSrct;

        ImageView mDriverAvatarView = baseViewHolder.getView(R.id.iv_driver_photo);
        // Rows are recycled, so the empty-URL branch must set the default image explicitly.
        // Otherwise the previous driver's avatar would stay visible in this row.
        if (!TextUtils.isEmpty(avatar)) {
            RequestOptions options = new RequestOptions();
            options.transform(new GlideImageTransform(mActivity)).placeholder(R.drawable.driver_default);
            GlideImageLoader.load(mActivity, avatar, mDriverAvatarView, options);
        } else {
            mDriverAvatarView.setImageResource(R.drawable.driver_default);
        }
        // Registers the three child views, so taps on delete, blacklist and the row content reach
        // the adapter's child-click handling.
        baseViewHolder.addOnClickListener(R.id.delete).addOnClickListener(R.id.pull_blacklist).addOnClickListener(R.id.content);
    }
}
