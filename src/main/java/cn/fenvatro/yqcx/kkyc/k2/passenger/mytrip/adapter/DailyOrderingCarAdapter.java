/*
 * Binds each car group of a daily order to a row. The row shows the group name, a car image loaded
 * through Glide, and a count written as "x" followed by the number.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import java.util.List;

public class DailyOrderingCarAdapter extends BaseQuickAdapter<DailyOrderInfoResponse.CharteredCarListEntity, BaseViewHolder> {
    public DailyOrderingCarAdapter(@Nullable List<DailyOrderInfoResponse.CharteredCarListEntity> data) {
        super(R.layout.adapter_daily_ordering_car, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, DailyOrderInfoResponse.CharteredCarListEntity item) {
        helper.setText(R.id.item_daily_ordering_car_name, item.groupName);//车型名
        ImageView carIcon = (ImageView) helper.getView(R.id.item_daily_ordering_car_icon);//车图标
        RequestOptions requestOptions = new RequestOptions();
        // dontTransform stops Glide from applying its default transformation to the car image.
        requestOptions.dontTransform();
        GlideImageLoader.load(carIcon.getContext(), item.carImage, carIcon, requestOptions);
        // Example: carCount 3 gives the text "x3", with a relative size of 1.5 set after the
        // number is appended.
        helper.setText(R.id.item_daily_ordering_car_num, SpanTextBuilder.create("x").append(String.valueOf(item.carCount)).setRelativeSize(1.5f).build());//数量
    }
}
