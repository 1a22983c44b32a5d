/*
 * Grid adapter for one month: it lays out leading blank cells so day 1 falls under the right
 * weekday column, then one cell per day. Cells show a day number or a today label and reflect the
 * bean's disabled and selected day lists. Tapping toggles a day by editing the bean's select list
 * in place. A listener can veto new selections, and the bean must be set before binding.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker.data.DayPickerBean;

import java.util.Calendar;
import java.util.Date;

public class DayPickerDayAdapter extends RecyclerView.Adapter<DayPickerDayAdapter.DayViewHolder> {
    private DayPickerBean mDayPickerBean = null;
    /**
     * Day of month to label as today, or 0 when the shown month isn't the current one, which
     * matches no cell.
     */
    private int mCurrentDay = 0;
    private int mMaxDay = 0;
    /**
     * Count of blank cells before day 1; positions below it map to negative day offsets.
     */
    private int mSpaceSize = 0;
    private OnItemClickListener mOnItemClickListener;

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DayViewHolder(inflater.inflate(R.layout.item_day_picker_day_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DayViewHolder holder, int position) {
        // Converts the grid position to a zero-based day index; with 3 blanks, position 3 is day
        // 1.
        final int finalPosition = position - mSpaceSize;
        holder.mSubTitle.setVisibility(View.GONE);
        if (finalPosition >= 0) {
            // Day lists hold 1-based day numbers, hence the +1 on the index.
            if (mDayPickerBean.getDisableDayList().contains(new Integer(finalPosition + 1))) {
                holder.itemView.setEnabled(false);
            } else {
                holder.itemView.setEnabled(true);
            }
            if (finalPosition == mCurrentDay-1){
                holder.mTitle.setText("今天");
            }else {
                holder.mTitle.setText(String.valueOf(finalPosition + 1));
            }

            if(mDayPickerBean.getSelectDayList().contains(new Integer(finalPosition + 1))){
                holder.itemView.setSelected(true);
                holder.mRedBg.setVisibility(View.VISIBLE);
            }else{
                holder.itemView.setSelected(false);
                holder.mRedBg.setVisibility(View.GONE);
            }

        } else {
            // Leading blank cell: empty text and disabled, so its click handler has nothing
            // meaningful to act on.
            holder.mTitle.setText("");
            holder.itemView.setEnabled(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting always succeeds and skips the listener; only new selections are
                // checked against the limit.
                if (holder.itemView.isSelected()) {
                    holder.itemView.setSelected(false);
                    holder.mRedBg.setVisibility(View.GONE);
                    // Removing a boxed Integer removes by value rather than by index, which
                    // matters for a List<Integer>.
                    mDayPickerBean.getSelectDayList().remove(new Integer(finalPosition + 1));
                } else {
                    boolean canSelect = true;
                    if(mOnItemClickListener!=null){
                        // Without a listener every selection is allowed; the activity's listener
                        // refuses once the overall maximum is reached.
                        canSelect = mOnItemClickListener.canSelect(mDayPickerBean,finalPosition+1);
                    }
                    if(canSelect) {
                        holder.itemView.setSelected(true);
                        holder.mRedBg.setVisibility(View.VISIBLE);
                        mDayPickerBean.getSelectDayList().add(Integer.valueOf(finalPosition + 1));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Blanks plus days: a 31-day month with 3 blanks yields 34 cells across the 7-column grid.
        return mMaxDay + mSpaceSize;
    }

    public DayPickerBean getDayPickerBean() {
        return mDayPickerBean;
    }

    /**
     * A null bean is ignored, leaving the previous month (or none) in place.
     */
    public void setDayPickerBean(DayPickerBean dayPickerBean) {
        if (dayPickerBean != null) {
            mDayPickerBean = dayPickerBean;

            Calendar c = Calendar.getInstance();
            c.setTime(mDayPickerBean.getCurrentMonthDate());
            this.mMaxDay = c.getActualMaximum(Calendar.DATE);
            c.set(Calendar.DAY_OF_MONTH, 1);
            // number of empty cells before the 1st of the month
            this.mSpaceSize = c.get(Calendar.DAY_OF_WEEK) - 1 - (mDayPickerBean.getFirstDayOfWeek() - 1);
            // Wraps negatives into 0..6: a month starting Sunday (1) with a Monday-first week
            // gives -1, becoming 6 blanks.
            this.mSpaceSize = this.mSpaceSize < 0 ? 7 + this.mSpaceSize : this.mSpaceSize;

            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            // Only the month field is compared with today's date.
            if(c.get(Calendar.MONTH) == today.get(Calendar.MONTH)){
                mCurrentDay = today.get(Calendar.DATE);
            }else{
                mCurrentDay = 0;
            }

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        boolean canSelect(DayPickerBean dayPickerBean,int day);
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mSubTitle;
        private View mRedBg;

        public DayViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.day_picker_item_day);
            mSubTitle = (TextView) itemView.findViewById(R.id.day_picker_item_day_sub);
            mRedBg = itemView.findViewById(R.id.day_picker_red_bg);
        }

    }
}
