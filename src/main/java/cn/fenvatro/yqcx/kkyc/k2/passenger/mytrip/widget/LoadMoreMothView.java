/*
 * A linear layout that inflates a footer row and shows a loading message for a year and month. The
 * message is built from three string resources around the two numbers, and it is written only when
 * convert is called. The year and month default to the current ones.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 底部加载内容
 */

public class LoadMoreMothView extends LinearLayout {

    private View itemView;
    private TextView textView;
    private int year;
    private int month;

    public LoadMoreMothView(Context context) {
        super(context);
        initLoadMonth();
        // With this view as the root, inflate attaches the layout to it and returns it, so
        // itemView is this view.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.month_view_load_more,this);
        textView = (TextView) itemView.findViewById(R.id.load_more_month_text);
        setLoadMonth(year, month);
    }

    /**
     * setLoadMonth does not refresh the text on its own, so convert must be called after it to
     * show new values.
     */
    public void convert() {
        String loading = itemView.getContext().getString(R.string.loading_month);
        String loading2 = itemView.getContext().getString(R.string.loading_month2);
        String loading_year = itemView.getContext().getString(R.string.loading_year);
        textView.setText(loading + year + loading_year + month + loading2);
    }

    public void setLoadMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public void initLoadMonth(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 turns, for example, March's 2 into 3.
        month = calendar.get(Calendar.MONTH) +1;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
