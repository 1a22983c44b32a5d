/*
 * Binds each CityListData row into the item_city_name layout by showing its cityName, and
 * registers that name view as a child click target.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityListData;

import java.util.List;

/**
 * 所有城市列表
 */
public class CityPickerAdapter extends BaseQuickAdapter<CityListData, BaseViewHolder> {

    public CityPickerAdapter(@Nullable List<CityListData> data) {
        super(R.layout.item_city_name, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder holder, CityListData cityEntity) {
        holder.setText(R.id.city_picker_item_name, cityEntity.cityName);
        // This runs on every bind, so each recycled holder gets the name view wired to the
        // adapter's child-click callback again.
        holder.addOnClickListener(R.id.city_picker_item_name);
    }
}
