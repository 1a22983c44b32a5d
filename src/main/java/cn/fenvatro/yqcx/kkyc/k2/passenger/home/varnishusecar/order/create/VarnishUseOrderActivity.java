/*
 * Drives a month-based commute booking screen: the user picks days on a calendar, a morning and an
 * evening pickup time, a home and a company address and a car type, then creates, edits, views or
 * cancels the booking through VarnishUseOrderPresenter. editMode, read from the launch bundle,
 * picks which inputs are enabled, which buttons are wired and whether base data for a month or an
 * existing order is loaded. Presenter callbacks such as updateBaseData, refreshPrice and
 * refreshCarList feed shared state: currentDate (the shown month), showDateList (selected days as
 * "yyyy-MM-dd"), mBaseData, carTypeList, priceMap and the two PoiInfoBean locations. Calendar
 * taps, picker results and month changes update that state and trigger price requests.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishCarTypeBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUseOrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUseOrderDeatilBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUserOrderFeeBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.widget.BookedDayDecorator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.widget.PastDayDecorator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.widget.SelectionDecorator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.widget.WeekendDecorator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiDatePickerDialog;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * 常用用车
 */

public class VarnishUseOrderActivity extends BaseActivityWithUIStuff implements VarnishCarOrderContract.VarnishUseOrderView, OnDateSelectedListener {


    /**
     * Values for editMode. start() maps an incoming status to one of these, and EDIT_ORDER's own
     * value is also accepted as a status so the screen can relaunch itself in edit mode.
     */
    public static int CREATE_ORDER = 0;
    public static int CHECK_ORDER = 1;
    public static int EDIT_ORDER = 2;
    public static int CHECK_CAN_CANCEL = 3;
    public static int DONE = 4;

    /**
     * Chosen in parseBundle. A missing bundle leaves it at 0 (CREATE_ORDER), and start() writes -1
     * for any status it does not map.
     */
    private int editMode;

    /**
     * Scrolled back to the top whenever the shown month changes.
     */
    private ScrollView scroll;
    // 编辑的按钮
    private LinearLayout layoutEdit;
    // 编辑
    private Button buttonEdit;
    // 取消行程
    private Button buttonCancel;
    // 车型的列表
    private RecyclerView mRecyclerView;
    // 赛选车型的适配器
    private VarnishCarTypeAdapter adapter;
    // 返回
    private ImageView imageBack;
    // 日历
    private MaterialCalendarView calendarView;
    // 上班用车时间
    private TextView textAttendanceTime;
    // 下班用车时间
    private TextView textClosingTime;
    // 家庭地址
    private TextView textHomeAddress;
    // 公司地址
    private TextView textCompanyAddress;
    // 提交按钮
    private Button buttonSubmit;
    // 查看行程
    private Button buttonGoPerson;
    // 车型列表
    private List<VarnishCarTypeBean> carTypeList = new ArrayList<>();
    // 当前显示的月份
    private Calendar currentDate;
    // 展示的日期列表
    private List<String> showDateList = new ArrayList<>();
    // 页面的presenter
    private VarnishUseOrderPresenter useOrderPresenter;
    // 上班时间的选择弹框
    private  TaxiDatePickerDialog mAttenPickerDialog;
    // 下班时间的选择弹框
    private TaxiDatePickerDialog mClosingPickerDialog;
    // 家庭地址的位置
    private PoiInfoBean homeLat;
    // 公司地址的位置
    private PoiInfoBean companyLat;
    // 之前的基本信息
    private VarnishUseOrderBaseBean mBaseData;

    /**
     * Order passed in at launch. It is used to load the order, update or cancel it, re-estimate
     * its price and relaunch this screen in EDIT_ORDER.
     */
    private String orderNo;
    // 已存在订单时的提示布局
    private RelativeLayout layoutHaveOrder;

    /**
     * Set when a month change goes through the unsaved-changes confirmation (isJump) or straight
     * through (isJump1).
     */
    private boolean isJump = false;
    private boolean isJump1 = false;

    /**
     * Car group id mapped to the per-trip amount string from the latest estimate. It is cleared
     * and refilled by refreshPrice and refreshPriceUpdate, or seeded from the saved order in
     * updateBaseData outside create mode, and read when the order bean is built.
     */
    private Map<Integer, String> priceMap = new HashMap<>();

    /**
     * Mileage from the latest estimate or from the saved order. It is sent with submissions and
     * order-based re-estimates.
     */
    private String estimatedDistance;

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_varnish_use_order;
    }

    @Override
    protected void findViews() {
        layoutEdit = (LinearLayout) findViewById(R.id.layout_edit);
        buttonEdit = (Button) findViewById(R.id.button_edit);
        buttonCancel = (Button) findViewById(R.id.button_cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        imageBack = (ImageView) findViewById(R.id.my_trip_back);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);

        textAttendanceTime = (TextView) findViewById(R.id.text_attendance_time);
        textClosingTime = (TextView) findViewById(R.id.text_closing_time);
        textHomeAddress = (TextView) findViewById(R.id.text_home_address);
        textCompanyAddress = (TextView) findViewById(R.id.text_company_address);
        buttonSubmit = (Button) findViewById(R.id.button_submit);
        layoutHaveOrder = (RelativeLayout) findViewById(R.id.layout_have_order);
        buttonGoPerson = (Button) findViewById(R.id.button_go_person);
        scroll = (ScrollView) findViewById(R.id.scroll);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without "editMode" also opens in
        // CREATE_ORDER.
        if (bundle != null) {
            editMode = bundle.getInt("editMode");
            orderNo = bundle.getString("orderNo");
        }
    }

    /**
     * Sets up the car type list and the calendar's limits and selection rules, then installs the
     * month-change handler. Outside create mode it reads the booking month from mBaseData, so it
     * must run only after mBaseData is set, which is why updateBaseData calls it there. Each call
     * builds a new adapter over the same carTypeList.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        adapter = new VarnishCarTypeAdapter(carTypeList, this);
        // The adapter's click flag is turned on only when creating, so the shown car type is fixed
        // in every other mode.
        if (editMode == CREATE_ORDER){
            adapter.setIsClick(true);
        }
        adapter.bindToRecyclerView(mRecyclerView);
        calendarView.setOnDateChangedListener(this);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 30);
        // Multiple selection lets each day of the month be toggled on its own. The view-only modes
        // switch this to none further down.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        currentDate = Calendar.getInstance();
        if (editMode == CREATE_ORDER) {
            // Pinning currentDate to day 1 makes it stand for the month, so "yyyyMM" formatting
            // and the later add(MONTH, ±1) calls always move exactly one month. The minimum is the
            // first of the current month and no maximum is set, so later months stay reachable.
            currentDate.set(Calendar.DAY_OF_MONTH, 1);
            calendarView.state().
                    edit().setMinimumDate(CalendarDay.from(Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH) + 1, 1)).isCacheCalendarPositionEnabled(false).
                    commit();
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
            try {
                // The booking month arrives as "yyyyMM". If parsing fails, the stack trace is
                // printed and currentDate keeps the current time.
                Date date = simpleDateFormat.parse(mBaseData.getOrder().getBookingMonth());
                date.setDate(1);
                currentDate.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Minimum and maximum are the first and last day of the booking month, so only that
            // month can be shown. getActualMaximum gives 28 to 31 depending on the month.
            calendarView.state().
                    edit().setMinimumDate(CalendarDay.from(currentDate.get(Calendar.YEAR),
                    currentDate.get(Calendar.MONTH) + 1, 1)).
                    setMaximumDate(CalendarDay.from(currentDate.get(Calendar.YEAR),
                            currentDate.get(Calendar.MONTH) + 1, currentDate.getActualMaximum(Calendar.DAY_OF_MONTH))).
                    isCacheCalendarPositionEnabled(false).commit();
        }
        if (editMode == CHECK_ORDER || editMode == CHECK_CAN_CANCEL || editMode == DONE) {
            calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
        }

        // Swiping between months is off and days outside the shown month cannot be clicked, so
        // month changes come only from the calendar's own navigation and are reported to
        // onMonthChanged below.
        calendarView.setPagingEnabled(false);
        calendarView.setAllowClickDaysOutsideCurrentMonth(false);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // A callback whose month already equals currentDate's month is ignored. This is
                // how the goToNext/goToPrevious calls made below avoid re-triggering the handler
                // once currentDate has been moved to match.
                if (currentDate.get(Calendar.MONTH) + 1 != date.getMonth()) {
                    // isChangeNotSave reads mBaseData, so base data must have loaded before the
                    // user can change months.
                    if (isChangeNotSave()) {
                        isJump = true;
                        // 先翻回原来的月份，等用户确认后再切换
                        if ((date.getMonth() <= currentDate.get(Calendar.MONTH) + 1 &&
                                !(currentDate.get(Calendar.MONTH) + 1 == 12 &&
                                (date.getMonth()) == 1)) ||
                                (currentDate.get(Calendar.MONTH) + 1 == 1 && date.getMonth() == 12)) {
                            calendarView.goToNext();
                        } else {
                            calendarView.goToPrevious();
                        }
                        // Cancel only dismisses, leaving the old month and its unsaved inputs. OK
                        // moves to the requested month and drops them.
                        DialogHelper.showCustomDialog(VarnishUseOrderActivity.this, new SYDialog.SYDialogBuilder(VarnishUseOrderActivity.this)
                                .setMessage(getString(R.string.text_varnish_use_current_not_submit))
                                .addAction(0, getString(R.string.app_cancel), 0, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(0, getString(R.string.app_ok), 2, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int which) {
                                        isJump = true;
                                        if ((date.getMonth() <= currentDate.get(Calendar.MONTH) + 1 &&
                                                !(currentDate.get(Calendar.MONTH) + 1 == 12 &&
                                                        (date.getMonth()) == 1)) ||
                                                (currentDate.get(Calendar.MONTH) + 1 == 1 && date.getMonth() == 12)) {
                                            // currentDate is moved first, so the goToPrevious call
                                            // lands on a month equal to currentDate and the
                                            // resulting callback returns at the first check.
                                            currentDate.add(Calendar.MONTH, -1);
                                            widget.clearSelection();
                                            showDateList.clear();
                                            clearShowData();
                                            calendarView.goToPrevious();
                                            scroll.fullScroll(ScrollView.FOCUS_UP);
                                        } else {
                                            currentDate.add(Calendar.MONTH, 1);
                                            widget.clearSelection();
                                            showDateList.clear();
                                            clearShowData();
                                            calendarView.goToNext();
                                            scroll.fullScroll(ScrollView.FOCUS_UP);
                                        }
                                        dialog.dismiss();

                                        // Loads base data for the new month in "yyyyMM" form. The
                                        // old selection and inputs have already been cleared
                                        // above.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
                                        useOrderPresenter.getBaseData(simpleDateFormat.format(currentDate.getTime()));
                                    }
                                }));
                    } else {
                        // Nothing unsaved, so the widget has already moved. Only currentDate and
                        // the cleared state are brought in line with it, using the same direction
                        // test as above.
                        isJump1 = true;
                        if ((date.getMonth() <= currentDate.get(Calendar.MONTH) + 1 &&
                                !(currentDate.get(Calendar.MONTH) + 1 == 12 &&
                                        (date.getMonth()) == 1)) ||
                                (currentDate.get(Calendar.MONTH) + 1 == 1 && date.getMonth() == 12)) {
                            currentDate.add(Calendar.MONTH, -1);
                            widget.clearSelection();
                            showDateList.clear();
                            clearShowData();
                            scroll.fullScroll(ScrollView.FOCUS_UP);

                        } else {
                            currentDate.add(Calendar.MONTH, 1);
                            widget.clearSelection();
                            showDateList.clear();
                            clearShowData();
                            scroll.fullScroll(ScrollView.FOCUS_UP);

                        }

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
                        useOrderPresenter.getBaseData(simpleDateFormat.format(currentDate.getTime()));
                    }
                }
            }
        });
    }

    /**
     * Keeps showDateList in step with the calendar. A selected day is undone when it lies outside
     * currentDate's month, or is today or earlier. A day already booked on a created order returns
     * without any change. Otherwise its "yyyy-MM-dd" key is added or removed and the price is
     * re-estimated quietly.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        if (selected) {
            if (date.getMonth() != currentDate.get(Calendar.MONTH) + 1) {
                // The toast appears only when creating and the day's month is before the current
                // month. In every other case the day is simply unselected.
                if (editMode == CREATE_ORDER && date.getMonth() < Calendar.getInstance().get(Calendar.MONTH) + 1) {
                    ToastUtil.show(VarnishUseOrderActivity.this, "无法预约当天及之前的通勤用车");
                }
                calendarView.setDateSelected(date, false);
            } else {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
                String selectedDate = simpleDateFormat.format(selectedCalendar.getTime());
                // Both sides are formatted as fixed-width yyyyMMdd, so comparing them as integers
                // orders them by date. The >= also rejects today.
                if (Integer.parseInt(simpleDateFormat.format(calendar.getTime())) >= Integer.parseInt(selectedDate)) {
                    if (editMode == CREATE_ORDER){
                        ToastUtil.show(VarnishUseOrderActivity.this,"无法预约当天及之前的通勤用车");
                    }
                    calendarView.setDateSelected(date, false);
                } else {
                    // Booked days are stored as two-digit day numbers separated by commas, so the
                    // tapped day is padded the same way (7 becomes "07") before the comparison.
                    if (mBaseData != null && mBaseData.isCreated()){
                        if (!TextUtils.isEmpty(mBaseData.getOrder().getBookedDays())) {
                            String[] days = mBaseData.getOrder().getBookedDays().split(",");
                            for (int i = 0; i < days.length; i++) {
                                String day = date.getDay() + "";
                                if (date.getDay() < 10) {
                                    day = "0" + date.getDay();
                                }
                                if (day.equals(days[i])){
                                    return;
                                }
                            }
                        }
                    }
                    if (currentDate.get(Calendar.MONTH) + 1 != date.getMonth()) {
                        widget.setDateSelected(date, false);
                    } else {
                        // Builds the key from currentDate's month and the padded day, for example
                        // day 7 gives "yyyy-MM-07". updateDefaultCalendarDays parses this format
                        // with LocalDate.parse, and the last two characters are cut out to build
                        // bookingDays.
                        String day = date.getDay() + "";
                        if (date.getDay() < 10) {
                            day = "0" + date.getDay();
                        }
                        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
                        day = monthFormat.format(currentDate.getTime()) + "-" + day;
                        // A day already in the list is ignored, so the day count and the price
                        // change only when a new day is added.
                        if (!showDateList.contains(day)) {
                            showDateList.add(day);
                            adapter.setChoiceDays(showDateList.size());
                            adapter.notifyDataSetChanged();
                            requestPrice(false);
                        }
                    }
                }
            }
        } else {
            // Deselection applies the same month, past-day and booked-day checks before removing
            // the key.
            if (date.getMonth() != currentDate.get(Calendar.MONTH) + 1) {
                calendarView.setDateSelected(date, false);
            } else {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
                String selectedDate = simpleDateFormat.format(selectedCalendar.getTime());
                if (Integer.parseInt(simpleDateFormat.format(calendar.getTime())) >= Integer.parseInt(selectedDate)) {
                    calendarView.setDateSelected(date, false);
                } else {
                    if (mBaseData != null && mBaseData.isCreated()){
                        if (!TextUtils.isEmpty(mBaseData.getOrder().getBookedDays())) {
                            String[] days = mBaseData.getOrder().getBookedDays().split(",");
                            for (int i = 0; i < days.length; i++) {
                                String day = date.getDay() + "";
                                if (date.getDay() < 10) {
                                    day = "0" + date.getDay();
                                }
                                if (day.equals(days[i])){
                                    return;
                                }
                            }
                        }
                    }
                    String day = date.getDay() + "";
                    if (date.getDay() < 10) {
                        day = "0" + date.getDay();
                    }
                    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
                    day = monthFormat.format(currentDate.getTime()) + "-" + day;
                    // The key is removed only if present, and then the day count and the price are
                    // refreshed as for a selection.
                    if (showDateList.contains(day)) {
                        showDateList.remove(day);
                        adapter.setChoiceDays(showDateList.size());
                        adapter.notifyDataSetChanged();
                        requestPrice(false);
                    }
                }
            }
        }
    }

    @Override
    protected void initObjects() {
        // The presenter is created once and reused.
        if (useOrderPresenter == null) {
            useOrderPresenter = new VarnishUseOrderPresenter(this);
        }
        // Both locations start empty. They are filled by picker results in onActivityResult or by
        // the saved order's points in updateBaseData. The submit and order-based price paths read
        // location coordinates from them.
        homeLat = new PoiInfoBean();
        companyLat = new PoiInfoBean();
        // View modes lock the time and address fields. CHECK_ORDER turns the submit button into an
        // edit entry, CHECK_CAN_CANCEL swaps it for the edit/cancel row, and DONE hides it with no
        // replacement.
        if (editMode == CHECK_ORDER || editMode == CHECK_CAN_CANCEL) {
            textAttendanceTime.setEnabled(false);
            textClosingTime.setEnabled(false);
            textHomeAddress.setEnabled(false);
            textCompanyAddress.setEnabled(false);
            if (editMode == CHECK_ORDER) {
                buttonSubmit.setText("编辑行程");
            } else if (editMode == CHECK_CAN_CANCEL) {
                buttonSubmit.setVisibility(View.GONE);
                layoutEdit.setVisibility(View.VISIBLE);
            }
        } else if (editMode == EDIT_ORDER) {
            buttonSubmit.setText("确认修改");
        }else if(editMode ==DONE){
            textAttendanceTime.setEnabled(false);
            textClosingTime.setEnabled(false);
            textHomeAddress.setEnabled(false);
            textCompanyAddress.setEnabled(false);
            buttonSubmit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Create mode can set up the calendar at once because it starts on the current month, then
        // loads that month's base data. The two check modes load in onResume instead, which runs
        // again each time the screen resumes. EDIT_ORDER, DONE and the unmapped -1 load the order
        // once here.
        if (editMode == CREATE_ORDER) {
            initRecyclerView();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
            useOrderPresenter.getBaseData(simpleDateFormat.format(currentDate.getTime()));
        } else if (editMode == CHECK_ORDER || editMode == CHECK_CAN_CANCEL) {
            // 查看模式在 onResume 中加载订单
        } else {
            useOrderPresenter.getOrderData(orderNo);
        }
    }

    @Override
    protected void setListener() {
        buttonGoPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTripListActivity.start(VarnishUseOrderActivity.this,true);
            }
        });
        // Setting a listener makes this view clickable, so taps on it are consumed and do nothing.
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textAttendanceTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built once and kept. The title span covers all six characters of
                // the first line at 15dp, and the hint line is styled at 10dp in grey.
                if (mAttenPickerDialog == null) {
                    mAttenPickerDialog = TaxiDatePickerDialog.newInstance();
                    SpannableString spannableString = new SpannableString("上班用车时间");
                    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString1 = new SpannableString("(每天早上司机到您家的接驾时间)");
                    spannableString1.setSpan(new AbsoluteSizeSpan(10, true), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#A8A8A8")), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mAttenPickerDialog.setCenterTwoLine(spannableString, spannableString1);
                    mAttenPickerDialog.setDateGone();
                    mAttenPickerDialog.setOnSelectedListener(new TaxiDatePickerDialog.OnSelectedListener() {
                        @Override
                        public void onDateSelected(Date fromDate, Date date) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                            textAttendanceTime.setText(simpleDateFormat.format(date));
                            requestPrice(true);
                        }
                    });
                }
                if (!mAttenPickerDialog.isShowing()) {
                    mAttenPickerDialog.setShowDays(30);
                    mAttenPickerDialog.setMinuteStep(1);
                    // Today with hours and minutes zeroed is the picker's start point and the
                    // default when no time has been chosen yet.
                    Date now = new Date();
                    now.setHours(0);
                    now.setMinutes(0);
                    mAttenPickerDialog.setStartDate(now);
                    if (TextUtils.isEmpty(textAttendanceTime.getText().toString())) {
                        mAttenPickerDialog.setDefaultSelectDate(now);
                    } else {
                        // Parsing "HH:mm" yields a date in 1970. Copying today's year, month and
                        // day makes the preselected time fall on the same day as the start date.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        try {
                            Date date = simpleDateFormat.parse(textAttendanceTime.getText().toString());
                            date.setYear(now.getYear());
                            date.setMonth(now.getMonth());
                            date.setDate(now.getDate());
                            mAttenPickerDialog.setDefaultSelectDate(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    mAttenPickerDialog.show(getSupportFragmentManager(), "DatePicker");
                }
            }
        });
        // Same picker setup as the morning time, but choosing the evening time only updates the
        // text and does not trigger a price request.
        textClosingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        if (mClosingPickerDialog == null) {
            mClosingPickerDialog = TaxiDatePickerDialog.newInstance();
            SpannableString spannableString = new SpannableString("下班用车时间");
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString spannableString1 = new SpannableString("(每天晚上司机到您单位的接驾时间)");
            spannableString1.setSpan(new AbsoluteSizeSpan(10, true), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#A8A8A8")), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mClosingPickerDialog.setCenterTwoLine(spannableString, spannableString1);
            mClosingPickerDialog.setDateGone();
            mClosingPickerDialog.setOnSelectedListener(new TaxiDatePickerDialog.OnSelectedListener() {
                @Override
                public void onDateSelected(Date fromDate, Date date) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    textClosingTime.setText(simpleDateFormat.format(date));
                }
            });
        }
        if (!mClosingPickerDialog.isShowing()) {
            mClosingPickerDialog.setShowDays(30);
            mClosingPickerDialog.setMinuteStep(1);
            Date now = new Date();
            now.setHours(0);
            now.setMinutes(0);
            mClosingPickerDialog.setStartDate(now);
            if (TextUtils.isEmpty(textClosingTime.getText().toString())) {
                mClosingPickerDialog.setDefaultSelectDate(now);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                try {
                    Date date = simpleDateFormat.parse(textClosingTime.getText().toString());
                    date.setYear(now.getYear());
                    date.setMonth(now.getMonth());
                    date.setDate(now.getDate());
                    mClosingPickerDialog.setDefaultSelectDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            mClosingPickerDialog.show(getSupportFragmentManager(), "DatePicker");
        }
            }
        });
        textHomeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 105 (home) and 106 (company) are the ones onActivityResult
                // switches on.
                useOrderPresenter.toBeginLocationPickerActivity(105);
            }
        });
        textCompanyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useOrderPresenter.toEndLocationPickerActivity(106);
            }
        });
        // In create and edit modes the button validates and sends the order. CHECK_ORDER
        // relaunches this screen in EDIT_ORDER. Every other mode wires the edit/cancel row
        // instead, which initObjects shows only for CHECK_CAN_CANCEL.
        if (editMode == CREATE_ORDER || editMode == EDIT_ORDER) {
            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isAllIn(true) toasts the first missing input. When it passes, showDateList
                    // is non-empty, so get(0) below is valid.
                    if (isAllIn(true)) {
                        VarnishUseOrderBaseBean baseBean = new VarnishUseOrderBaseBean();

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
                        VarnishUseOrderDeatilBean bean = new VarnishUseOrderDeatilBean();
                        bean.setBookingMonth(simpleDateFormat.format(currentDate.getTime()));
                        // Joins the last two characters of each key in selection order, for
                        // example keys ending "-03" and "-15" give "03,15".
                        String day = showDateList.get(0).substring(showDateList.get(0).length() - 2, showDateList.get(0).length());
                        for (int i = 1; i < showDateList.size(); i++) {
                            day = day + "," + showDateList.get(i).substring(showDateList.get(i).length() - 2, showDateList.get(i).length());
                        }
                        bean.setBookingDays(day);
                        bean.setUseCarTime1(textAttendanceTime.getText().toString());
                        bean.setUseCarTime2(textClosingTime.getText().toString());
                        bean.setGroupId(adapter.getCurrentType());
                        // Takes the price shown on the row whose group id matches the selected
                        // type. There is no break, so the last match wins.
                        for (VarnishCarTypeBean typeBean : carTypeList) {
                            if (typeBean.getGroupId() == adapter.getCurrentType()) {
                                bean.setEstimatedAmount(typeBean.getPrice());
                            }
                        }
                        bean.setHomeAddress(homeLat.address);
                        bean.setHomeAddressShort(homeLat.name);
                        // Points are written as "longitude,latitude". updateBaseData splits them
                        // back in that order.
                        bean.setHomeAddressPoint(homeLat.location.mLongitude + "," + homeLat.location.mLatitude);
                        bean.setCompanyAddress(companyLat.address);
                        bean.setCompanyAddressShort(companyLat.name);
                        bean.setCompanyAddressPoint(companyLat.location.mLongitude + "," + companyLat.location.mLatitude);
                        // This is the per-trip amount stored by the last estimate for the chosen
                        // group.
                        bean.setDetailEstimatedAmount(priceMap.get(bean.getGroupId()));
                        bean.setEstimatedDistance(estimatedDistance);
                        baseBean.setOrder(bean);
                        if (editMode == CREATE_ORDER){
                            useOrderPresenter.submit(baseBean);
                        }else {
                            useOrderPresenter.updateTrip(baseBean,orderNo);
                        }
                    }
                }
            });
        } else {
            if (editMode == CHECK_ORDER) {
                buttonSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VarnishUseOrderActivity.start(VarnishUseOrderActivity.this,EDIT_ORDER,orderNo);
                    }
                });
            } else {
                // The edit button relaunches this screen in EDIT_ORDER for the same order. The
                // cancel button asks first, and only the cancel-trip action calls cancelTrip.
                buttonEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VarnishUseOrderActivity.start(VarnishUseOrderActivity.this,EDIT_ORDER,orderNo);
                    }
                });
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showCustomDialog(VarnishUseOrderActivity.this, new SYDialog.SYDialogBuilder(VarnishUseOrderActivity.this)
                                .setMessage(getString(R.string.text_varnish_cancel_order_confirm))
                                .addAction(0, getString(R.string.text_varnish_cancel_trip), 0, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int which) {
                                        dialog.dismiss();
                                        useOrderPresenter.cancelTrip(orderNo);
                                    }
                                })
                                .addAction(0, getString(R.string.text_varnish_not_cancel_trip), 2, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }));
                    }
                });
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        showPDialog(getString(R.string.text_varnish_use_get_price), false);
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        // Handles only RESULT_OK results carrying extras, and returns true only for request codes
        // 105 and 106. A typed location (enterLocation) replaces the picked one. The fields are
        // copied into the existing homeLat/companyLat objects, the presenter is notified, and the
        // price is re-estimated with the estimated flag set.
        boolean dealSuccess = false;
        super.onActivityResult(requestCode, resultCode, data, handled);

        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                switch (requestCode) {
                    case 105:
                        PoiInfoBean begin = extras.getParcelable("lat_lng");
                        if (begin.enterLocation != null) {
                            begin.location = begin.enterLocation;
                        }
                        homeLat.location = begin.location;
                        homeLat.address = begin.address;
                        homeLat.name = begin.name;
                        useOrderPresenter.notifyBeginAddressChanged(begin);
                        requestPrice(true);
                        dealSuccess = true;
                        break;

                    case 106:
                        PoiInfoBean destination = extras.getParcelable("lat_lng");
                        if (destination.enterLocation != null) {
                            destination.location = destination.enterLocation;
                        }
                        companyLat.location = destination.location;
                        companyLat.address = destination.address;
                        companyLat.name = destination.name;
                        useOrderPresenter.notifyEndLocationChanged(destination);
                        requestPrice(true);
                        dealSuccess = true;
                        break;
                    default:
                        break;
                }
            }
        }

        return dealSuccess;
    }

    public static void start(Context context, int status, String orderNo) {
        // Maps a status to an editMode. Statuses 50 and 60 both give DONE, EDIT_ORDER's value
        // passes through, and any other status leaves -1. initData treats -1 like EDIT_ORDER and
        // loads the order, and setListener gives it the edit/cancel wiring.
        int editMode = -1;
        Bundle bundle = new Bundle();
        if (status == -1) {
            editMode = CREATE_ORDER;
        } else if (status == 10) {
            editMode = CHECK_CAN_CANCEL;
        } else if (status == 13) {
            editMode = CHECK_ORDER;
        } else if (status == 50) {
            editMode = DONE;
        }else if (status == 60){
            editMode = DONE;
        } else if (status == EDIT_ORDER) {
            editMode = EDIT_ORDER;
        }
        bundle.putInt("editMode", editMode);
        bundle.putString("orderNo", orderNo);
        ActivityLauncher.start(context, VarnishUseOrderActivity.class, false, bundle);
    }

    /**
     * Redraws the calendar for currentDate's month. Old selection and decorators are removed so
     * nothing stacks from an earlier month, decorators are added for selection, weekends, past
     * days and days booked in mBaseData, and then every stored day is selected again.
     */
    public void updateDefaultCalendarDays() {
        if (showDateList != null) {
            calendarView.clearSelection();
            calendarView.removeDecorators();
            calendarView.addDecorators(
                    new SelectionDecorator(VarnishUseOrderActivity.this),
                    new WeekendDecorator(),
                    new PastDayDecorator(currentDate),
                    new BookedDayDecorator(mBaseData,currentDate)

            );
            if (showDateList != null && showDateList.size() > 0) {

                for (int i = 0; i < showDateList.size(); i++) {
                    // Each entry must be ISO "yyyy-MM-dd" for LocalDate.parse, so day values taken
                    // from the server must already be two digits.
                    calendarView.setDateSelected(CalendarDay.from(LocalDate.parse(showDateList.get(i))), true);
                }
            }
        }
    }

    @Override
    public void submitSuccess(String message) {
        // Shows the message and closes the screen after a successful submit or update.
        ToastUtil.show(this, message);
        finish();
    }

    @Override
    public void showBeginLocationText(String address) {
        textHomeAddress.setText(address);
    }

    @Override
    public void showEndLocationText(String address) {
        textCompanyAddress.setText(address);
    }

    @Override
    public void updateBaseData(VarnishUseOrderBaseBean baseData) {
        // Null data is ignored. The already-ordered banner shows only when creating and the
        // month's order exists. Outside create mode initRecyclerView runs here on every call,
        // because it needs the booking month from the data just stored. The selected days,
        // calendar, day count and chosen car type are then restored from the data.
        if (baseData != null) {
            if (baseData.isCreated()&& editMode == CREATE_ORDER) {
                layoutHaveOrder.setVisibility(View.VISIBLE);
            }else {
                layoutHaveOrder.setVisibility(View.GONE);
            }
            mBaseData = baseData;
            if (editMode != CREATE_ORDER){
                initRecyclerView();
            }
            getDefaultDateList(baseData);
            updateDefaultCalendarDays();
            adapter.setChoiceDays(showDateList.size());
            if (baseData.getOrder() != null) {
                adapter.choiceCarType(baseData.getOrder().getGroupId(),baseData.isCreated());
            }

            // Creating replaces the car list with the server's list only when it is non-empty.
            // Other modes show a single row built from the saved order's group, name and amount,
            // so mBaseData.getOrder() must be non-null there.
            if (editMode == CREATE_ORDER) {
                if (baseData.getCarNumList() != null && baseData.getCarNumList().size() > 0) {
                    carTypeList.clear();
                    carTypeList.addAll(baseData.getCarNumList());
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (baseData.getOrder() != null) {
                    estimatedDistance = baseData.getOrder().getEstimatedDistance();
                }
                carTypeList.clear();
                VarnishCarTypeBean varnishCarTypeBean = new VarnishCarTypeBean();
                varnishCarTypeBean.setPrice(mBaseData.getOrder().getEstimatedAmount());
                varnishCarTypeBean.setGroupName(mBaseData.getOrder().getGroupName());
                varnishCarTypeBean.setGroupId(mBaseData.getOrder().getGroupId());
                carTypeList.add(varnishCarTypeBean);
                adapter.notifyDataSetChanged();
            }

            // Each text field is filled only when the saved value is non-empty, so existing text
            // is kept otherwise.
            if (baseData.getOrder() != null) {
                if (!TextUtils.isEmpty(baseData.getOrder().getUseCarTime1())) {
                    textAttendanceTime.setText(baseData.getOrder().getUseCarTime1());
                }
                if (!TextUtils.isEmpty(baseData.getOrder().getUseCarTime2())) {
                    textClosingTime.setText(baseData.getOrder().getUseCarTime2());
                }
                if (!TextUtils.isEmpty(baseData.getOrder().getHomeAddressShort())) {
                    textHomeAddress.setText(baseData.getOrder().getHomeAddressShort());
                }
                if (!TextUtils.isEmpty(baseData.getOrder().getCompanyAddressShort())) {
                    textCompanyAddress.setText(baseData.getOrder().getCompanyAddressShort());
                }
                // Locations are restored only when both points are present. Each point is split as
                // "longitude,latitude".
                if (!TextUtils.isEmpty(baseData.getOrder().getHomeAddressPoint()) && !TextUtils.isEmpty(baseData.getOrder().getCompanyAddressPoint())) {
                    String[] homes = baseData.getOrder().getHomeAddressPoint().split(",");
                    OkLocationInfo.LngLat begin = new OkLocationInfo.LngLat(Double.parseDouble(homes[0]), Double.parseDouble(homes[1]));
                    homeLat.location = begin;
                    homeLat.name = baseData.getOrder().getHomeAddressShort();
                    homeLat.address = baseData.getOrder().getHomeAddress();

                    String[] companys = baseData.getOrder().getCompanyAddressPoint().split(",");
                    OkLocationInfo.LngLat company = new OkLocationInfo.LngLat(Double.parseDouble(companys[0]), Double.parseDouble(companys[1]));
                    companyLat.location = company;
                    companyLat.name = baseData.getOrder().getCompanyAddressShort();
                    companyLat.address = baseData.getOrder().getCompanyAddress();
                    if (editMode ==CREATE_ORDER) {
                        // The estimate date is built as "yyyyMM" from currentDate, then the first
                        // booked day (if the order exists) or the first work day, then the morning
                        // time. For example "08" and "07:30" parse as the 8th of the month at
                        // 07:30.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH:mm");
                        String[] days;
                        if (mBaseData.isCreated()) {
                            days = baseData.getOrder().getBookingDays().split(",");
                        }else {
                            days = baseData.getWorkDays().split(",");
                        }
                        String useDate = new SimpleDateFormat("yyyyMM").format(currentDate.getTime()) + days[0] + baseData.getOrder().getUseCarTime1();
                        try {
                            useOrderPresenter.fetchEstimatePrice(begin, company, simpleDateFormat.parse(useDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Outside create mode no new estimate is fetched. The saved per-trip
                        // amount is stored for the saved group, so later submits and re-estimates
                        // can send it.
                        priceMap.clear();
                        priceMap.put(baseData.getOrder().getGroupId(),baseData.getOrder().getDetailEstimatedAmount());
                    }
                }
            }
        }
    }

    @Override
    public void refreshPrice(EstimateFeeResponse feeResponse) {
        // For each car row, finds the estimate list whose first entry has the same group id. The
        // row price is the per-trip amount times the selected days times 2, one for each of the
        // two daily times. For example 30.5 with 10 days gives "610.0". The per-trip amount goes
        // into priceMap.
        priceMap.clear();
        estimatedDistance =feeResponse.mileage;
        for (int i = 0; i < carTypeList.size(); i++) {
            for (List<EstimatedInfoResponse> list : feeResponse.estimated) {
                if (Integer.parseInt(list.get(0).groupId) == carTypeList.get(i).getGroupId()) {
                    carTypeList.get(i).setPrice((Double.valueOf(list.get(0).amount) * showDateList.size() * 2) + "");
                    priceMap.put(carTypeList.get(i).getGroupId(), list.get(0).amount);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshPriceUpdate(VarnishUserOrderFeeBean feeResponse) {
        // Applies the server's order-based total to every row (outside create mode there is one)
        // and stores its per-trip amount under each row's group.
        priceMap.clear();
        estimatedDistance = feeResponse.getEstimatedDistance();
        for (int i = 0; i < carTypeList.size(); i++) {
            carTypeList.get(i).setPrice(feeResponse.getEstimatedAmount());
            priceMap.put(carTypeList.get(i).getGroupId(), feeResponse.getDetailEstimatedAmount());

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills showDateList from the month's work days when no order exists, or from the order's
     * booking days when one does. Each day string is appended as given after a zero-padded month,
     * for example month 3 and "07" give "yyyy-03-07". An empty source leaves the list unchanged.
     */
    private void getDefaultDateList(VarnishUseOrderBaseBean baseData) {
        if (!baseData.isCreated()) {
            if (!TextUtils.isEmpty(baseData.getWorkDays())) {
                showDateList.clear();
                String[] workDays = baseData.getWorkDays().split(",");
                int month = currentDate.get(Calendar.MONTH)+1;
                int year = currentDate.get(Calendar.YEAR);
                for (int i = 0; i < workDays.length; i++) {
                        if (month < 10) {
                            showDateList.add(year+"-0" + month + "-" + workDays[i]);
                        } else {
                            showDateList.add(year+"-" + month + "-" + workDays[i]);
                        }
                }

            }
        } else {
            if (baseData.getOrder() != null && !TextUtils.isEmpty(baseData.getOrder().getBookingDays())) {
                showDateList.clear();
                String[] workDays = baseData.getOrder().getBookingDays().split(",");
                int month = currentDate.get(Calendar.MONTH)+1;
                int year = currentDate.get(Calendar.YEAR);
                for (int i = 0; i < workDays.length; i++) {
                    if (month < 10) {
                        showDateList.add(year+"-0" + month + "-" + workDays[i]);
                    } else {
                        showDateList.add(year+"-" + month + "-" + workDays[i]);
                    }
                }
            }
        }
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {

    }

    @Override
    public void showCommitError(String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.show(this, error);
        }
    }

    @Override
    public void showCommitErrorFinish(String error) {
        // The screen closes only when there is a non-empty message to show.
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.show(this, error);
            finish();
        }
    }

    @Override
    public void showAccountNoMoney(String error) {

    }

    @Override
    public void showCanNotSelectDriver(String error) {

    }

    @Override
    public void showAlertDriverPay(String error, Runnable whenRunnable) {

    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }

    @Override
    public void gotoOrderPending(OrderResult orderResult) {

    }

    @Override
    public void refreshPayFlag() {

    }

    /**
     * Re-estimates once the inputs pass the quiet check. Creating asks for an estimate between the
     * two locations at the first selected day (in selection order) and the morning time. Other
     * modes send the full order bean with orderNo. The flag is true from time and address changes
     * and false from day toggles and car list refreshes. If no day is selected, every row's price
     * is reset to "0".
     */
    private void requestPrice(boolean isEstimated) {
        if (isAllIn(false)) {
            if (editMode == CREATE_ORDER){
                String searchDate = showDateList.get(0) + " " + textAttendanceTime.getText().toString();
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    useOrderPresenter.fetchEstimatePrice(homeLat.location, companyLat.location, simpleDateFormat.parse(searchDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                VarnishUseOrderBaseBean baseBean = new VarnishUseOrderBaseBean();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
                VarnishUseOrderDeatilBean bean = new VarnishUseOrderDeatilBean();
                bean.setBookingMonth(simpleDateFormat.format(currentDate.getTime()));
                String day = showDateList.get(0).substring(showDateList.get(0).length() - 2, showDateList.get(0).length());
                for (int i = 1; i < showDateList.size(); i++) {
                    day = day + "," + showDateList.get(i).substring(showDateList.get(i).length() - 2, showDateList.get(i).length());
                }
                bean.setBookingDays(day);
                bean.setUseCarTime1(textAttendanceTime.getText().toString());
                bean.setUseCarTime2(textClosingTime.getText().toString());
                bean.setGroupId(adapter.getCurrentType());
                bean.setDetailEstimatedAmount(""+priceMap.get(bean.getGroupId()));
                bean.setHomeAddressPoint(homeLat.location.mLongitude + "," + homeLat.location.mLatitude);
                bean.setCompanyAddressPoint(companyLat.location.mLongitude + "," + companyLat.location.mLatitude);
                // True when the morning time or an address changed, false when a day was toggled
                // or the car list was refreshed.
                bean.setEstimatedFlag(isEstimated);
                bean.setEstimatedDistance(estimatedDistance);
                baseBean.setOrder(bean);
                useOrderPresenter.fetchEstimatePriceByOrderNo(orderNo,baseBean);
            }
        } else {
            if (showDateList.size() == 0) {
                for (int i = 0; i < carTypeList.size(); i++) {
                    carTypeList.get(i).setPrice("0");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks in a fixed order: at least one day, morning time, evening time, times not equal, home
     * address, company address, then a car list and a chosen type. With isShow false, the
     * evening-time and car checks are skipped, so a price can be estimated before those are set.
     * Equal times are reported with a toast whichever way isShow is set.
     */
    private boolean isAllIn(boolean isShow) {
        if (showDateList != null && showDateList.size() != 0) {
            if (TextUtils.isEmpty(textAttendanceTime.getText().toString())) {
                if (isShow) {
                    ToastUtil.show(this, getString(R.string.text_varnish_choice_attentime));
                }
                return false;
            }
            if (isShow) {
                if (TextUtils.isEmpty(textClosingTime.getText().toString())) {
                    ToastUtil.show(this, getString(R.string.text_varnish_choice_closing_time));
                    return false;
                }
            }

            if (textClosingTime.getText().toString().equals(textAttendanceTime.getText().toString())) {
                ToastUtil.show(this, getString(R.string.text_varnish_up_down_time_same));
                return false;
            }

            if (TextUtils.isEmpty(textHomeAddress.getText().toString())) {
                if (isShow) {
                    ToastUtil.show(this, getString(R.string.text_varnish_choice_home_address));
                }
                return false;
            }

            if (TextUtils.isEmpty(textCompanyAddress.getText().toString())) {
                if (isShow) {
                    ToastUtil.show(this, getString(R.string.text_varnish_choice_company_address));
                }
                return false;
            }

            if (isShow) {
                if (carTypeList == null || carTypeList.size() == 0) {
                    ToastUtil.show(this, getString(R.string.text_varnish_choice_no_car_type));
                    return false;
                }
                if (adapter.getCurrentType() == -1) {
                    ToastUtil.show(this, getString(R.string.text_varnish_choice_car_type));
                    return false;
                }
            }
        } else {
            if (isShow) {
                ToastUtil.show(this, getString(R.string.text_varnish_choice_use_time));
            }
            return false;
        }

        return true;
    }

    /**
     * Resets the time and address fields and the car selection and list when the month changes.
     * Callers clear showDateList separately.
     */
    private void clearShowData() {
        textAttendanceTime.setText("");
        textClosingTime.setText("");
        textHomeAddress.setText("");
        textCompanyAddress.setText("");
        adapter.clearHasType();
        adapter.setCurrentType(-1);
        adapter.choiceCarType(-1,false);
        carTypeList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Decides whether leaving the month needs confirmation. A created order never does. Without a
     * saved order, any filled field or chosen type counts as a change. With one, each field is
     * compared to the saved value, and the type counts only when one is chosen and it differs.
     * Days are then compared to the work days by count and by two-digit suffix: for example work
     * days "03,04" against keys ending "03" and "05" count as a change.
     */
    private boolean isChangeNotSave() {
        if (mBaseData.isCreated()){
            return false;
        }
        if (mBaseData.getOrder() == null ) {
            if (!TextUtils.isEmpty(textAttendanceTime.getText().toString())){
                return true;
            }
            if (!TextUtils.isEmpty(textClosingTime.getText().toString())){
                return true;
            }
            if (!TextUtils.isEmpty(textHomeAddress.getText().toString())){
                return true;
            }
            if (!TextUtils.isEmpty(textCompanyAddress.getText().toString())){
                return true;
            }
            if (adapter.getCurrentType() != -1){
                return true;
            }
            String[] workDays = mBaseData.getWorkDays().split(",");
            if (workDays.length !=showDateList.size()){
                return true;
            }
            for (int i= 0; i < workDays.length ;i++) {
                boolean isFind = false;
                for (int ii = 0;ii < showDateList.size();ii++){
                    if (workDays[i].equals(showDateList.get(ii).substring(showDateList.get(ii).length() - 2, showDateList.get(ii).length()))){
                        isFind = true;
                    }
                }
                if (!isFind){
                    return true;
                }
            }
        } else {
            if (!textAttendanceTime.getText().toString().equals(mBaseData.getOrder().getUseCarTime1())) {
                return true;
            }
            if (!textClosingTime.getText().toString().equals(mBaseData.getOrder().getUseCarTime2())) {
                return true;
            }
            if (!textHomeAddress.getText().toString().equals( mBaseData.getOrder().getHomeAddressShort())) {
                return true;
            }
            if (!textCompanyAddress.getText().toString().equals(mBaseData.getOrder().getCompanyAddressShort())) {
                return true;
            }
            if (adapter.getIsHasType() && adapter.getCurrentType() != mBaseData.getOrder().getGroupId() && adapter.getCurrentType() !=-1){
                return true;
            }

            String[] workDays = mBaseData.getWorkDays().split(",");
            if (workDays.length !=showDateList.size()){
                return true;
            }
            for (int i= 0; i < workDays.length ;i++) {
                boolean isFind = false;
                for (int ii = 0;ii < showDateList.size();ii++){
                    if (workDays[i].equals(showDateList.get(ii).substring(showDateList.get(ii).length() - 2, showDateList.get(ii).length()))){
                        isFind = true;
                    }
                }
                if (!isFind){
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void refreshCarList(VarnishUseOrderBaseBean baseBean) {
        // An empty or missing list is ignored. Otherwise the selection is reset, the new list is
        // shown and the price is re-estimated quietly.
        if (baseBean.getCarNumList() != null && baseBean.getCarNumList().size() > 0) {
            carTypeList.clear();
            adapter.clearHasType();
            adapter.setCurrentType(-1);
            adapter.choiceCarType(-1,false);
            carTypeList.addAll(baseBean.getCarNumList());
            adapter.notifyDataSetChanged();
            requestPrice(false);
        }
    }

    @Override
    public void showAlertDialog(String error) {
        // The screen closes once the user acknowledges the message.
        DialogHelper.showSimpleDialogRes(getContext(), error, R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
               dialog.dismiss();
               finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check modes reload the order each time the screen resumes, so returning from an edit
        // shows the updated data.
        if (editMode == CHECK_ORDER || editMode == CHECK_CAN_CANCEL){
            useOrderPresenter.getOrderData(orderNo);
        }
    }
}
