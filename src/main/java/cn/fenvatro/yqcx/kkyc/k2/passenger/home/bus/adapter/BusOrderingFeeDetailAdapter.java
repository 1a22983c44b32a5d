/*
 * Renders a two-level fee breakdown as list rows. Top-level rows are FeeDetailInfoResponse
 * entries, each showing a description and an amount, and second-level rows are their
 * FeeSubDetailInfoResponse sub-entries. The base adapter uses each entity's item type to pick the
 * layout registered in the constructor, then calls convert for each row. Top-level amounts go
 * through getSplitString, which styles the part starting at the first parenthesis separately. An
 * isRed flag of "true" recolours the amount.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseMultiItemQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.FeeDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;

import java.util.List;

public class BusOrderingFeeDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public BusOrderingFeeDetailAdapter(List<MultiItemEntity> data) {
        super(data);

        // The type constants must match what each entity's getItemType returns, or the base
        // adapter cannot pick a layout for that row.
        addItemType(TYPE_LEVEL_0, R.layout.item_bus_ordering_fee_detail_first);
        addItemType(TYPE_LEVEL_1, R.layout.item_bus_ordering_fee_detail_second);
    }

    @Override
    protected void convert(int position, BaseViewHolder holder, MultiItemEntity entity) {
        FeeDetailInfoResponse item;
        FeeDetailInfoResponse.FeeSubDetailInfoResponse subItem;
        switch (entity.getItemType()) {
            case TYPE_LEVEL_0:
                item = (FeeDetailInfoResponse) entity;
                holder.setText(R.id.tv_fee_desc, item.desc);
                holder.setText(R.id.tv_fee_para, getSplitString(item.para));
                // Only the exact string "true" triggers the colour change; null or any other value
                // keeps the colour the view already has.
                if (TextUtils.equals(item.isRed, "true")) {
                    holder.setTextColor(R.id.tv_fee_para, mContext.getResources().getColor(R.color.vc8161d));
                }
                break;
            case TYPE_LEVEL_1:
                subItem = (FeeDetailInfoResponse.FeeSubDetailInfoResponse) entity;
                holder.setText(R.id.tv_fee_desc_second, subItem.subDesc);
                holder.setText(R.id.tv_fee_para_second, subItem.subPara);
                break;
        }
    }

    /**
     * Splits the amount text at the first ASCII or full-width opening parenthesis and puts the
     * parenthesis back on the second part, which gets the v999999 foreground colour. For example,
     * "12.0(toll)" becomes "12.0" plus a coloured "(toll)". When the parenthesis is the last
     * character, split drops the trailing empty piece and parts[1] is out of range. The catch then
     * falls back to the whole text with no styling.
     */
    private Spannable getSplitString(String para) {
        Spannable result;
        // Null or empty input still returns a span, so setText always gets a non-null value.
        if (TextUtils.isEmpty(para)) {
            result = new SpannableString("");
        } else {
            try {
                String[] parts;
                // The ASCII parenthesis is tested first, so text containing both kinds splits at
                // the ASCII one; split takes a regex, which is why it is escaped here.
                if (para.contains("(")) {
                    parts = para.split("\\(");
                    parts[1] = "(" + parts[1];
                } else if (para.contains("（")) {
                    parts = para.split("（");
                    parts[1] = "（" + parts[1];
                } else {
                    parts = new String[1];
                    parts[0] = para;
                }
                if (parts.length == 2) {
                    result = SpanTextBuilder.create(parts[0]).append(parts[1]).setForegroundColor(mContext.getResources().getColor(R.color.v999999)).build();
                } else {
                    result = SpanTextBuilder.create(parts[0]).build();
                }
            } catch (Exception e) {
                result = SpanTextBuilder.create(para).build();
            }
        }
        return result;
    }
}
