/*
 * Supplies the home top bar's left, center and right views and re-renders them from a small shared
 * state: a center mode, a city name, two unread counts and a right-visibility flag. Setters change
 * that state and call notifyItemChanged with index 0 for the left view, 1 for the center and 2 for
 * the right, matching which state each view reads. In normal mode the bar shows the
 * personal-center icon, the badges and the city name. In confirm mode it shows a back icon, hides
 * the badges and shows confirm text in the center.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MessageCountView;
import cn.xuhao.android.lib.widget.topbarview.adapter.BaseTopBarAdapter;

/**
 *  首页自定义TopBarView
 */
public class TopBarMainAdapter extends BaseTopBarAdapter {

    /**
     * Center modes are stored in mCenterType. The left and right views test only for TEXT_NORMAL,
     * so any other value takes their confirm-mode branch. The center shows its confirm text only
     * for TEXT_CONFIRM and hides both texts for any other value.
     */
    public static final int TEXT_NORMAL = 0;
    public static final int TEXT_CONFIRM = 1;


    private String mCityName;
    private int mCenterType;
    /**
     * Unread count for the left badge; only values above 0 show it.
     */
    private int mMessageCount;
    private int mRightMessageCount;
    private boolean mRightVisible;

    public TopBarMainAdapter(Activity activity) {
        super(activity);
        // Starts in normal mode with the right view hidden until notifyRightVisible(true) is
        // called.
        mCenterType = TEXT_NORMAL;
        mRightVisible = false;
    }

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        LeftViewHolder leftViewHolder;
        Context context = parent.getContext();
        // The first bind inflates the layout and keeps a holder in the view's tag; later binds
        // reuse that holder. The cast requires the parent to produce RelativeLayout.LayoutParams
        // when inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topbar_main_left_btn_layout, parent, false);
            ViewGroup.LayoutParams originParams = convertView.getLayoutParams();
            convertView.setLayoutParams((RelativeLayout.LayoutParams) originParams);
            convertView.setBackgroundResource(R.drawable.selector_click_drawable);
            leftViewHolder = new LeftViewHolder(convertView);
            convertView.setTag(leftViewHolder);
        } else {
            leftViewHolder = (LeftViewHolder) convertView.getTag();
        }
        // Normal mode shows the personal-center icon with a badge: a count of 3 shows the badge
        // with 3, while 0 or a negative count hides it. Other modes swap in the back icon and a
        // null background and hide the badge.
        if (mCenterType == TEXT_NORMAL) {
            leftViewHolder.leftIconView.setImageResource(R.drawable.ic_personal_center);
            convertView.setBackgroundResource(R.drawable.selector_click_drawable);
            if (mMessageCount > 0) {
                leftViewHolder.leftMessageCountView.setVisibility(View.VISIBLE);
                leftViewHolder.leftMessageCountView.setMsgViewVisibilityByUnReadCount(mMessageCount);
            } else {
                leftViewHolder.leftMessageCountView.setVisibility(View.GONE);
            }
        } else {
            leftViewHolder.leftMessageCountView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.null_drawable);
            leftViewHolder.leftIconView.setImageResource(R.drawable.btn_back_press);
        }
        // Padding is cleared on every bind, not only on inflation.
        convertView.setPadding(0, 0, 0, 0);
        return convertView;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        RightViewHolder rightViewHolder;
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topbar_main_right_btn_layout, parent, false);
            ViewGroup.LayoutParams originParams = convertView.getLayoutParams();
            convertView.setLayoutParams((RelativeLayout.LayoutParams) originParams);
            convertView.setBackgroundResource(R.drawable.selector_click_drawable);
            rightViewHolder = new RightViewHolder(convertView);
            convertView.setTag(rightViewHolder);
        } else {
            rightViewHolder = (RightViewHolder) convertView.getTag();
        }
        if (mCenterType == TEXT_NORMAL) {
            convertView.setBackgroundResource(R.drawable.selector_click_drawable);
            // Same badge rule as the left side, using the separate right count.
            if (mRightMessageCount > 0) {
                rightViewHolder.rightMessageCountView.setVisibility(View.VISIBLE);
                rightViewHolder.rightMessageCountView.setMsgViewVisibilityByUnReadCount(mRightMessageCount);
            } else {
                rightViewHolder.rightMessageCountView.setVisibility(View.GONE);
            }
        } else {
            rightViewHolder.rightMessageCountView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.null_drawable);
        }
        convertView.setPadding(0, 0, 0, 0);
        // Applied after the mode branches, so mRightVisible alone decides whether the right view
        // appears.
        convertView.setVisibility(mRightVisible ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getCenterView(View view, ViewGroup parent) {
        CenterViewHolder centerViewHolder;
        Context context = parent.getContext();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.topbar_main_center_layout, parent, false);
            ViewGroup.LayoutParams originParams = view.getLayoutParams();
            view.setLayoutParams((RelativeLayout.LayoutParams) originParams);
            centerViewHolder = new CenterViewHolder(view);
            view.setTag(centerViewHolder);
        } else {
            centerViewHolder = (CenterViewHolder) view.getTag();
        }
        // Exactly one center text is visible in either of the two defined modes.
        centerViewHolder.centerTitleView.setVisibility(mCenterType == TEXT_NORMAL ? View.VISIBLE : View.GONE);
        centerViewHolder.centerConfirmView.setVisibility(mCenterType == TEXT_CONFIRM ? View.VISIBLE : View.GONE);
        if (mCenterType == TEXT_NORMAL) {
            // A null or empty city name falls back to the choose-city prompt.
            String cityName = TextUtils.isEmpty(mCityName) ? context.getString(R.string.citypicker_choose_city) : mCityName;
            centerViewHolder.centerTitleView.setText(cityName);
        } else {
            centerViewHolder.centerConfirmView.setText(R.string.main_top_bar_confirm_use_car);
        }
        return view;
    }

    private class LeftViewHolder {
        private ImageView leftIconView;
        private MessageCountView leftMessageCountView;

        public LeftViewHolder(View convertView) {
            leftMessageCountView = (MessageCountView) convertView.findViewById(R.id.message_count);
            leftIconView = (ImageView) convertView.findViewById(R.id.imv_main_topbar_left);
        }
    }

    private class RightViewHolder {
        private ImageView rightIconView;
        private MessageCountView rightMessageCountView;

        public RightViewHolder(View convertView) {
            rightMessageCountView = (MessageCountView) convertView.findViewById(R.id.message_count);
            rightIconView = (ImageView) convertView.findViewById(R.id.imv_main_topbar_right);
        }
    }

    private class CenterViewHolder {
        private TextView centerTitleView;
        private TextView centerConfirmView;

        public CenterViewHolder(View convertView) {
            centerTitleView = (TextView) convertView.findViewById(R.id.main_top_bar_center_tv);
            centerConfirmView = (TextView) convertView.findViewById(R.id.main_top_bar_center_confirm);
        }
    }

    public void setMessageCountAndVisible(int mMessageCount) {
        this.mMessageCount = mMessageCount;
        // Index 0 is the left view, which reads mMessageCount.
        notifyItemChanged(0);
    }

    public void setMessageUnreadCount(int unreadCount) {
        this.mRightMessageCount = unreadCount;
        // Index 2 is the right view, which reads mRightMessageCount.
        notifyItemChanged(2);
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    /**
     * Re-renders both side views from the current state without changing any of it.
     */
    public void refreshRightView() {
        notifyItemChanged(0);
        notifyItemChanged(2);
    }

    public void setCityName(String cityName) {
        // Setting a city always returns the bar to normal mode, but only the center item is
        // refreshed here.
        this.mCenterType = TEXT_NORMAL;
        this.mCityName = cityName;
        notifyItemChanged(1);
    }

    public void notifyCenterText(int centerType) {
        this.mCenterType = centerType;
        // Refreshes the center and the left item, which both depend on the mode; the right item is
        // not refreshed by this call.
        notifyItemChanged(1);
        notifyItemChanged(0);
    }

    public void notifyRightVisible(boolean visible) {
        this.mRightVisible = visible;
        notifyItemChanged(2);
    }

    public int getCenterType() {
        return mCenterType;
    }

}
