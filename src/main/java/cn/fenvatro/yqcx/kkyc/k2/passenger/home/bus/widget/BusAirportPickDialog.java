/*
 * Shows, in a bottom-anchored dialog, the airports of one city, with a top bar whose center and
 * right items both open the city picker. Callers may push data and the click listener before the
 * views exist. setAirportsEntityList refills the list given to the recycler adapter and keeps the
 * city name in mCityName, which initData later copies into the top bar. setOnItemClickListener
 * keeps the listener for setListener to attach. Each row shows the airport name and marks it
 * selected from the entity's isSelect flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class BusAirportPickDialog extends BaseDialogFragment {
    private TopBarView mTopBarView;
    private RecyclerView mRecyclerView;

    private BusAirportPickTopbarAdapter mTopbarAdapter;
    /**
     * Refilled in place rather than replaced, so it stays the instance the recycler adapter was
     * built with.
     */
    private List<AirportsEntity> mAirportsEntityList = new ArrayList<>();
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = null;
    private BaseQuickAdapter<AirportsEntity, BaseViewHolder> mRecyclerAdapter = new BaseQuickAdapter<AirportsEntity, BaseViewHolder>(R.layout.item_airport_item, mAirportsEntityList) {
        @Override
        protected void convert(int i, BaseViewHolder baseViewHolder, AirportsEntity airportsEntity) {
            baseViewHolder.setText(R.id.airport_name,airportsEntity.airportName);
            baseViewHolder.getView(R.id.airport_name).setSelected(airportsEntity.isSelect);
        }
    };
    /**
     * City shown in the top bar; empty after a list with no airports has been pushed.
     */
    private String mCityName;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, using the dialog style that comes in from the bottom.
        setStyle(STYLE_NO_TITLE,R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_airport_picker_layout;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.choose_airport_topbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.choose_airport_recyclerView);
    }

    @Override
    protected void initObjects() {
        mTopbarAdapter = new BusAirportPickTopbarAdapter(getActivity());
        mTopBarView.setAdapter(mTopbarAdapter);
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1);
        setCancelable(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void initData() {
        // An empty or unset city name shows the "no airports, please choose another city" prompt
        // instead.
        mTopbarAdapter.setCenterTextStr(TextUtils.isEmpty(mCityName) ? "暂无机场,请选择其他城市" : mCityName);
        mTopbarAdapter.setRightTextStr("选择城市");
    }

    @Override
    protected void setListener() {
        // Attaches a listener handed to setOnItemClickListener before this point; it may still be
        // null.
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择城市
                CityPickerActivity.start(BusAirportPickDialog.this.getActivity(),
                        30, true,
                        100);
            }
        });
        // The center title opens the same city picker as the right button, with identical
        // arguments.
        mTopBarView.setOnCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择城市
                CityPickerActivity.start(BusAirportPickDialog.this.getActivity(),
                        30, true,
                        100);
            }
        });
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if(mRecyclerAdapter != null) {
            mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }

    //支持空数据传入
    public void setAirportsEntityList(List<AirportsEntity> airportsEntityList) {
        // Replaces the list contents. A null argument throws from addAll, while an empty one is
        // handled below.
        mAirportsEntityList.clear();
        mAirportsEntityList.addAll(airportsEntityList);
        //获取城市
        if (!airportsEntityList.isEmpty()) {
            // The city is looked up from the first airport's cityId.
            mCityName = CityQuery.getCityNameById(airportsEntityList.get(0).cityId);
            // The top bar adapter exists only after initObjects; until then the name waits in
            // mCityName for initData.
            if (mTopbarAdapter != null) {
                mTopbarAdapter.setCenterTextStr(mCityName);
            }
        }else {
            // Cleared so that a later initData also shows the no-airport prompt.
            mCityName = "";
            if (mTopbarAdapter != null) {
                mTopbarAdapter.setCenterTextStr("暂无机场,请选择其他城市");
            }
        }
        if(mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }
}
