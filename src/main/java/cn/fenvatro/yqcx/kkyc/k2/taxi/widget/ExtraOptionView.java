/*
 * Compound vertical panel on a white background that inflates the extra_option_view layout and
 * exposes setters for the passenger, extra fee, payment title, payment tip, activity tip and
 * booking-time rows. The setters for optional rows hide the row for empty or null text and show it
 * otherwise, so callers control visibility through the text they pass. Click listeners go on the
 * row containers, not on the text views. All view fields are bound once during construction, after
 * inflation.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;

public class ExtraOptionView extends LinearLayout {

    private LinearLayout mLayoutPassenger;
    private TextView mTvPassenger;
    private View mLineV;
    private LinearLayout mLayoutDispatch;
    private TextView mTvAttachFee;

    private TextView mPayTitle;

    private TextView mTaxiPayPoint;

    private TextView mTvTaxiActiviesTips;
    /**
     * Starts at 35, and fillUseCarData is the only method that changes it.
     */
    private int mOrderDateMinuteGain = 35;

    protected LinearLayout mSelectTimell;
    protected TextView mSelectTimeTV;
    private View mTimeLine;

    public ExtraOptionView(Context context) {
        this(context, null);
    }

    public ExtraOptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so inflation and binding run once, whichever
     * constructor the framework or caller uses.
     */
    public ExtraOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Adds the layout's children directly under this view; bindViews must come after, since
        // findViewById only finds views once they are inflated.
        inflate(context, R.layout.extra_option_view, this);
        bindViews();
    }

    private void bindViews() {
        mLayoutPassenger = (LinearLayout) findViewById(R.id.ll_taxi_home_passenger);
        mTvPassenger = (TextView) findViewById(R.id.tv_taxi_home_passenger);
        mLineV = findViewById(R.id.view_line_v);
        mLayoutDispatch = (LinearLayout) findViewById(R.id.ll_taxi_home_dispatch);
        mTvAttachFee = (TextView) findViewById(R.id.tv_taxi_home_dispatch);
        mPayTitle = (TextView) findViewById(R.id.tv_taxi_home_pay_title);
        mTaxiPayPoint = (TextView) findViewById(R.id.tv_taxi_home_pay_point);
        mTvTaxiActiviesTips = (TextView) findViewById(R.id.tv_taxi_activies_tips);
        mSelectTimell = (LinearLayout) findViewById(R.id.order_detail_time);
        mSelectTimeTV = (TextView) findViewById(R.id.order_detail_time_text);
        mTimeLine = findViewById(R.id.order_detail_vertical);
        // The initial label is the default booking-time string, the same text setSelectTime
        // restores for empty input.
        mSelectTimeTV.setText(ResourceUtils.getString(R.string.bus_booking_time));
    }

    public void setAttachFeeText(String text) {
        // Empty or null text hides the dispatch row, the fee text and the vertical divider
        // together, and non-empty text shows all three, so the divider appears only with a visible
        // fee row.
        if (TextUtils.isEmpty(text)) {
            mLayoutDispatch.setVisibility(GONE);
            mTvAttachFee.setVisibility(GONE);
            mLineV.setVisibility(GONE);
        } else {
            mLayoutDispatch.setVisibility(VISIBLE);
            mTvAttachFee.setText(text);
            mLineV.setVisibility(VISIBLE);
            mTvAttachFee.setVisibility(VISIBLE);
        }
    }

    public void setPayTitleText(SpannableStringBuilder payTitle) {
        // TextUtils.isEmpty takes the spannable as a CharSequence and treats null and zero length
        // alike.
        if (TextUtils.isEmpty(payTitle)) {
            mPayTitle.setVisibility(GONE);
        } else {
            mPayTitle.setText(payTitle);
            mPayTitle.setVisibility(VISIBLE);
        }
    }

    public void setPayStyleTipsText(String point) {
        if (TextUtils.isEmpty(point)) {
            mTaxiPayPoint.setVisibility(GONE);
        } else {
            mTaxiPayPoint.setText(point);
            mTaxiPayPoint.setVisibility(VISIBLE);
        }
    }

    public void setPassenger(String passengerName) {
        // Unlike the other text setters, this one has no empty check and does not hide its row.
        mTvPassenger.setText(passengerName);
    }

    public void setSelectPassengerListener(OnClickListener onClickListener) {
        // The listener goes on the whole passenger row, so a tap anywhere in it fires.
        mLayoutPassenger.setOnClickListener(onClickListener);
    }

    public void setDispatchListener(OnClickListener onClickListener) {
        mLayoutDispatch.setOnClickListener(onClickListener);
    }

    public void setSelectOrderTimeListener(OnClickListener onClickListener) {
        mSelectTimell.setOnClickListener(onClickListener);
    }

    public void setSelectTime(String showtime) {
        // Empty or null text restores the default booking-time label instead of leaving the field
        // blank.
        if (!TextUtils.isEmpty(showtime)) {
            mSelectTimeTV.setText(showtime);
        } else {
            mSelectTimeTV.setText(getResources().getString(R.string.bus_booking_time));
        }
    }

    public void setActiviesTipsText(String activiesTips) {
        if (TextUtils.isEmpty(activiesTips)) {
            mTvTaxiActiviesTips.setVisibility(View.GONE);
        } else {
            mTvTaxiActiviesTips.setText(activiesTips);
            mTvTaxiActiviesTips.setVisibility(View.VISIBLE);
        }
    }

    public void showSelectTime(boolean show) {
        // The time row and its vertical divider are always shown or hidden together.
        mSelectTimell.setVisibility(show ? View.VISIBLE : View.GONE);
        mTimeLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void fillUseCarData(int orderDateMinuteGain){
         // Only negative values are stored; zero and positive values leave the current value
         // unchanged.
         if(orderDateMinuteGain < 0) {
             mOrderDateMinuteGain = orderDateMinuteGain;
         }
    }
}
