/*
 * Top bar whose left slot is an inflated close button that finishes the hosting activity, with the
 * base adapter's center text set to size 17. The left view is inflated from layout_close, and its
 * holder is kept in the view tag. The click listener is reattached on each getLeftView call, so a
 * reused view keeps working.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.xuhao.android.lib.widget.topbarview.adapter.BaseTopBarCenterTextAdapter;

/**
 * 带有关闭按钮的ToplBar
 */
public class TopBarLeftCloseAdapter extends BaseTopBarCenterTextAdapter {
    public TopBarLeftCloseAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getLeftView(View view, ViewGroup parent) {
        Context context = parent.getContext();
        CloseViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_close, parent, false);
            holder = new CloseViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CloseViewHolder) view.getTag();
        }

        holder.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        return view;
    }

    @Override
    public View getCenterView(View view, ViewGroup parent) {
        View centerView = super.getCenterView(view, parent);

        // The size is applied only when the base hands back a TextView; other views pass through
        // unchanged.
        if (centerView instanceof TextView) {
            ((TextView) centerView).setTextSize(17);
        }

        return centerView;
    }

    /**
     * Holds the clickable container found in the inflated close layout.
     */
    private class CloseViewHolder {
        private LinearLayout closeLayout;

        public CloseViewHolder(View view) {
            closeLayout = (LinearLayout) view.findViewById(R.id.layout_back);
        }
    }
}
