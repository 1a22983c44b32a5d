/*
 * Shows navigation entries in a RecyclerView grid or list, each with an icon and a title, and
 * reports taps through TabSelectListener. The icon is loaded through GlideHelper from the entry's
 * image URL, and the title comes from its group name. A tap compares the tapped entry with
 * mCurrentNavigation to choose between a first selection and a reselection. Unlike
 * TabLayoutAdapter, binding gives the current entry no selected styling.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data.NavigationEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class TabExpandLayoutAdapter extends RecyclerView.Adapter<TabExpandLayoutAdapter.ViewHolder> {

    private TabSelectListener        mSelectListener;
    private List<NavigationEntity>   mDataList         = new ArrayList<>();
    /**
     * Set only through setCurrentNavigation(int); it is compared with equals, so only its
     * navigationId matters.
     */
    private NavigationEntity         mCurrentNavigation;
    /**
     * Used only as the Glide context for loading icons.
     */
    private FragmentActivity mActivity;

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView mIcon;
        private TextView  mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.item_home_tab_icon);
            mTextView = itemView.findViewById(R.id.item_home_tab_title);
        }
    }

    public TabExpandLayoutAdapter(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_home_tab_expland_more, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NavigationEntity navigationEntity = mDataList.get(position);
        // A failed image load is caught and printed, so the title below is still set and binding
        // goes on.
        try {
            GlideHelper.with(mActivity)
                       .load(navigationEntity.getImgUrl())
                       .placeholder(R.drawable.home_tab_default_icon)
                       .transition(new DrawableTransitionOptions().crossFade(500))
                       .into(holder.mIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.mTextView.setText(navigationEntity.getGroupName());
        // The click listener is attached only if a listener was already set when the row was
        // bound, so rows bound before setOnTabSelectListener stay unclickable until they are bound
        // again.
        if (mSelectListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after moves; -1 (RecyclerView.NO_POSITION) and out-of-range
                    // values are ignored.
                    final int currentPosition = holder.getAdapterPosition();
                    if (-1 != currentPosition && currentPosition < mDataList.size()) {
                        NavigationEntity navigationEntity = mDataList.get(currentPosition);
                        // If entry 2 is current, tapping row 2 calls onTabReselected(2) and
                        // tapping row 3 calls onTabSelected(3).
                        if (navigationEntity.equals(mCurrentNavigation)) {
                            mSelectListener.onTabReselected(currentPosition);
                        } else {
                            mSelectListener.onTabSelected(currentPosition);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public TabExpandLayoutAdapter setOnTabSelectListener(TabSelectListener listener) {
        mSelectListener = listener;
        return this;
    }

    /**
     * Positions at or beyond the list size leave the current entry unchanged. No notify call is
     * made, because binding does not depend on this value.
     */
    public TabExpandLayoutAdapter setCurrentNavigation(int currentPosition) {
        if (currentPosition < mDataList.size()) {
            mCurrentNavigation = mDataList.get(currentPosition);
        }
        return this;
    }

    /**
     * Stores the caller's list itself rather than a copy and does not notify, so rows change only
     * after a notify call.
     */
    public TabExpandLayoutAdapter setDataList(List<NavigationEntity> list){
        mDataList = list;
        return this;
    }
    public List<NavigationEntity> getDataList() {
        return mDataList;
    }
}
