/*
 * Bottom-anchored dialog that lets the user pick several days, from today onward, on a
 * multi-select calendar and returns them as ISO date strings. Callers configure it with
 * setDefaultList, setTopBarCenterText and setOnSelectedListener before it is shown, because
 * initObjects and initData read those values only once, when they run. Each tap on a day flows
 * through onDateSelected into showDateList. The top bar's right button passes that list to the
 * listener, while the left button dismisses without notifying it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * 日期选择弹出框
 */
public class CalendarPickDialog extends BaseDialogFragment implements OnDateSelectedListener {

    private TopBarView mTopBarView = null;
    private MaterialCalendarView calendarView;
    private TopBarDialogAdapter adapter;
    private OnDatesSelectedListener mOnSelectedListener = null;
    private String mTopBarCenterText; // TopBar中心显示的文字
    /**
     * Holds ISO dates such as "2024-05-01", kept in sync with the calendar's selection by
     * onDateSelected; a copy of this list is handed to the listener on confirm.
     */
    private List<String> showDateList = new ArrayList<>();

    /**
     * Receives the chosen days as yyyy-MM-dd strings: any default dates first, then the tapped
     * days in the order they were selected.
     */
    public interface OnDatesSelectedListener {
        void onDatesSelected(List<String>dateList);
    }

    /**
     * The arguments bundle stays empty, and parseBundle ignores it; all configuration arrives
     * through the setters instead.
     */
    public static CalendarPickDialog newInstance(){
        Bundle args=new Bundle();
        CalendarPickDialog calendarPickDialog=new CalendarPickDialog();
        calendarPickDialog.setArguments(args);
        return calendarPickDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog window is built,
        // matching the bottom gravity applied in initObjects.
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_calendar_select;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        mTopBarView = (TopBarView) findViewById(R.id.calendar_picker_title);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0F);
        setCancelable(true);
        adapter = new TopBarDialogAdapter(getActivity());
        mTopBarView.setAdapter(adapter);
        calendarView.setOnDateChangedListener(this);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 30);
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        // The minimum date is today, so earlier days cannot be tapped. Calendar.MONTH counts from
        // 0 while CalendarDay.from expects 1 to 12, hence the +1: May reads as 4 and is passed as
        // 5.
        calendarView.state()
                .edit()
                .setMinimumDate(CalendarDay.from(Calendar.getInstance().get(Calendar.YEAR), (Calendar.getInstance().get(Calendar.MONTH)+1), Calendar.getInstance().get(Calendar.DAY_OF_MONTH )))
                .isCacheCalendarPositionEnabled(false)
                .commit();
        // Restores dates given to setDefaultList; each must be ISO yyyy-MM-dd or LocalDate.parse
        // throws. The view then jumps, without animation, to the month of the first entry.
        if(showDateList!=null && showDateList.size()>0){
            for(String date:showDateList){
                calendarView.setDateSelected(CalendarDay.from(LocalDate.parse(date)),true);
            }
            calendarView.setCurrentDate(CalendarDay.from(LocalDate.parse(showDateList.get(0))),false);
        }

    }

    @Override
    protected void initData() {
        // Empty or unset text keeps the adapter's own title, and the text must be set before
        // initData runs to show up.
        if (!TextUtils.isEmpty(mTopBarCenterText)){
            adapter.setCenter(mTopBarCenterText);
        }
    }

    @Override
    protected void setListener() {
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a copy, so clearSelection reporting deselections through onDateSelected
                // does not empty the list the listener receives.
                if (null != mOnSelectedListener)
                    mOnSelectedListener.onDatesSelected(new ArrayList<>(showDateList));
                calendarView.clearSelection();
                dismissAllowingStateLoss();
            }
        });
        mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the cancel path the listener is never called, and clearing the selection also
                // drops the dates from showDateList.
                calendarView.clearSelection();
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The contains checks keep showDateList free of duplicates, so a day already listed, such
        // as a default, is not added twice. A deselected day is removed by its ISO string, for
        // example 2024-05-01.
        if(selected){
            if(!showDateList.contains(date.getDate().toString())){
                showDateList.add(date.getDate().toString());
            }
        }else{
            if(showDateList.contains(date.getDate().toString())){
                showDateList.remove(date.getDate().toString());
            }
        }
    }

    public void setOnSelectedListener(OnDatesSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    /**
     * 设置中心文字
     * @param text 中心文字
     */
    public void setTopBarCenterText(String text){
        mTopBarCenterText = text;
    }

    /**
     * Null is ignored and keeps the current list. Otherwise the entries are copied in, replacing
     * earlier ones, so later changes to the caller's list do not reach the dialog.
     */
    public void setDefaultList(List<String>defaultList){
        if(defaultList!=null){
            showDateList.clear();
            showDateList.addAll(defaultList);
        }
    }

}
