/*
 * Bottom dialog that lists service range options from an InterRentRangeResponse passed in its
 * arguments under the key range. Tapping a row sends that row's type and label to a listener and
 * closes the dialog. initData needs the response from parseBundle and the RecyclerView from
 * findViews to be in place already. It then binds the response's area list to the adapter and
 * wires up clicks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterRentRangeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AdaptiveLinearLayoutManager;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class InterRangeDialogFragment extends BaseDialogFragment {

    /**
     * Set only from the arguments; initData reads its data and area without checks, so the range
     * argument must have both filled.
     */
    private InterRentRangeResponse mInterRentRangeResponse;

    /**
     * initData replaces this with the response's own list, so the adapter and the click handler
     * share one list instance.
     */
    private List<InterRentRangeResponse.DataBean.AreaBean> mList = new ArrayList<>();

    private RecyclerView mRvRange;

    private RentRangeAdapter mRentRangeAdapter;

    private RangeSelectListener mCallBack;

    public InterRangeDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title and applies the bottom dialog style resource as the theme.
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_inter_car_range;
    }

    @Override
    protected void parseBundle(Bundle args) {
        if (args != null) {
            mInterRentRangeResponse = (InterRentRangeResponse)args.getParcelable("range");
        }
    }

    @Override
    protected void findViews() {
        mRvRange = (RecyclerView)findViewById(R.id.home_inter_rent_rv);
    }

    @Override
    protected void initObjects() {
        // Anchors the dialog at the bottom, sizes it at the full percentage and makes it
        // cancelable.
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        mList = mInterRentRangeResponse.data.area;
        initAdapter();
    }

    @Override
    protected void setListener() {

    }

    private void initAdapter() {
        mRentRangeAdapter = new RentRangeAdapter(mList);
        AdaptiveLinearLayoutManager layoutManager = new AdaptiveLinearLayoutManager(getContext());
        // Adds a vertical divider between rows.
        mRvRange.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRvRange.setLayoutManager(layoutManager);
        mRvRange.setAdapter(mRentRangeAdapter);
        initAdapterListener();
    }

    private void initAdapterListener() {
        mRentRangeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mCallBack is called with no null check, so setCallBack must run before any row
                // can be tapped; type goes out as the id and typeView as the label.
                mCallBack.onRangeSelected(mList.get(position).type, mList.get(position).typeView);
                // Dismissing right after reporting means each opening yields at most one
                // selection.
                dismiss();
            }
        });
    }

    public void setCallBack(RangeSelectListener callBack) {
        mCallBack = callBack;
    }

    class RentRangeAdapter extends BaseQuickAdapter<InterRentRangeResponse.DataBean.AreaBean, BaseViewHolder> {
        public RentRangeAdapter(@Nullable List<InterRentRangeResponse.DataBean.AreaBean> data) {
            super(R.layout.item_home_inter_range, data);
        }

        @Override
        protected void convert(int position, BaseViewHolder helper, InterRentRangeResponse.DataBean.AreaBean item) {
            helper.setText(R.id.item_home_inter_range_title_tv, item.typeView);
            helper.setText(R.id.item_home_inter_range_desc_tv, item.typeDesc);
            helper.setText(R.id.item_home_inter_range_detail_tv, item.place);
        }
    }

    public interface RangeSelectListener {
        /**
         * Receives the chosen area's numeric type together with its display label.
         */
        void onRangeSelected(int id, String value);
    }
}
