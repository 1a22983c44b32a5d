/*
 * Binds each area-code entry to a row showing its country and code, and groups rows by the
 * entries' letter field. The first row of each letter shows a catalog header with that letter, and
 * the last row before the next letter hides its divider. Sections are keyed by the char code of a
 * letter's first character and found by scanning the list, so equal letters must be adjacent.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.index;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlNumberListResponse;

import java.util.List;

public class AreaCodeAdapter extends BaseQuickAdapter<IntlNumberListResponse.DataBean, BaseViewHolder> {

    public AreaCodeAdapter(List<IntlNumberListResponse.DataBean> data) {
        super(R.layout.item_area_code, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, IntlNumberListResponse.DataBean item) {
        helper.setText(R.id.text_area, item.country);
        helper.setText(R.id.text_code, item.area_code);
        helper.itemView.setTag(item);

        int section = getSectionForPosition(position);
        int positionForSection = getPositionForSection(section);

        if (position == positionForSection) {
            helper.setVisible(R.id.item_city_picker_catalog, true);
            helper.setText(R.id.item_city_picker_catalog, item.letter);
        } else {
            // For rows that are not headers, the start of the next row's section decides the
            // divider. Example with letters A, A, B: row 1 has section start 0, row 2 starts
            // section B at 2, and since 1 == 2 - 1 the divider is hidden.
            int nextPosition = position + 1;
            int nextSection = getSectionForPosition(nextPosition);
            int nextPositionForSection = getPositionForSection(nextSection);
            helper.setVisible(R.id.item_city_picker_catalog, false);
            if (nextPositionForSection != positionForSection) {
                if (position == nextPositionForSection - 1) {
                    helper.setVisible(R.id.intl_line, false);
                } else {
                    helper.setVisible(R.id.intl_line, true);
                }

            } else {
                helper.setVisible(R.id.intl_line, true);
            }
        }
    }

    /**
     * 获取部类位置
     */

    public int getSectionForPosition(int position) {
        // position == size happens for the row after the last one. It falls back to the last
        // entry, so the final row's next-section lookup finds its own section and keeps the
        // divider.
        if (position == getData().size()) {
            return getData().get(position - 1).letter.charAt(0);
        }
        return getData().get(position).letter.charAt(0);
    }

    /**
     * Returns the first index whose uppercased letter starts with the given char code, or -1 when
     * none matches or when an exception, such as from a null letter, is caught.
     */
    public int getPositionForSection(int section) {
        try {
            for (int i = 0; i < getData().size(); i++) {
                IntlNumberListResponse.DataBean dataBean = getItem(i);
                if (dataBean == null) {
                    continue;
                }
                String l = dataBean.letter;
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
}
