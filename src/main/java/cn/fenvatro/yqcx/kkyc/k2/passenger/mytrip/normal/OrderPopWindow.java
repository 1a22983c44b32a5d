/*
 * Shows a list of PopWindowData rows as a dropdown below a trigger view. The constructor inflates
 * the layout and wires the RecyclerView, adapter and PopupWindow once; after that, each setData
 * call replaces the rows and shows the popup. Tapping a row notifies the optional click listener
 * and then dismisses the popup. Every dismissal, whether from a row tap, an outside touch or
 * dismiss(), reaches the optional dismiss listener through onDismiss.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.PopWindowData;

import java.util.ArrayList;
import java.util.List;

public class OrderPopWindow implements PopupWindow.OnDismissListener {

    /**
     * Starts as an empty list handed to the adapter; setData replaces the adapter's data
     * wholesale.
     */
    private List<PopWindowData> mList = new ArrayList<>();
    private CompleteOrderDataAdapter mAdapter;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private OnPopDismissListener mOnPopDismissListener;
    private OnPopClickListener mOnPopClickListener;
    private View mContentView;
    private RecyclerView mRecyclerView;
    private View mTriggerView;

    public OrderPopWindow(Context context, int width, int height) {
        mContext = context;

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.complete_order_popwindow, null);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.complete_order_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new CompleteOrderDataAdapter(mList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnPopClickListener != null) {
                    mOnPopClickListener.onItemClicked(view, position);
                }
                // Closes the popup after every row tap, even when no click listener is set.
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(mContentView, width, height);
        // PopupWindow needs a background drawable for outside-touch dismissal to work on older
        // Android versions.
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.common_white));
        mPopupWindow.setOutsideTouchable(true);  //触摸popupwindow外部，popupwindow消失
        // Focus lets the popup take the back key, so the back key closes it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(this);
    }

    /**
     * Shows the popup on every call. Calling it while the popup is already open replaces the rows,
     * then asks to show again.
     */
    public void setData(View triggerView, List<PopWindowData> list) {
        this.mTriggerView = triggerView;
        mAdapter.setNewData(list);
        mAdapter.notifyDataSetChanged();
        mPopupWindow.showAsDropDown(mTriggerView);
    }

    /**
     * Safe to call at any time, because it only dismisses a popup that is currently showing.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Called by PopupWindow for every dismissal, so the listener also hears about outside touches.
     */
    @Override
    public void onDismiss() {
        if (mOnPopDismissListener != null) {
            mOnPopDismissListener.dismiss();
        }
    }

    public void setOnPopClickListener(OnPopClickListener onPopClickListener) {
        mOnPopClickListener = onPopClickListener;
    }

    public void setDismissListener(OnPopDismissListener listener) {

        mOnPopDismissListener = listener;
    }

    public interface OnPopDismissListener {
        void dismiss();
    }

    public interface OnPopClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * Binds each row from its PopWindowData item using the adapter_complete_order_popwindow
     * layout.
     */
    private static class CompleteOrderDataAdapter extends BaseQuickAdapter<PopWindowData, BaseViewHolder> {

        public CompleteOrderDataAdapter(@Nullable List<PopWindowData> data) {
            super(R.layout.adapter_complete_order_popwindow, data);
        }

        @Override
        protected void convert(int position, BaseViewHolder holder, PopWindowData item) {

            // The enable flag is applied to both the row and its text, so a disabled row shows a
            // disabled style. The icon is set as the icon view's background resource.
            holder.itemView.setEnabled(item.enable);
            holder.setText(R.id.adapter_complete_order_text, item.text);
            holder.getView(R.id.adapter_complete_order_text).setEnabled(item.enable);
            holder.setBackgroundRes(R.id.adapter_complete_order_icon, item.img);
        }
    }
}
