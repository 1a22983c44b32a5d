/*
 * Binds each blocked-driver record to a row of item_driver_black_list, showing the driver's name,
 * a score after a localized label, the plate, the car model and colour, and an avatar loaded
 * through Glide with a transform and a default placeholder. The row's delete view is registered as
 * a child-click target, so taps reach the host's OnItemChildClickListener with the row position
 * and are not handled here.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data.DriverBlackListBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import java.util.List;

public class BlackListAdapter extends BaseQuickAdapter<DriverBlackListBean.BlackDriverListBean,
        BaseViewHolder> {

    public BlackListAdapter(@Nullable List<DriverBlackListBean.BlackDriverListBean> data) {
        super(R.layout.item_driver_black_list, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, DriverBlackListBean.BlackDriverListBean item) {
        ImageView driverImg = helper.getView(R.id.driver_image);
        helper.setText(R.id.driver_name,item.driverName);
        // The label string and the score are joined by plain string concatenation, so a score of
        // 4.8 shows as the label text directly followed by 4.8.
        helper.setText(R.id.driver_score, mContext.getString(R.string.setting_black_score) + item
                .score);
        helper.setText(R.id.car_number,item.licensePlates);

        // The divider between model and colour is hidden when either value is empty, so it never
        // sits beside a blank field.
        if(TextUtils.isEmpty(item.color) || TextUtils.isEmpty(item.carType)){
            helper.setVisible(R.id.car_divider,false);
        }

        helper.setText(R.id.car_model,item.carType);
        helper.setText(R.id.car_color,item.color);

        RequestOptions requestOptions = new RequestOptions();
        // The transform is applied to the loaded avatar, and driver_default is shown until the
        // image arrives.
        requestOptions.transform(new GlideImageTransform(mContext)).placeholder(R.drawable.driver_default);
        GlideImageLoader.load(mContext, item
                .driverImage, driverImg, requestOptions);

        helper.addOnClickListener(R.id.delete);
    }
}
