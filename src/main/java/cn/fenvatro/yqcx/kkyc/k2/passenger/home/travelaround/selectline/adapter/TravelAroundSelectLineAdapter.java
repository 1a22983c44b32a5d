/*
 * Shows each line as a row with its name and introduction, and collapses long introductions to two
 * lines behind a toggle icon. The first time an item is bound, the text is measured after layout
 * through post, and whether it overflows is cached on the item in hasEllipsis. Later binds reuse
 * that cached value. Tapping the icon flips item.isShowAll and rebinds the row. Tapping the row
 * passes the item to the registered OnClickUniqueListener.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.selectline.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.data.TravelAroundLineRespone;

/**
 * 选择专线
 */

public class TravelAroundSelectLineAdapter extends BaseQuickAdapter<TravelAroundLineRespone.DataBean, BaseViewHolder> {

    /**
     * Number of rows the introduction is clamped to when collapsed, and the row count above which
     * the toggle icon is shown.
     */
    private static final int LINES = 2;

    private Context mContext;

    public OnClickUniqueListener mOnClickUniqueListener;

    public TravelAroundSelectLineAdapter(Context context) {
        super(R.layout.item_bus_unique_line);
        this.mContext = context;
    }

    @Override
    protected void convert(final int positon, BaseViewHolder holder, final TravelAroundLineRespone.DataBean item) {
        holder.setText(R.id.title, item.lineName);

        final TextView contentView = holder.getView(R.id.content);
        final ImageView showMoreView = holder.getView(R.id.show_more);
        LinearLayout uniqueLineView = holder.getView(R.id.ll_unique_line);
        //内容
        holder.setText(R.id.content, item.introduction);
        // hasEllipsis is null only until the item has been measured once. Measuring needs a
        // laid-out TextView, so the check is deferred with post, and its result is stored on the
        // item for every later bind.
        if (item.hasEllipsis == null) {
            contentView.setMaxLines(LINES);
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    //判断文本的行数是否超过最大行数
                    final Layout layout = contentView.getLayout();
                    // A nonzero ellipsis count on the last line means the text was cut off at
                    // LINES. Either this or a line count above LINES makes hasEllipsis true.
                    final int lines = layout.getEllipsisCount(contentView.getLineCount()-1);
                    // Checked again inside the runnable so that only the first measurement of an
                    // item is kept.
                    if (item.hasEllipsis == null) {
                        item.hasEllipsis = contentView.getLineCount() > LINES || lines != 0;
                    }
                    showMoreView.setVisibility(item.hasEllipsis ? View.VISIBLE : View.GONE);
                    // Example: a long introduction clamped to two lines gives lines > 0, so
                    // isShowAll becomes true. The flag passed below is then true, which keeps the
                    // text at two lines with the more icon.
                    item.isShowAll = lines > 0;
                    setTextViewLines(contentView, showMoreView, !item.hasEllipsis || item.isShowAll);
                }
            });
        } else {
            showMoreView.setVisibility(item.hasEllipsis ? View.VISIBLE : View.GONE);
            setTextViewLines(contentView, showMoreView, !item.hasEllipsis || item.isShowAll);
        }

        showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isShowAll = !item.isShowAll;
                // Rebinding this position takes the cached else branch, so the text switches
                // between clamped and expanded without being measured again.
                notifyItemChanged(positon);
            }
        });

        uniqueLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnClickUniqueListener) {
                    mOnClickUniqueListener.onLineClick(item);
                }
            }
        });
    }

    /**
     * A true flag clamps the text to LINES and shows the more icon. False raises the limit to the
     * screen height in pixels and shows the up icon. Callers pass !hasEllipsis || isShowAll, so
     * text that never overflows always gets the clamped branch.
     */
    private void setTextViewLines(TextView textView, ImageView imageView, boolean isShowAll) {
        if (!isShowAll) {
            textView.setMaxHeight(mContext.getResources().getDisplayMetrics().heightPixels);
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_up));
        } else {
            textView.setMaxLines(LINES);
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.electroin_more));
        }
    }

    public interface OnClickUniqueListener {
        void onLineClick(TravelAroundLineRespone.DataBean data);
    }

    /**
     * Replaces any earlier listener. While none is set, row taps do nothing.
     */
    public void setOnClickUniqueListene(OnClickUniqueListener listene) {
        mOnClickUniqueListener = listene;
    }
}
