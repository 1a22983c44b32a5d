/*
 * Extends the back-button top bar with a right text slot built in code. getRightView creates a
 * small centered TextView with 10 dp padding on every side and a click selector background, or
 * reuses the given one, then writes rightTextStr into it. setRightTextStr stores new text and
 * notifies index 2, the right slot.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;

/**
 * 带有返回按钮以及自定义布局的ToplBar
 *
 */
public class TopBarLeftBackAndRightTextAdapter extends TopBarLeftBackAdapter {
    /**
     * Starts empty, so the right slot shows blank text until setRightTextStr is called.
     */
    private String rightTextStr = "";

    public TopBarLeftBackAndRightTextAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getRightView(View view, ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView;

        if (view == null) {
            textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            // 12 with no unit means 12 sp.
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dpToPx(context, 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundResource(R.drawable.selector_click_drawable);

            view = textView;
        } else {
            textView = (TextView) view;
        }
        textView.setText(rightTextStr);

        return view;
    }

    public void setRightTextStr(String rightTextStr) {
        this.rightTextStr = rightTextStr;
        notifyItemChanged(2);
    }
}
