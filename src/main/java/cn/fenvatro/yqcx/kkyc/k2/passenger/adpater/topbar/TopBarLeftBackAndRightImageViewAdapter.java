/*
 * Extends the back-button top bar with a right slot inflated from layout_right_more. A newly
 * inflated view gets a RightMoreViewHolder stored in its tag, and a reused view is returned as it
 * is. No listener or content is set here, so the slot's look comes from the layout alone.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

/**
 * 带有返回按钮以及自定义布局的ToplBar
 *
 */
public class TopBarLeftBackAndRightImageViewAdapter extends TopBarLeftBackAdapter {
    public TopBarLeftBackAndRightImageViewAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getRightView(View view, ViewGroup parent) {
        Context context = parent.getContext();

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_right_more, parent, false);
            RightMoreViewHolder holder = new RightMoreViewHolder(view);
            view.setTag(holder);
        } else {
            RightMoreViewHolder holder = (RightMoreViewHolder) view.getTag();
        }

        return view;
    }

    /**
     * Keeps the layout_right_more container found in one inflated view.
     */
    private class RightMoreViewHolder {
        private LinearLayout rightMoreLayout;

        public RightMoreViewHolder(View view) {
            rightMoreLayout = (LinearLayout) view.findViewById(R.id.layout_right_more);
        }
    }
}
