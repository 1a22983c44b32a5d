/*
 * Full-screen picker that lists months as calendar grids and lets the user tick individual days
 * for a multi-day booking. Callers start it for a result, optionally passing earlier month data
 * (to keep prior selections), the span of selectable days and the maximum pick count. Without
 * month data it builds months starting from today, disabling past days and days beyond the
 * selectable span. Selections live in each DayPickerBean's select list, which the day adapters
 * mutate directly. The activity therefore counts across those lists to enforce the maximum when a
 * day is tapped and the minimum of 3 when confirming. On confirm the same bean list is returned
 * under SELECT_DAYS_RESULT.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker.data.DayPickerBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayPickerActivity extends BaseTitleBarActivityWithUIStuff {

    private RecyclerView mDayRecyclerView;
    private DayPickerRecyclerAdapter mAdapter;
    private ArrayList<DayPickerBean> mDataList = new ArrayList<>();

    private TextView mLabelTextView;
    private int mMinSize = 3;//选择最小的限制天数
    private int mSelectableSize = 15;//可选的天数
    private int mSelectMaxSize = 15;//选择最大的限制天数
    public static final String SELECT_DAYS_RESULT ="SELECT_DAYS_RESULT";
    private TopBarLeftBackAndRightTextAdapter mTopbarAdapter;

    /**
     * Without extras, parseBundle keeps the 15 defaults for selectableSize and selectMaxSize.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent i = new Intent(context,DayPickerActivity.class);
        context.startActivityForResult(i, requestCode);
    }

    /**
     * Passing a previous result list restores its months and selections instead of building fresh
     * months; the size limits stay at their defaults.
     */
    public static void startForResult(Activity context, ArrayList<DayPickerBean> dataList, int requestCode) {
        Intent i = new Intent(context,DayPickerActivity.class);
        i.putParcelableArrayListExtra("dataList",dataList);
        context.startActivityForResult(i, requestCode);
    }
    public static void startForResult(Activity context,ArrayList<DayPickerBean> dataList,int selectableSize,int selectMaxSize, int requestCode) {
        Intent i = new Intent(context,DayPickerActivity.class);
        i.putExtra("selectableSize",selectableSize);
        i.putExtra("selectMaxSize", selectMaxSize);
        i.putParcelableArrayListExtra("dataList",dataList);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_day_picker_layout;
    }

    @Override
    protected void findViews() {
        mLabelTextView = (TextView) findViewById(R.id.day_picker_text_label);
        mDayRecyclerView = (RecyclerView) findViewById(R.id.day_picker_recyclerview);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // A null bundle leaves the empty list and default limits, which leads initData to generate
        // months from today.
        if(bundle!=null){
            ArrayList<DayPickerBean> dataList = bundle.getParcelableArrayList("dataList");
            if(dataList!=null) {
                mDataList.clear();
                mDataList.addAll(dataList);
            }
            // Missing keys keep the current defaults.
            mSelectableSize = bundle.getInt("selectableSize", mSelectableSize);
            mSelectMaxSize = bundle.getInt("selectMaxSize", mSelectMaxSize);
        }
    }

    @Override
    protected void initObjects() {
        mAdapter = new DayPickerRecyclerAdapter();
        mTopbarAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(mTopbarAdapter);
        mDayRecyclerView.setAdapter(mAdapter);
        mDayRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // Only a missing or empty passed list triggers generation; a non-empty one is shown as is,
        // with its disabled and selected days kept.
        if(mDataList.isEmpty()) {
            mAdapter.clear();
            List<DayPickerBean> dateList = getDateList();
            mAdapter.addItemDataAll(dateList);
        }else{
            mAdapter.addItemDataAll(mDataList);
        }
        mAdapter.notifyDataSetChanged();
        mTopbarAdapter.setRightTextStr(getString(R.string.home_several_days_day_picker_confirm));
        // The label shows the maximum count, not the minimum of 3 that confirm enforces.
        mLabelTextView.setText(getString(R.string.home_day_picker_text_label,mSelectMaxSize));
        mDayRecyclerView.addItemDecoration(new LineItemDecoration(getContext()));
    }

    @Override
    protected void setListener() {
        mTopbarView.setOnRightClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Sums picks over all months; with fewer than 3 the screen stays open and shows a
                // toast naming the minimum.
                if(getSelectSize() >= mMinSize) {
                    Intent intent = new Intent();
                    // Returns the adapter's own list, whose beans carry the select lists the day
                    // grids edited.
                    intent.putParcelableArrayListExtra(SELECT_DAYS_RESULT, mAdapter.getItemDataList());
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    showToast(getString(R.string.home_several_days_select_days_at_least,mMinSize));
                }
            }
        });

        mAdapter.setOnItemClickListener(new DayPickerDayAdapter.OnItemClickListener() {
            @Override
            public boolean canSelect(DayPickerBean dayPickerBean, int day) {
                boolean canSelect = false;
                int selectSize = 0;
                for (DayPickerBean item : mAdapter.getItemDataList()) {
                    selectSize += item.getSelectDayList().size();
                }
                if (selectSize >= mSelectMaxSize) {
                    showToast(getString(R.string.home_several_days_select_days_not_bigger_than, mSelectMaxSize));
                } else {
                    canSelect = true;
                }
                return canSelect;
            }
        });
    }

    private int getSelectSize() {
        int selectSize = 0;
        for (DayPickerBean item : mAdapter.getItemDataList()) {
            selectSize += item.getSelectDayList().size();
        }
        return selectSize;
    }

    /**
     * Builds just enough months from today to cover mSelectableSize enabled days, then disables
     * the overflow at the end of the last month. Example: today the 20th of a 30-day month, size
     * 15. Days 1–20 are disabled, giving 10 open days. The next 31-day month brings the sum to 41.
     * Then days 31 down to 6 (26 days) are disabled, leaving days 1–5 open, for 15 in all.
     */
    private List<DayPickerBean> getDateList() {
        List<DayPickerBean> itemDataList = new ArrayList<>();
        Calendar start = Calendar.getInstance();
        start.setTime(new Date());
        int i = 0;
        int sum = 0;
        do{
            DayPickerBean data = new DayPickerBean();
            data.setCurrentMonthDate(start.getTime());
            int holdCurrent = 0;
            // Only the first month shows the weekday header and disables days up to and including
            // today, so the earliest selectable day is tomorrow.
            if(i==0){
                data.setShowWeekBar(true);
                holdCurrent = start.get(Calendar.DATE);
                List<Integer> disableDayList = new ArrayList<>();
                for(int d=1;d<=holdCurrent;d++){
                    disableDayList.add(Integer.valueOf(d));
                }

                data.setDisableDayList(disableDayList);
            }else{
                data.setShowWeekBar(false);
            }
            // Open days in this month: its full length minus the days already disabled at the
            // start (zero for later months).
            int days = start.getActualMaximum(Calendar.DATE) - holdCurrent;
            sum += days;
            itemDataList.add(data);
            // Calendar clamps the day when moving a month ahead, so starting on the 31st still
            // lands inside the next month, which is all the month length needs.
            start.add(Calendar.MONTH, 1);
            i++;
        }while (mSelectableSize>sum);

        List<Integer> disable = new ArrayList<>();
        DayPickerBean dayPickerBean = itemDataList.get(itemDataList.size() -1);
        Calendar last = Calendar.getInstance();
        last.setTime(dayPickerBean.getCurrentMonthDate());
        int day = last.getActualMaximum(Calendar.DATE);

        // Trims from the last day of the final month backwards until exactly mSelectableSize days
        // remain open; when one month already covers the span, this trims that first month.
        while(sum > mSelectableSize){
            disable.add(Integer.valueOf(day));
            sum -=1;
            day -=1;
        }
        // Appends to the existing list, so in a single-month case the past-day entries stay
        // alongside the trimmed tail.
        dayPickerBean.getDisableDayList().addAll(disable);

        return itemDataList;
    }


}
