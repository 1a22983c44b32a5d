/*
 * Shows a city list grouped by initial letter. Each row shows a title chosen by the item's source.
 * The first row of each letter group also shows a letter header and long divider lines in place of
 * the short one. The grouping comes from SectionIndexer: a row's section is the char code of the
 * first character of its letter, and getPositionForSection finds the first row whose uppercased
 * initial matches. Rows sharing a letter therefore get a single header only when they sit together
 * in the list.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.adapter;

import android.support.annotation.Nullable;
import android.widget.SectionIndexer;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityListData;

import java.util.List;

/**
 * 所有城市列表
 */
public class SortAdapter extends BaseQuickAdapter<CityListData, BaseViewHolder> implements SectionIndexer {

    public SortAdapter(@Nullable List<CityListData> data) {
        super(R.layout.item_city_picker, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder holder, CityListData cityEntity) {
        // NORMAL rows show cityName and INTER rows show name; any other source leaves the title
        // view as it is.
        switch (cityEntity.source) {
            case CityListData.NORMAL:
                holder.setText(R.id.title, cityEntity.cityName);
                break;
            case CityListData.INTER:
                holder.setText(R.id.title, cityEntity.name);
                break;
            default:
                break;
        }
        // Example: letters B, B, C give sections 66, 66, 67. Rows 0 and 2 are the first of their
        // section and get headers, while row 1 finds first position 0, not 1, and gets the short
        // line.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.setVisible(R.id.item_city_picker_catalog, true);
            holder.setText(R.id.item_city_picker_catalog, cityEntity.letter);
            holder.setVisible(R.id.item_city_picker_line_long_top, true);
            holder.setVisible(R.id.item_city_picker_line_long_bottom, true);
            holder.setVisible(R.id.item_city_picker_line_short, false);
        } else {
            holder.setVisible(R.id.item_city_picker_line_long_top, false);
            holder.setVisible(R.id.item_city_picker_line_long_bottom, false);
            holder.setVisible(R.id.item_city_picker_line_short, true);
            holder.setVisible(R.id.item_city_picker_catalog, false);
        }
        holder.addOnClickListener(R.id.title);
    }

    @Override
    public int getSectionForPosition(int position) {
        return getData().get(position).letter.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        try {
            for (int i = 0; i < getData().size(); i++) {
                CityListData cityEntity = getItem(i);
                // Null items are skipped; the initial is uppercased before it is compared with the
                // section char.
                if (cityEntity != null && cityEntity.letter.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is returned when no row matches or the scan throws, for example on an empty letter.
        // It never equals a real position, so no header is shown.
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
