/*
 * Shows a horizontal row of two TextViews, one for the begin location and one for the end
 * location, inflated from view_pick_location_layout. Every constructor funnels into init, passing
 * 0 for any style argument it lacks. init inflates the layout, looks up both views and then
 * applies optional hint strings from the location_layout_attr styled attributes. Callers then set
 * text, attach click listeners or reach the two TextViews directly through the accessors.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

/**
 * <pre>
 *     desc: 选择起始位置布局
 * </pre>
 */
public class PickLocationLayout extends LinearLayout {
    private TextView mBeginLocationTv;
    private TextView mEndLocationTv;

    public PickLocationLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public PickLocationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public PickLocationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PickLocationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Order matters: the layout must be inflated before findViews can look the TextViews up, and
     * initData needs both found views to set hints on them.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_pick_location_layout, this);
        findViews();
        initData(attrs, defStyleAttr, defStyleRes);
    }

    private void findViews() {
        mBeginLocationTv = (TextView) findViewById(R.id.pick_location_begin_address);
        mEndLocationTv = (TextView) findViewById(R.id.pick_location_end_address);
    }

    private void initData(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.location_layout_attr, defStyleAttr, defStyleRes);

        // Indices 0 and 1 are positions in the location_layout_attr array, so they depend on the
        // order in which its attributes are declared. getString gives null for an attribute that
        // was not set.
        String beginHint = typedArray.getString(0);
        String endHint = typedArray.getString(1);

        // A null or empty hint leaves whatever hint the inflated layout already defines.
        if (!TextUtils.isEmpty(beginHint)) mBeginLocationTv.setHint(beginHint);
        if (!TextUtils.isEmpty(endHint)) mEndLocationTv.setHint(endHint);
    }

    public void setOnBeginLocationClickListener(OnClickListener listener) {
        mBeginLocationTv.setOnClickListener(listener);
    }

    public void setOnEndLocationClickListener(OnClickListener listener) {
        mEndLocationTv.setOnClickListener(listener);
    }

    public void setBeginLocationText(CharSequence text) {
        mBeginLocationTv.setText(text);
    }

    /**
     * Resolves the string resource with getText, which keeps styled spans, and delegates to the
     * CharSequence overload.
     */
    public void setBeginLocationText(@StringRes int resid) {
        setBeginLocationText(getContext().getResources().getText(resid));
    }

    public void setEndLocationText(CharSequence text) {
        mEndLocationTv.setText(text);
    }

    public void setEndLocationText(@StringRes int resid) {
        setEndLocationText(getContext().getResources().getText(resid));
    }

    public TextView getBeginLocationTv() {
        return mBeginLocationTv;
    }

    public TextView getEndLocationTv() {
        return mEndLocationTv;
    }


    /**
     * Returns the same TextView as getBeginLocationTv; getEndLayout likewise mirrors
     * getEndLocationTv.
     */
    public TextView getBeginLayout() {
        return mBeginLocationTv;
    }

    public TextView getEndLayout() {
        return mEndLocationTv;
    }
}
