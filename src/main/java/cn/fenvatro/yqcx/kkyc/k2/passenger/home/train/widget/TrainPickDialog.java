/*
 * Shows a bottom-anchored, full-size dialog that lists the train stations of one city and lets the
 * user pick one or switch city. The host sets the service type through newInstance, the click
 * handler through setOnItemClickListener and the stations through setTrainsEntityList. The two
 * setters keep their values in fields that the view setup code reads later, so they may run before
 * or after the views exist. The station list object is shared with the recycler adapter, and the
 * city name in the top bar comes from the first station's city id. Tapping the top bar's center or
 * right text opens the city picker with request code 100 and reports a click event.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.widget;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列车选择器
 *
 */

public class TrainPickDialog extends BaseDialogFragment {
    /**
     * Bundle key under which newInstance stores the service type that parseBundle reads back.
     */
    public static final String SERVICETYPE = "servicetype" ;
    private TopBarView mTopBarView ;
    private TrainPickTopbarAdapter mTopbarAdapter ;
    private RecyclerView mRecyclerView ;
    private List<TrainsEntity> mTrainsEntityList = new ArrayList<>() ;
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = null ;
    /**
     * City name taken from the first station, or empty when the list is empty; initData shows a
     * placeholder prompt in the empty case.
     */
    private String mCityName ;
    /**
     * Service type passed to the city picker and used to choose the click-report suffix; it is 11
     * when the bundle lacks the key.
     */
    private int mServiceType ;


    public static TrainPickDialog newInstance(int serviceType){
        TrainPickDialog trainPickDialog = new TrainPickDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(SERVICETYPE, serviceType);
        trainPickDialog.setArguments(bundle);
        return  trainPickDialog ;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,R.style.DialogFromBottomStyle);
    }

    @Override
    protected void parseBundle(Bundle savedInstanceState) {
        Bundle data = savedInstanceState ;
        if (data != null){
            // A missing key yields 11, which routes later clicks to the "117" report suffix.
            mServiceType = data.getInt(SERVICETYPE,11) ;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_train_picker_layout;
    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.choose_train_topbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.choose_train_recyclerView);
    }

    @Override
    protected void initObjects() {
        mTopbarAdapter = new TrainPickTopbarAdapter(getActivity());
        mTopBarView.setAdapter(mTopbarAdapter);
        setDialogGravity(Gravity.BOTTOM) ;
        setDialogSizePercent(1f);
        setCancelable(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void initData() {
      // Applies a city name that an earlier setTrainsEntityList call may have stored while the top
      // bar adapter did not exist yet.
      mTopbarAdapter.setCenterTextStr(TextUtils.isEmpty(mCityName) ? "暂无车站,请选择其他城市" : mCityName);
        mTopbarAdapter.setRightTextStr("选择城市");
    }

    @Override
    protected void setListener() {
        // Reapplies any listener that setOnItemClickListener received before the views were set
        // up.
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the right and the center text open the same city picker. For example,
                // service type 11 reports with suffix "117", and any other value, such as 12,
                // reports with "116".
                CityPickerActivity.start(getActivity(), mServiceType,true, 100);
                EventTracker.reportClick(getActivity(), OrderCodes.getCodeWithSuffix(mServiceType,mServiceType == 11 ? "117" : "116"));
            }
        });

        mTopBarView.setOnCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityPickerActivity.start(getActivity(), mServiceType,true, 100);
                EventTracker.reportClick(getActivity(),OrderCodes.getCodeWithSuffix(mServiceType,mServiceType == 11 ? "117" : "116"));
            }
        });
    }

    /**
     * Built during field initialization, after mTrainsEntityList, so it wraps that list object
     * from construction on and is never null. Each row shows the station name and marks it
     * selected from isSelect.
     */
    private BaseQuickAdapter<TrainsEntity,BaseViewHolder> mRecyclerAdapter = new BaseQuickAdapter<TrainsEntity, BaseViewHolder>(R.layout.item_train_item,mTrainsEntityList) {
        @Override
        protected void convert(int position, BaseViewHolder helper, TrainsEntity item) {
            helper.setText(R.id.train_name,item.name);
            helper.getView(R.id.train_name).setSelected(item.isSelect);
        }
    };

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener ;
        if (mRecyclerAdapter != null){
            mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }

    public void setTrainsEntityList(List<TrainsEntity> trainsEntityList){
        // Refills the list in place rather than replacing it, which keeps the object the adapter
        // was built with. A null argument throws at addAll.
        mTrainsEntityList.clear();
        mTrainsEntityList.addAll(trainsEntityList) ;
        if (trainsEntityList.isEmpty()){
            mCityName = "";
            if (mTopbarAdapter != null){
                mTopbarAdapter.setCenterTextStr("暂无车站,请选择其他城市");
            }
        }else{
            // Only the first station's city id is looked up, so the whole list is shown under one
            // city name.
            mCityName = CityQuery.getCityNameById(trainsEntityList.get(0).cityId);
            if (mTopbarAdapter != null){
                mTopbarAdapter.setCenterTextStr(mCityName);
            }
        }

        // Redraws the rows from the refilled list.
        if (mRecyclerAdapter != null){
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }
}
