/*
 * Renders navigation entries as a row of text tabs, bolding and selecting the one that equals
 * mCurrentNavigation and reporting taps through TabSelectListener. While binding, it also measures
 * each tab and keeps a running total width, which getTabWidth exposes. The total depends on rows
 * being bound in order from position 0, because binding position 0 resets it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data.NavigationEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutAdapter extends RecyclerView.Adapter<TabLayoutAdapter.ViewHolder> {

    private TabSelectListener        mSelectListener;
    private List<NavigationEntity>   mDataList         = new ArrayList<>();
    private NavigationEntity         mCurrentNavigation;
    /**
     * Running sum of the tab widths bound since position 0 was last bound, in pixels.
     */
    private int mTabWidth = 0;
    /**
     * Width that each position last contributed to mTabWidth, kept so that rebinding a position
     * replaces its share instead of adding it twice.
     */
    private SparseIntArray mTabWidths = new SparseIntArray();

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.home_tab_text_item);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.fragment_home_tab_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        NavigationEntity navigationEntity = mDataList.get(position);
        // Recycled holders may carry the selected style from another row, so it is cleared before
        // being applied again.
        holder.mTextView.setSelected(false);
        holder.mTextView.getPaint().setFakeBoldText(false);
        holder.mTextView.setText(navigationEntity.getGroupName());
        if (navigationEntity.equals(mCurrentNavigation)) {
            holder.mTextView.setSelected(true);
            holder.mTextView.getPaint().setFakeBoldText(true);
        }
        if (mSelectListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    final int currentPosition = holder.getAdapterPosition();
                    // Reads the position at tap time and ignores stale or out-of-range values;
                    // taps on the current tab count as reselections.
                    if (currentPosition >= 0 && currentPosition < mDataList.size()) {
                        NavigationEntity navigationEntity = mDataList.get(currentPosition);
                        if (navigationEntity.equals(mCurrentNavigation)) {
                            mSelectListener.onTabReselected(currentPosition);
                        } else {
                            mSelectListener.onTabSelected(currentPosition);
                        }
                    }
                }
            });
        }
        // Binding the first tab starts the measurement over, dropping widths from an earlier
        // layout.
        if (position == 0) {
            mTabWidth = 0;
            mTabWidths.clear();
        }
        // measure(0, 0) passes unspecified specs, so the tab is measured at its natural width.
        holder.itemView.measure(0, 0);
        // Removes this position's old share before adding the new one. For example, if the item
        // measures 100px and 30dp is 90px, it adds 190 and stores 190. Rebinding it later first
        // subtracts that 190.
        mTabWidth -= mTabWidths.get(position, 0);
        final int previousWidth = mTabWidth;
        mTabWidth += holder.itemView.getMeasuredWidth() + ScreenUtil.dp2px(30.0F);
        mTabWidths.put(position, mTabWidth - previousWidth);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public TabLayoutAdapter setCurrentNavigation(NavigationEntity currentNavigation) {
        mCurrentNavigation = currentNavigation;
        return this;
    }

    /**
     * Positions at or beyond the list size keep the old selection, but the whole list is still
     * redrawn, which also remeasures mTabWidth from position 0.
     */
    public TabLayoutAdapter setCurrentNavigation(int currentPosition) {
        if (currentPosition < mDataList.size()) {
            mCurrentNavigation = mDataList.get(currentPosition);
        }
        notifyDataSetChanged();
        return this;
    }

    public TabLayoutAdapter setOnTabSelectListener(TabSelectListener listener) {
        mSelectListener = listener;
        return this;
    }

    /**
     * Keeps the caller's list itself, without a copy or a notify call.
     */
    public TabLayoutAdapter setDataList(List<NavigationEntity> list){
        mDataList = list;
        return this;
    }

    /**
     * Valid only after every tab has been bound since position 0 was last bound; before that it
     * holds a partial sum.
     */
    public int getTabWidth() {
        return mTabWidth;
    }

}
