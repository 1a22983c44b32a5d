/*
 * Feeds a RecyclerView with quick-word beans, one row per bean plus an optional trailing footer
 * view. getItemCount adds one slot when a footer is set, getItemViewType marks that last slot as
 * TYPE_FOOTER, and onCreateViewHolder wraps the footer view itself instead of inflating a row
 * layout. Each row holder connects its delete area and its body to the adapter's
 * OnItemClickListener, looking up the bean by the holder's layout position at click time. Call
 * setMyItemClickListener before rows are created, because each holder copies the listener when it
 * is built.
 */
package com.xuhao.android.imm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuhao.android.imm.R;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.view.SwipeItemLayout;

import java.util.List;

/**
 * Adapter for the driver's quick-word list, with an optional footer view.
 */
public class QuickWordDriverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later changes appear after the matching
     * notify call. getItemCount needs it non-null, while getDataCount returns 0 for null.
     */
    private List<QuickWordBean> mDatas;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    private View mFooterView;

    public QuickWordDriverAdapter(List<QuickWordBean> list) {
        this.mDatas = list;
    }

    /**
     * 设置footer
     *
     * @param footerView footerview
     */
    public void setFooterView(View footerView) {
        this.mFooterView = footerView;
        // Called after the footer is assigned, so getItemCount already includes the footer slot
        // and getItemCount() - 1 is the footer's position.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        //最后一个item设置为footerView
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer view is wrapped as-is; ListHolder recognises it by identity and skips the row
        // lookups.
        if (mFooterView != null && TYPE_FOOTER == viewType) {
            return new ListHolder(mFooterView, mMyItemClickListener);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_quick_word_driver_item, parent, false);
        return new ListHolder(view, mMyItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions are skipped because only row holders have text views to fill. Position
        // indexes mDatas directly because the footer always comes after the rows.
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof ListHolder) {
                ((ListHolder)holder).titleTextView.setText(mDatas.get(position).getTitle());
                ((ListHolder)holder).contentTextView.setText(mDatas.get(position).getContent());
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With a footer the count is one more than the beans: 3 beans give 4 positions, with 0 to
        // 2 as rows and 3 as the footer.
        return mFooterView != null ? mDatas.size() + 1 : mDatas.size();
    }

    /**
     * Counts beans only, without the footer, and returns 0 for a null list.
     */
    public int getDataCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView contentTextView;

        LinearLayout mDeleteLinearLayout;
        LinearLayout mDeleteRelative;
        LinearLayout mQuickWordLinearLayout;
        SwipeItemLayout swipeItemLayout;
        /**
         * Copy of the adapter's listener taken at construction. It shadows the outer field, so a
         * later setMyItemClickListener call does not reach holders that already exist.
         */
        OnItemClickListener mMyItemClickListener;

        public ListHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mMyItemClickListener = listener;
            // The footer has none of the row's child views, so findViewById would return null for
            // them and the listener setup below would throw.
            if (itemView != mFooterView) {
                titleTextView = itemView.findViewById(R.id.title_textView);
                contentTextView = itemView.findViewById(R.id.content_textView);
                mDeleteLinearLayout = itemView.findViewById(R.id.delete_linearLayout);
                swipeItemLayout = itemView.findViewById(R.id.swipeItemLayout);
                mDeleteRelative = itemView.findViewById(R.id.delete_linearLayout);
                mQuickWordLinearLayout = itemView.findViewById(R.id.driver_quickword_linearLayout);

                mDeleteLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The swipe menu closes before the listener is told. The bean is resolved
                        // from the current layout position at click time, not captured at bind, so
                        // it stays correct after rows move.
                        swipeItemLayout.close();
                        QuickWordBean wordBean = mDatas.get(getLayoutPosition());
                        if(null != mMyItemClickListener) {
                            mMyItemClickListener.onItemDelete(itemView, wordBean);
                        }
                    }
                });

                mQuickWordLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != mMyItemClickListener) {
                            mMyItemClickListener.onItemClick(itemView, mDatas.get(getLayoutPosition()));
                        }
                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onItemDelete(View itemView, QuickWordBean wordBean);
        void onItemClick(View itemView, QuickWordBean wordBean);
        void onPositionChanged(int oldPosition);
    }

    private OnItemClickListener mMyItemClickListener;

    public void setMyItemClickListener(OnItemClickListener l) {
        mMyItemClickListener = l;
    }
}
