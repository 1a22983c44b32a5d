/*
 * Outer list adapter showing one item per month: an optional weekday header, a year-month label,
 * and a nested 7-column day grid. It holds the list of month beans that the activity fills, reads
 * back and returns. It also passes the selection-veto listener to a fresh day adapter each time a
 * month is bound.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker.data.DayPickerBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DayPickerRecyclerAdapter extends RecyclerView.Adapter<DayPickerRecyclerAdapter.DayPickerViewHolder> {
    /**
     * Index 0 is Sunday, matching Calendar's day numbers minus one, so firstDayOfWeek - 1 picks
     * the leftmost label.
     */
    private static final String[] DAY_OF_WEEK_IN_CHINESE_DICTIONARY = new String[]{"日","一","二","三","四","五","六"};
    private ArrayList<DayPickerBean> mItemDataList = new ArrayList<>();
    private DayPickerDayAdapter.OnItemClickListener mOnItemClickListener;

    @Override
    public DayPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DayPickerViewHolder(inflater.inflate(R.layout.item_day_picker_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DayPickerViewHolder holder, int position) {
        onBindWeekBar(holder, position);
        onBindYearBar(holder, position);
        onBindDay(holder, position);
    }

    private void onBindDay(DayPickerViewHolder holder, int position) {
        DayPickerBean dayPickerBean = mItemDataList.get(position);
        // A new day adapter per bind means the listener set on this adapter is copied at bind
        // time. Setting it after months are bound doesn't reach grids already on screen until they
        // rebind.
        DayPickerDayAdapter dayAdapter = new DayPickerDayAdapter();
        dayAdapter.setOnItemClickListener(mOnItemClickListener);
        dayAdapter.setDayPickerBean(dayPickerBean);
        holder.mDayRecyclerView.setAdapter(dayAdapter);
    }

    private void onBindYearBar(DayPickerViewHolder holder, int position) {
        DayPickerBean dayPickerBean = mItemDataList.get(position);
        // Label shows year and two-digit month, e.g. 2024-03 style.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        holder.mYearTextView.setText(sdf.format(dayPickerBean.getCurrentMonthDate()));
    }

    private void onBindWeekBar(DayPickerViewHolder holder, int position) {
        DayPickerBean dayPickerBean = mItemDataList.get(position);
        List<TextView> weekBar = holder.mTextViews;

        if(dayPickerBean.isShowWeekBar()) {
            holder.mWeekBarLayout.setVisibility(View.VISIBLE);
            // Rotates the labels: first day Monday (2) gives startIndex 1, so the header reads 一
            // through 六 and then 日.
            int startIndex = dayPickerBean.getFirstDayOfWeek() - 1;
            // Bounded by both the seven labels and the header's actual child count, so a layout
            // with fewer children doesn't overflow.
            for (int i = 0; i < DAY_OF_WEEK_IN_CHINESE_DICTIONARY.length && i < weekBar.size(); i++) {
                int index = (startIndex + i) % DAY_OF_WEEK_IN_CHINESE_DICTIONARY.length;
                String day = DAY_OF_WEEK_IN_CHINESE_DICTIONARY[index];
                TextView textView = weekBar.get(i);
                textView.setText(day);
            }
        }else{
            holder.mWeekBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mItemDataList.size();
    }

    /**
     * Returns the live list, not a copy; callers reading selections or adding beans act on the
     * adapter's data directly.
     */
    public ArrayList<DayPickerBean> getItemDataList(){
        return mItemDataList;
    }

    public void addItemData(DayPickerBean dayPickerBean){
        mItemDataList.add(dayPickerBean);
    }

    public void addItemDataAll(List<DayPickerBean> itemList){
        mItemDataList.addAll(itemList);
    }

    public void clear() {
        mItemDataList.clear();
    }

    public boolean remove(DayPickerBean dayPickerBean) {
        return mItemDataList.remove(dayPickerBean);
    }

    public void setOnItemClickListener(DayPickerDayAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public static class DayPickerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mWeekBarLayout = null;
        private List<TextView> mTextViews = new ArrayList<>();
        private TextView mYearTextView = null;
        private RecyclerView mDayRecyclerView = null;

        public DayPickerViewHolder(View itemView) {
            super(itemView);
            // Collects each child of the weekday header as a TextView in order. The header layout
            // must contain only TextViews, or the cast fails.
            mTextViews.clear();
            mWeekBarLayout = (LinearLayout) itemView.findViewById(R.id.day_picker_week_label);
            for(int i=0;i<mWeekBarLayout.getChildCount();i++){
                mTextViews.add((TextView) mWeekBarLayout.getChildAt(i));
            }
            mYearTextView = (TextView) itemView.findViewById(R.id.day_picker_year_label);
            mDayRecyclerView = (RecyclerView) itemView.findViewById(R.id.day_picker_day_calendar);
            // Seven columns match the weekday header and the blank-cell offset computed by the day
            // adapter.
            mDayRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(),7));
            mDayRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }

    }
}
