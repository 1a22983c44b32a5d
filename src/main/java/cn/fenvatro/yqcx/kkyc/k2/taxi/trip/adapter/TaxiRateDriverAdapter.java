/*
 * Binds rating tags, one text view per TaxiDriverRateResponse, and colours each as checked or
 * unchecked. setList stores a list and an evaluation flag and then rebinds every row. When the
 * flag is 1, binding marks each item checked, so a rated order shows all tags selected.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiDriverRateResponse;

import java.util.List;

public class TaxiRateDriverAdapter extends BaseQuickAdapter<TaxiDriverRateResponse, BaseViewHolder> {
    private int mEvaluation;
    /**
     * Kept apart from the data given to the constructor; getList returns whatever the last setList
     * stored, or null before any call.
     */
    private List<TaxiDriverRateResponse> mList;

    public TaxiRateDriverAdapter(@Nullable List<TaxiDriverRateResponse> data) {
        super(R.layout.item_taxi_rate, data);
    }

    public void setList(List<TaxiDriverRateResponse> list, int evaluation) {
        mList = list;
        mEvaluation = evaluation;
        // Rebinds all rows so a new mEvaluation takes effect on views already on screen.
        notifyDataSetChanged();
    }

    public List<TaxiDriverRateResponse> getList() {
        return mList;
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, TaxiDriverRateResponse item) {
        helper.setText(R.id.taxi_rate_tv_item, item.title);
        // Sets the flag on the item itself, so it stays checked even if a later setList passes
        // another evaluation.
        if (mEvaluation == 1) {
            item.isChecked = true;
        }
        if (item.isChecked) {
            helper.setTextColor(R.id.taxi_rate_tv_item, mContext.getResources().getColor(R.color.vffffff));
            helper.setBackgroundRes(R.id.taxi_rate_tv_item, R.drawable.bg_border_corner_red1_thirty);
        } else {
            helper.setTextColor(R.id.taxi_rate_tv_item, mContext.getResources().getColor(R.color.v999999));
            helper.setBackgroundRes(R.id.taxi_rate_tv_item, R.drawable.bg_border_corner_white);
        }
        // Registers the tag for the adapter's child-click callback; toggling isChecked is left to
        // that listener.
        helper.addOnClickListener(R.id.taxi_rate_tv_item);
    }
}
