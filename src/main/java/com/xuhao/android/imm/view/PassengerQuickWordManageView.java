/*
 * Shows the passenger's quick-word phrases in a vertical RecyclerView with swipeable rows, a
 * footer and one-pixel dividers between rows. The caller sets the click listener first, then calls
 * bindData, which copies the data into the view's own list and builds a new adapter over it.
 * removeData later deletes entries from that same list and tells the adapter which positions
 * moved.
 */
package com.xuhao.android.imm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.QuickWordAdapter;
import com.xuhao.android.imm.http.QuickWordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户端常用语列表
 */
public class PassengerQuickWordManageView extends LinearLayout {

    RecyclerView mRecyclerView;
    /**
     * The list the adapter displays. It stays null until bindData runs, and removeData changes it
     * in place.
     */
    List<QuickWordBean> list;
    private QuickWordAdapter mMyAdapter;
    /**
     * Read only inside bindData, so a listener set after binding reaches no adapter until bindData
     * is called again.
     */
    QuickWordAdapter.ItemClickListener mListner;

    public void bindData(Object o) {
        // The cast to the raw List selects the typed overload, so a non-list argument fails here
        // with a ClassCastException.
        bindData((List) o);
    }

    public PassengerQuickWordManageView(Context context) {
        this(context, null);
    }

    public PassengerQuickWordManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = inflate(context, R.layout.im_layout_quick_word, this);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.quick_word_recyclerView);
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(context));
    }

    /**
     * 底部添加
     */
    private void setFooterView(RecyclerView view) {
        View footer = LayoutInflater.from(getContext()).inflate(
                R.layout.im_quick_word_customer_footer, view, false);
        mMyAdapter.setFooterView(footer);
    }


    public void bindData(List<QuickWordBean> data) {
        // A null argument gives an empty list rather than an error.
        list = new ArrayList<>();
        if (data != null) {
            list.addAll(data);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mMyAdapter = new QuickWordAdapter(list);
        mRecyclerView.setAdapter(mMyAdapter);
        // This has to come after the adapter is created, because the footer is attached through
        // mMyAdapter.
        setFooterView(mRecyclerView);
        mMyAdapter.setMyItemClickListener(mListner);
    }

    static class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint = new Paint();
        private int dividerHeight;

        public SimpleDividerDecoration(Context context) {
            dividerPaint.setColor(context.getResources().getColor(R.color.im_divider_color));
            dividerHeight = 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves dividerHeight (1 px) under every row so the line drawn in onDraw sits in
            // that gap and does not cover the next row.
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();
            // The loop stops one short of childCount, so with 3 visible rows only 2 dividers are
            // drawn.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                int dividerTop = child.getBottom();
                int dividerBottom = dividerTop + dividerHeight;
                c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
            }
        }
    }

    public void setListner(QuickWordAdapter.ItemClickListener listner) {
        mListner = listner;
    }


    /**删除项**/
    public void removeData(List<QuickWordBean> data) {
        if (list == null){
            return;
        }
        for(QuickWordBean it:data){
            int index=list.indexOf(it);
            list.remove(index);
            mMyAdapter.notifyItemRemoved(index);
            // Rows after the removed position shift up. For example, removing index 1 from 5 items
            // leaves size 4, so 3 rows starting at 1 are rebound; removing the last item skips
            // this.
            if (index != list.size()){
                mMyAdapter.notifyItemRangeChanged(index, list.size() - index);
            }
        }
    }
}
