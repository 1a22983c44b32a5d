// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview), not
// served in that version: a month grid with a title, day selection (none, single or multiple),
// minimum and maximum dates, and day decorators.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MaterialCalendarView extends LinearLayout {

    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;

    /**
     * Fixed Chinese weekday labels, and in render a row that always starts on Sunday, where the
     * library by default takes the day names and the first day of the week from the default
     * locale.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView mTitle;
    private final TextView mPrevious;
    private final TextView mNext;
    private final LinearLayout mGrid;

    private LocalDate mCurrentMonth = LocalDate.now().withDayOfMonth(1);
    private CalendarDay mMinDate;
    private CalendarDay mMaxDate;
    private int mSelectionMode = SELECTION_MODE_SINGLE;
    /**
     * A fixed red default here, where the library defaults to the theme's accent colour.
     */
    private int mSelectionColor = Color.parseColor("#F03B35");
    private boolean mPagingEnabled = true;
    private boolean mAllowClickDaysOutsideCurrentMonth = true;
    private final Set<CalendarDay> mSelected = new LinkedHashSet<>();
    private final List<DayViewDecorator> mDecorators = new ArrayList<>();
    private OnDateSelectedListener mOnDateSelectedListener;
    private OnMonthChangedListener mOnMonthChangedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // The attribute set only reaches LinearLayout; none of the library's own XML attributes,
        // such as selection mode, colours or dates, are read in this stub.
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        mPrevious = arrow("<");
        mNext = arrow(">");
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setTextColor(Color.parseColor("#333333"));
        titleRow.addView(mPrevious, new LayoutParams(dp(48), dp(48)));
        titleRow.addView(mTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(mNext, new LayoutParams(dp(48), dp(48)));
        addView(titleRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPrevious();
            }
        });
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });

        LinearLayout weekRow = new LinearLayout(context);
        for (String weekDay : WEEK_DAYS) {
            weekRow.addView(cell(weekDay, Color.parseColor("#999999")), new LayoutParams(0, dp(32), 1));
        }
        addView(weekRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        render();
    }

    private TextView arrow(String text) {
        TextView arrow = cell(text, Color.parseColor("#666666"));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return arrow;
    }

    private TextView cell(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // ---- state ----

    public State state() {
        return new State();
    }

    /**
     * The settings that change the shown range (minimum and maximum dates).
     */
    public class State {

        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {

        private CalendarDay mMin = mMinDate;
        private CalendarDay mMax = mMaxDate;
        private boolean mCacheCalendarPosition;

        /** Days before this can't be selected, nor months before its month shown. */
        public StateBuilder setMinimumDate(CalendarDay minimumDate) {
            mMin = minimumDate;
            return this;
        }

        /** Days after this can't be selected, nor months after its month shown. */
        public StateBuilder setMaximumDate(CalendarDay maximumDate) {
            mMax = maximumDate;
            return this;
        }

        /** Whether the shown month is kept when the state changes (it always is here). */
        public StateBuilder isCacheCalendarPositionEnabled(boolean cacheCalendarPosition) {
            mCacheCalendarPosition = cacheCalendarPosition;
            return this;
        }

        /**
         * Selected days that fall outside the new range stay selected here, whereas the library
         * drops them when the state is committed and reports each one as unselected.
         */
        public void commit() {
            mMinDate = mMin;
            mMaxDate = mMax;
            LocalDate month = mCurrentMonth;
            if (mMinDate != null && month.isBefore(mMinDate.getDate().withDayOfMonth(1))) {
                month = mMinDate.getDate().withDayOfMonth(1);
            }
            if (mMaxDate != null && month.isAfter(mMaxDate.getDate().withDayOfMonth(1))) {
                month = mMaxDate.getDate().withDayOfMonth(1);
            }
            showMonth(month);
        }
    }

    // ---- settings ----

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mOnMonthChangedListener = listener;
    }

    /**
     * One of the SELECTION_MODE_* values. NONE ignores taps on days;
     * SINGLE keeps at most one selected day.
     */
    public void setSelectionMode(int mode) {
        // Any other int is stored as is, and taps then select as in SINGLE mode, while the library
        // treats an unknown mode as NONE; there is no RANGE mode here, and unlike here, the
        // library also clears the selection when switching to NONE.
        mSelectionMode = mode;
        // With NONE the selected days stay drawn but taps don't change them.
        if (mode == SELECTION_MODE_SINGLE && mSelected.size() > 1) {
            CalendarDay last = null;
            for (CalendarDay day : mSelected) {
                last = day;
            }
            mSelected.clear();
            mSelected.add(last);
        }
        render();
    }

    public void setSelectionColor(int color) {
        mSelectionColor = color;
        render();
    }

    /**
     * False: the month can be changed only in code (the arrows are hidden).
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
        render();
    }

    /**
     * Only the days of the shown month are drawn here, so days of other months can't be tapped
     * either way.
     */
    public void setAllowClickDaysOutsideCurrentMonth(boolean enabled) {
        mAllowClickDaysOutsideCurrentMonth = enabled;
    }

    public void addDecorators(DayViewDecorator... decorators) {
        mDecorators.addAll(Arrays.asList(decorators));
        render();
    }

    public void removeDecorators() {
        mDecorators.clear();
        render();
    }

    // ---- selection ----

    public void setDateSelected(CalendarDay day, boolean selected) {
        if (day == null) {
            return;
        }
        if (selected) {
            if (mSelectionMode == SELECTION_MODE_SINGLE) {
                mSelected.clear();
            }
            mSelected.add(day);
        } else {
            mSelected.remove(day);
        }
        render();
    }

    public void clearSelection() {
        mSelected.clear();
        render();
    }

    // ---- months ----

    /**
     * Shows the month of the day.
     */
    public void setCurrentDate(CalendarDay day, boolean useSmoothScroll) {
        // useSmoothScroll is ignored: the month is replaced at once, where the library scrolls its
        // pager to it, animated when the flag is true.
        if (day != null) {
            showMonth(day.getDate().withDayOfMonth(1));
        }
    }

    public void goToPrevious() {
        if (canGoBack()) {
            showMonth(mCurrentMonth.minusMonths(1));
        }
    }

    public void goToNext() {
        if (canGoForward()) {
            showMonth(mCurrentMonth.plusMonths(1));
        }
    }

    private boolean canGoBack() {
        return mMinDate == null || mCurrentMonth.isAfter(mMinDate.getDate().withDayOfMonth(1));
    }

    private boolean canGoForward() {
        return mMaxDate == null || mCurrentMonth.isBefore(mMaxDate.getDate().withDayOfMonth(1));
    }

    private void showMonth(LocalDate firstDay) {
        boolean changed = !firstDay.equals(mCurrentMonth);
        mCurrentMonth = firstDay;
        render();
        if (changed && mOnMonthChangedListener != null) {
            mOnMonthChangedListener.onMonthChanged(this, CalendarDay.from(firstDay));
        }
    }

    private boolean isEnabled(CalendarDay day) {
        return (mMinDate == null || !day.getDate().isBefore(mMinDate.getDate()))
                && (mMaxDate == null || !day.getDate().isAfter(mMaxDate.getDate()));
    }

    private void onDayClicked(CalendarDay day) {
        if (mSelectionMode == SELECTION_MODE_NONE || !isEnabled(day)) {
            return;
        }
        boolean selected;
        if (mSelectionMode == SELECTION_MODE_MULTIPLE) {
            selected = !mSelected.contains(day);
            if (selected) {
                mSelected.add(day);
            } else {
                mSelected.remove(day);
            }
        } else {
            selected = true;
            mSelected.clear();
            mSelected.add(day);
        }
        render();
        if (mOnDateSelectedListener != null) {
            mOnDateSelectedListener.onDateSelected(this, day, selected);
        }
    }

    // ---- drawing ----

    private void render() {
        if (mGrid == null) {
            return;
        }
        // The title is always built as year 年 month 月, where the library formats it through a
        // locale-dependent title formatter.
        mTitle.setText(mCurrentMonth.getYear() + "年" + mCurrentMonth.getMonthValue() + "月");
        mPrevious.setVisibility(mPagingEnabled && canGoBack() ? VISIBLE : INVISIBLE);
        mNext.setVisibility(mPagingEnabled && canGoForward() ? VISIBLE : INVISIBLE);
        mGrid.removeAllViews();
        // Sunday first: Sunday is 7 in DayOfWeek, so it maps to column 0.
        int offset = mCurrentMonth.getDayOfWeek().getValue() % 7;
        int daysInMonth = mCurrentMonth.lengthOfMonth();
        int rows = (offset + daysInMonth + 6) / 7;
        for (int row = 0; row < rows; row++) {
            LinearLayout week = new LinearLayout(getContext());
            for (int column = 0; column < 7; column++) {
                int dayOfMonth = row * 7 + column - offset + 1;
                View view;
                if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                    view = new View(getContext());
                } else {
                    view = dayView(CalendarDay.from(mCurrentMonth.withDayOfMonth(dayOfMonth)));
                }
                week.addView(view, new LayoutParams(0, dp(44), 1));
            }
            mGrid.addView(week, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View dayView(final CalendarDay day) {
        boolean enabled = isEnabled(day);
        boolean selected = mSelected.contains(day);
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : mDecorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(String.valueOf(day.getDay()));
        for (Object span : facade.spans) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView view = cell("", enabled ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
        if (selected) {
            view.setTextColor(Color.WHITE);
            Drawable background = facade.selectionDrawable;
            if (background == null) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(mSelectionColor);
                background = circle;
            }
            view.setBackground(background);
        }
        view.setText(text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClicked(day);
            }
        });
        return view;
    }
}
