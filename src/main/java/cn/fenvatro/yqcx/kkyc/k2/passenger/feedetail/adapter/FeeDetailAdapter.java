/*
 * Renders a two-level fee list in a RecyclerView: top-level fee rows and their sub-detail rows,
 * each level bound to its own layout by item type. The presenter supplies top rows with sub-items
 * already attached, and convert fills each holder from the row's text fields and its red flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.adapter;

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

public class FeeDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private int normalColor = 0;

    private int feeColor = 0;

    /**
     * Item type of a top-level fee row, bound to the first-level layout.
     */
    public static final int TYPE_LEVEL_0 = 0;

    /**
     * Item type of a sub-detail row, bound to the second-level layout.
     */
    public static final int TYPE_LEVEL_1 = 1;

    private int serviceType;

    public FeeDetailAdapter(List<MultiItemEntity> data, int serviceType) {
        super(data);
        // Each item type is registered with its layout here, so only types 0 and 1 have a layout
        // to bind.
        addItemType(TYPE_LEVEL_0, R.layout.item_fee_detail_first);
        addItemType(TYPE_LEVEL_1, R.layout.item_fee_detail_second);
        this.serviceType = serviceType;
    }


    @Override
    protected void convert(int adapterPosition, BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        // Both colors are looked up from resources while the field holds zero or below, before any
        // row is bound.
        if (normalColor <= 0) {
            normalColor = mContext.getResources().getColor(R.color.v555555);
        }
        if (feeColor <= 0) {
            feeColor = mContext.getResources().getColor(R.color.ved6253);
        }
        // The item type decides the cast, so each entity's getItemType must match its class: type
        // 0 for fee rows and type 1 for sub-detail rows, or the cast throws ClassCastException.
        switch (multiItemEntity.getItemType()) {
            case TYPE_LEVEL_0:
                FeeDetailInfoResponse feeDetailInfoResponse = (FeeDetailInfoResponse) multiItemEntity;
                baseViewHolder.setText(R.id.tv_fee_desc, feeDetailInfoResponse.desc);
                baseViewHolder.setText(R.id.tv_fee_para, feeDetailInfoResponse.para);
                // Only the exact string "true" marks the row red; both texts get a color in each
                // branch because holders are reused, and a recycled red row would otherwise keep
                // its color.
                if (TextUtils.equals(feeDetailInfoResponse.isRed, "true")) {
                    baseViewHolder.setTextColor(R.id.tv_fee_para, feeColor);
                    baseViewHolder.setTextColor(R.id.tv_fee_desc, feeColor);
                } else {
                    baseViewHolder.setTextColor(R.id.tv_fee_para, normalColor);
                    baseViewHolder.setTextColor(R.id.tv_fee_desc, normalColor);
                }
                break;
            case TYPE_LEVEL_1:
                FeeDetailInfoResponse.FeeSubDetailInfoResponse feeSubDetailInfoResponse = (FeeDetailInfoResponse.FeeSubDetailInfoResponse) multiItemEntity;
                baseViewHolder.setText(R.id.tv_fee_desc_second, feeSubDetailInfoResponse.subDesc);
                baseViewHolder.setText(R.id.tv_fee_para_second, feeSubDetailInfoResponse.subPara);
                break;
            default:
                break;

        }

    }

    private Spannable getSplitString(String info) {
        String[] array;
        Spannable spannable;
        if (TextUtils.isEmpty(info)) {
            spannable = new SpannableString("");
        } else {
            try {
                info = info.replaceAll(" ", "");
                if (info.contains("(")) {
                    array = info.split("\\(");
                    array[1] = "(" + array[1];

                } else if (info.contains("（")) {
                    array = info.split("（");
                    array[1] = "（" + array[1];
                } else {
                    array = new String[1];
                    array[0] = info;
                }
                if (array.length == 2) {
                    spannable = SpanTextBuilder.create(array[0])
                            .append(array[1])
                            .setForegroundColor(mContext.getResources().getColor(R.color.v555555))
                            .build();
                } else {
                    spannable = SpanTextBuilder.create(array[0]).build();
                }

            } catch (Exception e) {
                spannable = SpanTextBuilder.create(info).build();
            }
        }

        return spannable;
    }
}
