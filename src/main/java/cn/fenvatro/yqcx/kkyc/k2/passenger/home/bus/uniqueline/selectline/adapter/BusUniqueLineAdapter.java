/*
 * Binds each unique-line entry into a card with a title, an introduction cut to two lines and an
 * icon that expands or collapses that text. Whether the text overflows is measured once, after
 * layout, and cached on the bean in hasEllipsis. isShowAll on the same bean keeps the collapse
 * state across rebinds, and tapping the icon flips it and rebinds that row. Taps elsewhere on the
 * card go to the registered OnUniqueLineClickListener.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.selectline.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.BusUniqueLineRespone;

public class BusUniqueLineAdapter extends BaseQuickAdapter<BusUniqueLineRespone.DataBean, BaseViewHolder> {


    private Context mContext;
    private static final int LINES = 2;
    public OnUniqueLineClickListener mOnClickUniqueListener;



    public BusUniqueLineAdapter(Context context) {
        super(R.layout.item_bus_unique_line);
        mContext = context;
    }

    @Override
    protected void convert(int positon, BaseViewHolder helper, BusUniqueLineRespone.DataBean item) {
        helper.setText(R.id.title, item.name);
        final TextView contentTv = (TextView) helper.getView(R.id.content);
        final ImageView showMoreIv = (ImageView) helper.getView(R.id.show_more);
        LinearLayout llUniqueLine = (LinearLayout) helper.getView(R.id.ll_unique_line);
        helper.setText(R.id.content, item.introduction);
        // A null hasEllipsis means this item hasn't been measured yet. The check needs a laid-out
        // TextView, so it is posted to run after the next layout pass, when getLayout() is no
        // longer null.
        if (item.hasEllipsis == null) {
            contentTv.setMaxLines(LINES);
            contentTv.post(new Runnable() {
                @Override
                public void run() {
                    // Counts the characters cut off on the last displayed line; a value above zero
                    // means the two-line cap hid text.
                    int ellipsisCount = contentTv.getLayout().getEllipsisCount(contentTv.getLineCount() - 1);
                    // Checked again because another queued run for the same item may already have
                    // set it.
                    if (item.hasEllipsis == null) {
                        item.hasEllipsis = contentTv.getLineCount() > LINES || ellipsisCount != 0;
                    }
                    showMoreIv.setVisibility(item.hasEllipsis ? View.VISIBLE : View.GONE);
                    // Measured overflow starts the item collapsed: true here gives hide=true
                    // below, and the icon tap flips it to false to expand.
                    item.isShowAll = ellipsisCount > 0;
                    setTextViewLines(contentTv, showMoreIv, !item.hasEllipsis || item.isShowAll);
                }
            });
        } else {
            showMoreIv.setVisibility(item.hasEllipsis ? View.VISIBLE : View.GONE);
            setTextViewLines(contentTv, showMoreIv, !item.hasEllipsis || item.isShowAll);
        }


        showMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.isShowAll = !item.isShowAll;
                // The rebind takes the else branch, since hasEllipsis is now set, and applies the
                // flipped state.
                notifyItemChanged(positon);
            }
        });

        llUniqueLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickUniqueListener != null){
                    mOnClickUniqueListener.onUniqueLineClick(item);
                }
            }
        });
    }

    /**
     * With hide=false the line cap is lifted by a pixel maximum equal to the screen height, which
     * replaces the maxLines limit, and the up icon is shown. With hide=true the two-line cap and
     * the more icon come back.
     */
    private void setTextViewLines(TextView contentTv, ImageView showMore, boolean hide) {
        if (!hide) {
            contentTv.setMaxHeight(mContext.getResources().getDisplayMetrics().heightPixels);
            showMore.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_up));
        } else {
            contentTv.setMaxLines(LINES);
            showMore.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.electroin_more));
        }
    }

    public void setOnClickUniqueListene(OnUniqueLineClickListener listener){
        this.mOnClickUniqueListener = listener;
    }
  public   interface OnUniqueLineClickListener {
         void onUniqueLineClick(BusUniqueLineRespone.DataBean dataBean);
    }
}
