/*
 * Compound vertical view on a white background that inflates the select_addr layout, which holds a
 * pick-up row and a drop-off row, each a clickable container with a text label. Callers attach
 * click listeners to the containers, can fetch the containers themselves, and set each label from
 * a string or a string resource ID.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class SelectAddrView extends LinearLayout {

    private LinearLayout mLl_up_addr;
    private TextView mTv_up_addr;
    private LinearLayout mLl_off_addr;
    private TextView mTv_off_addr;


    public SelectAddrView(Context context) {
        this(context, null);
    }

    public SelectAddrView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so inflation and view binding run once for every
     * construction path.
     */
    public SelectAddrView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.select_addr, this);
        bindViews();
    }

    /**
     * Must run after inflation, because findViewById only finds children that are already added to
     * this view.
     */
    private void bindViews() {
        mLl_up_addr = (LinearLayout) findViewById(R.id.ll_taxi_up_addr);
        mTv_up_addr = (TextView) findViewById(R.id.tv_taxi_up_addr);
        mLl_off_addr = (LinearLayout) findViewById(R.id.ll_taxi_off_addr);
        mTv_off_addr = (TextView) findViewById(R.id.tv_taxi_off_addr);
    }

    public void setUpAddressListener(OnClickListener onClickListener) {
        mLl_up_addr.setOnClickListener(onClickListener);
    }

    public void setOffAddressListener(OnClickListener onClickListener) {
        mLl_off_addr.setOnClickListener(onClickListener);
    }

    /**
     * Returns the container rather than the label, the same view that setUpAddressListener
     * attaches to.
     */
    public View getUpAddressView() {
        return mLl_up_addr;
    }

    public View getOffAddressView() {
        return mLl_off_addr;
    }

    public void setUpAddress(String address) {
        mTv_up_addr.setText(address);
    }

    public void setUpAddress(int id) {
        // The int overload of TextView.setText treats the value as a string resource ID, not a
        // number to display, and an unknown ID throws Resources.NotFoundException.
        mTv_up_addr.setText(id);
    }

    public void setOffAddress(String address) {
        mTv_off_addr.setText(address);
    }

    public void setOffAddress(int id) {
        mTv_off_addr.setText(id);
    }

}
