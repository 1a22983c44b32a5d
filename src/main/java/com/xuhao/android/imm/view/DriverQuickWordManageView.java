/*
 * Driver-side quick-word list: a RecyclerView backed by QuickWordDriverAdapter, with swipe-enabled
 * rows, a one-pixel divider between rows and a footer holding an add button. setListner should be
 * called before bindData, because bindData hands the current listener to a newly created adapter.
 * bindData copies the data into this view's own list, which removeData then edits in place while
 * notifying the adapter. Tapping the add button reports a click event and calls the listener's
 * onPositionChanged with the adapter's data count.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.QuickWordDriverAdapter;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class DriverQuickWordManageView extends LinearLayout implements View.OnClickListener {


    QuickWordDriverAdapter mMyAdapter;
    /**
     * Given to each adapter built by bindData and used by the add button; setting it after
     * bindData does not reach the current adapter.
     */
    QuickWordDriverAdapter.OnItemClickListener mListner;
    private Button mAddButton;


    public void bindData(Object data) {
        bindData((List<QuickWordBean>) data);
    }


    public DriverQuickWordManageView(Context context) {
        this(context,null);
    }

    public DriverQuickWordManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //加载整体布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.im_layout_quick_word, this);
       // mRecyclerView is declared further down; the divider decoration is added once here, while
       // the layout manager and adapter are set on each bind.
       mRecyclerView = (RecyclerView) layout.findViewById(R.id.quick_word_recyclerView);
       mRecyclerView.addItemDecoration(new SimpleDividerDecoration(context));
    }


    /**
     * Must run after mMyAdapter exists. The footer is inflated with the RecyclerView only as
     * layout parent, not attached to it, because the adapter places it as an item.
     */
    private void setFooterView(RecyclerView view) {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.im_quick_word_driver_footer, view, false);
        mAddButton = (Button) footer.findViewById(R.id.add_button);
        mAddButton.setOnClickListener(this);
        mMyAdapter.setFooterView(footer);
    }

    RecyclerView mRecyclerView;
    List<QuickWordBean> list;

    public void bindData(List<QuickWordBean> data) {
        // A fresh copy, so later changes to the caller's list do not show here and removeData
        // edits only this copy.
        list = new ArrayList<>();
        if (data != null){
            list.addAll(data);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        // The adapter receives this view's list, and removeData keeps its indices in step through
        // the notify calls.
        mMyAdapter = new QuickWordDriverAdapter(list);
        mMyAdapter.setMyItemClickListener(mListner);
        mRecyclerView.setAdapter(mMyAdapter);
        setFooterView(mRecyclerView);
    }


    public void setListner(QuickWordDriverAdapter.OnItemClickListener listner) {
        this.mListner = listner;
    }

    /**
     * Each item is located by equals and removed. notifyItemRemoved animates the row out, and the
     * range update rebinds the rows that moved up so their positions are current. With 5 items,
     * removing index 1 leaves 4 and refreshes positions 1 to 3; removing the last item skips the
     * range update.
     */
    public void removeData(List<QuickWordBean> data) {
        // Before any bindData there is no list, so nothing happens.
        if (list == null){
            return;
        }
        for (QuickWordBean info:data) {
            int index = list.indexOf(info);
            list.remove(index);
            mMyAdapter.notifyItemRemoved(index);

            if (index != list.size()) {
                mMyAdapter.notifyItemRangeChanged(index, list.size() - index);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_button) {
            // With driver identity this click is reported as event ID "11-53-115"; then the
            // adapter's data count goes to the listener as the position.
            EventTracker.clickEvent(Identity.DRIVER, 53, 115);
            mListner.onPositionChanged(mMyAdapter.getDataCount());
        }
    }

    /**
     * Reserves dividerHeight, 1 px, below every row and draws a line in im_divider_color in that
     * gap across the padded width.
     */
    static class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint = new Paint();
        private int dividerHeight;

        public SimpleDividerDecoration(Context context) {
            dividerPaint.setColor(context.getResources().getColor(R.color.im_divider_color));
            this.dividerHeight = 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // Stopping at childCount - 1 skips the last visible child, so no line is drawn under
            // the bottom row even though its 1 px offset is reserved.
            for (int i = 0; i < childCount - 1; i++) {
               View child = parent.getChildAt(i);
               c.drawRect(left,child.getBottom(),right,child.getBottom() + dividerHeight,dividerPaint);
            }
        }
    }

}
