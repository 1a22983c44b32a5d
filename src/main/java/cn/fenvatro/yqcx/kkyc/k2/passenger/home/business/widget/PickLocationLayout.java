/*
 * Horizontal row that inflates a start-address text, an end-address text and an add-site
 * container, and exposes setters for their text, hints and click listeners. Every constructor
 * funnels into init. Init must inflate first so that findViews can locate the children, and so
 * that initData can then apply hints from the XML attributes. Taps reach callers only through the
 * listeners they register, and the layout keeps no address data beyond what its TextViews display.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget;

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
 * 选择用车地址和送达地址的布局
 *
 */

public class PickLocationLayout extends LinearLayout {

    private TextView mBeginLocationTv;
    private TextView mEndLocationTv;
    private LinearLayout addSite;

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

    /**
     * The four-argument super constructor exists only from API 21, hence the annotation; the other
     * constructors pass 0 for defStyleRes.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PickLocationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_business_pick_location_layout, this);
        findViews();
        initData(attrs, defStyleAttr, defStyleRes);
    }


    private void findViews() {
        mBeginLocationTv = (TextView) findViewById(R.id.pick_location_begin_address);
        mEndLocationTv = (TextView) findViewById(R.id.pick_location_end_address);
        addSite = (LinearLayout) findViewById(R.id.ll_add_site);
    }

    private void initData(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The hints are read by index 0 and 1 of the styleable array, so those positions must hold
        // the start and end hints. An empty or missing value leaves the hint from the inflated
        // layout.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.location_layout_attr, defStyleAttr, defStyleRes);
        String beginHint = typedArray.getString(0);
        String endHint = typedArray.getString(1);
        if (!TextUtils.isEmpty(beginHint)) {
            mBeginLocationTv.setHint(beginHint);
        }
        if (!TextUtils.isEmpty(endHint)) {
            mEndLocationTv.setHint(endHint);
        }

    }

    public void setOnBeginLocationClickListener(OnClickListener beginLocationClickListener) {
        mBeginLocationTv.setOnClickListener(beginLocationClickListener);
    }

    public void setOnEndLocationClickListener(OnClickListener endLocationClickListener) {
        mEndLocationTv.setOnClickListener(endLocationClickListener);
    }

    public void setOnAddSiteClickListener(OnClickListener listener){
        addSite.setOnClickListener(listener);
    }
    public void setBeginLocationText(CharSequence beginLocationText) {
        mBeginLocationTv.setText(beginLocationText);
    }

    /**
     * Resolves the string resource with getText, which keeps any styling, and delegates to the
     * CharSequence overload.
     */
    public void setBeginLocationText(@StringRes int beginLocationText) {
        setBeginLocationText(getContext().getResources().getText(beginLocationText));
    }

    public void setEndLocationText(CharSequence beginLocationText) {
        mEndLocationTv.setText(beginLocationText);
    }
    /**
     * Replaces any end hint that came from the XML attributes.
     */
    public void setEndLocationHint(CharSequence beginLocationText) {
        mEndLocationTv.setHint(beginLocationText);
    }

    public void setEndLocationText(@StringRes int beginLocationText) {
        setEndLocationText(getContext().getResources().getText(beginLocationText));
    }

    public TextView getBeginLocationTv() {
        return mBeginLocationTv;
    }

    public TextView getEndLocationTv() {
        return mEndLocationTv;
    }

    /**
     * Returns the same TextView as getBeginLocationTv, not a container; getEndLayout likewise
     * matches getEndLocationTv.
     */
    public TextView getBeginLayout() {
        return mBeginLocationTv;
    }

    public TextView getEndLayout() {
        return mEndLocationTv;
    }
}
