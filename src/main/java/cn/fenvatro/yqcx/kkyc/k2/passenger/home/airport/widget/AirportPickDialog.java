/*
 * Shows a bottom-anchored dialog that lists one city's airports in a vertical RecyclerView under a
 * top bar. The bar's center shows the city name, and its right side opens the city picker. Callers
 * pass in airports through setAirportsEntityList and a row-click handler through
 * setOnItemClickListener. Both may run before or after the views exist, so each stores its value
 * in a field and also pushes it to the adapters that are already built. The service type comes
 * from the arguments written by newInstance and goes on to the city picker and to the click
 * report.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class AirportPickDialog extends BaseDialogFragment {

    /**
     * Arguments key for the service type; parseBundle reads it back and falls back to 3 when the
     * key is missing.
     */
    public static final String SERVICETYPE = "servicetype";
    private TopBarView mTopBarView;
    private RecyclerView mRecyclerView;

    private AirportPickTopbarAdapter mTopbarAdapter;
    /**
     * Shared by reference with mRecyclerAdapter, which is why setAirportsEntityList refills it in
     * place with clear and addAll instead of assigning a new list.
     */
    private List<AirportsEntity> mAirportsEntityList = new ArrayList<>();
    /**
     * Name looked up from the first airport's cityId, or empty when the list is empty; initData
     * uses it to choose the center text.
     */
    private String mCityName;
    private int mServiceType;

    /**
     * Puts serviceType into the arguments bundle so that parseBundle can restore it when the
     * fragment is recreated.
     */
    public static AirportPickDialog newInstance(int serviceType) {
        AirportPickDialog dialog = new AirportPickDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(SERVICETYPE,serviceType);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if (bundle != null) {
            // A null bundle skips this line and leaves mServiceType at the int default 0, not 3.
            mServiceType = bundle.getInt(SERVICETYPE, 3);
        }
    }

    /**
     * Kept in a field so that a listener given before setListener runs is still attached when
     * setListener runs.
     */
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = null;
    /**
     * Created as a field initializer over mAirportsEntityList, so it exists as soon as the dialog
     * object does, before any views do.
     */
    private BaseQuickAdapter<AirportsEntity, BaseViewHolder> mRecyclerAdapter = new BaseQuickAdapter<AirportsEntity, BaseViewHolder>(R.layout
            .item_airport_item, mAirportsEntityList) {
        @Override
        protected void convert(int position, BaseViewHolder viewHolder, AirportsEntity item) {
            viewHolder.setText(R.id.airport_name, item.airportName);
            // Sets the selected state on every bind, true or false, so a recycled row never keeps
            // a highlight from an earlier item.
            viewHolder.getView(R.id.airport_name).setSelected(item.isSelect);
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_airport_picker_layout;
    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.choose_airport_topbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.choose_airport_recyclerView);

    }

    @Override
    protected void initObjects() {
        // The top-bar adapter exists only from here on, so setAirportsEntityList null-checks it
        // when it is called before the dialog is set up.
        mTopbarAdapter = new AirportPickTopbarAdapter(getActivity());
        mTopBarView.setAdapter(mTopbarAdapter);
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0F);
        setCancelable(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void initData() {
        // Applies a city name stored by an earlier setAirportsEntityList call; an empty or missing
        // name shows the no-airport prompt instead.
        mTopbarAdapter.setCenterTextStr(TextUtils.isEmpty(mCityName) ? "暂无机场,请选择其他城市" : mCityName);
        mTopbarAdapter.setRightTextStr("选择城市");
    }

    @Override
    protected void setListener() {
        // Attaches whatever listener was stored earlier, which may be null.
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens CityPickerActivity with the service type, true and 100, then reports a
               // click whose code suffix is "117" for service type 3 and "116" for any other type.
               CityPickerActivity.start(getActivity(),mServiceType,true,100);
               EventTracker.reportClick(getActivity(),
                       OrderCodes.getCodeWithSuffix(mServiceType,mServiceType==3?"117":"116"));
            }
        });
        mTopBarView.setOnCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The center tap does exactly what the right tap does, so the city name also works
                // as a way to change city.
                CityPickerActivity.start(getActivity(),mServiceType,true,100);
                EventTracker.reportClick(getActivity(),
                        OrderCodes.getCodeWithSuffix(mServiceType,mServiceType==3?"117":"116"));
            }
        });
    }

    /**
     * Stores the listener and also forwards it to the adapter, so it takes effect both before and
     * after setListener has run.
     */
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }

    /**
     * Only the first entry's cityId is looked up for the title. An empty list clears mCityName and
     * shows the no-airport prompt. The adapter is then refreshed so the rows match the refilled
     * list.
     */
    public void setAirportsEntityList(List<AirportsEntity> airportsEntityList) {
        mAirportsEntityList.clear();
        mAirportsEntityList.addAll(airportsEntityList);
        if (!airportsEntityList.isEmpty()) {
            mCityName=(CityQuery.getCityNameById(airportsEntityList.get(0).cityId));
            if (mTopbarAdapter != null) {
                mTopbarAdapter.setCenterTextStr(mCityName);
            }
        }else {
            mCityName="";
            if (mTopbarAdapter != null) {
                mTopbarAdapter.setCenterTextStr("暂无机场,请选择其他城市");
            }
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

}
