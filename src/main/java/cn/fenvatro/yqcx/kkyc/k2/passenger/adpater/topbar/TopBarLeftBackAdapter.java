/*
 * Top bar whose left slot is an inflated back button that finishes the hosting activity, with the
 * base adapter's center text enlarged to 17. getLeftView uses the view-holder pattern: a new view
 * gets a BackViewHolder stored in its tag, and a reused view has its holder read back from that
 * tag.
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
 * 带有返回按钮的ToplBar
 *
 */
public class TopBarLeftBackAdapter extends BaseTopBarCenterTextAdapter {
    public TopBarLeftBackAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getLeftView(View view, ViewGroup parent) {
        Context context = parent.getContext();
        BackViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_back, parent, false);
            holder = new BackViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (BackViewHolder) view.getTag();
        }

        // The listener is set again on every call, replacing the old one, so a reused view still
        // finishes mActivity.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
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

        // The size changes only when the base returns a TextView; with no unit given, 17 is in
        // scaled pixels.
        if (centerView instanceof TextView) {
            ((TextView) centerView).setTextSize(17);
        }

        return centerView;
    }

    /**
     * Holds the layout_back container, looked up once per inflated view.
     */
    private class BackViewHolder {
        private LinearLayout backLayout;

        public BackViewHolder(View view) {
            backLayout = (LinearLayout) view.findViewById(R.id.layout_back);
        }
    }
}
