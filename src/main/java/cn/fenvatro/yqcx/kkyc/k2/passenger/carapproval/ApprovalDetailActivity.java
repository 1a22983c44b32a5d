/*
 * Shows one car-use approval request and lets the viewer agree to it or refuse it. A caller
 * launches it through start, which puts the bill number and id into the bundle and stores the
 * button-visibility flag in a static field. parseBundle reads the bundle back, initObjects creates
 * the presenter and initData asks the presenter to load the detail, so initObjects must run before
 * initData. The presenter answers through the View2 callbacks: loading state changes,
 * showDetailData to fill the screen, and hideBtnLayout. showDetailData also keeps the rental
 * dates, which showSelectedDays draws on a calendar when the service type text is tapped.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.ApprovalDetailBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter.ApprovalDetailContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter.ApprovalDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DialogUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.InputCharUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.OnSingleClickListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.roundview.RoundTextView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.threeten.bp.LocalDate;

public class ApprovalDetailActivity extends BaseActivityWithUIStuff implements ApprovalDetailContract.View2 {

    /**
     * Row kinds passed to addTravel; only their distinctness matters, because they are switch keys
     * that choose each row's icon and connector lines.
     */
    private static final int STARTADDRESS = 1001;
    private static final int ENDADDRESS = 1002;
    private static final int MIDDLEADDRESS = 1003;

    private View mBack;
    private TextView orderNumText;
    private TextView serverTypeText;
    private TextView carTypeText;
    private TextView carNumText;
    private TextView applicantText;
    private TextView applyCompany;
    private TextView passengerNumText;
    private TextView applyTimeText;
    private TextView wayTypeText, bookTime;
    private TextView priceText;
    private TextView thingText;
    private RoundTextView refuseBtn;
    private RoundTextView agreeBtn;
    private LinearLayout travelLayout;
    private LinearLayout customLayout;
    private LinearLayout btnLayout;
    private LoadingLayout mLoadingLayout;
    private RelativeLayout layoutDriverMeal; // 司机餐食布局
    private TextView driverMealText; // 司机餐食
    private View viewLine;

    private EditText editRefuse;

    private ApprovalDetailPresenter mPresenter;

    /**
     * Bill number and numeric id from the launching bundle; the id is sent to the presenter as a
     * string for loading, agreeing and refusing.
     */
    private String billNo = "";
    private int ID;

    /**
     * Static, so every instance shares it: start sets it before launching, and findViews and
     * showDetailData read it. The most recent start call therefore decides whether the agree and
     * refuse buttons show and whether the refuse reason can be edited.
     */
    private static boolean isVisibility = false;

    private RelativeLayout titleLayout;
    private ScrollView scrollView;
    private TextView airText;
    private RelativeLayout airLayout;
    private TextView trainText;
    private RelativeLayout trainLayout;
    private TextView passengerText;
    private TextView commentText;
    private RelativeLayout commentLayout;
    private ImageView imageApplyPersonPhone;
    private TextView textApplyPersonPhone;

    /**
     * Launches in view mode by passing false for isVisibility, so the action buttons stay hidden
     * and the reason field is read-only.
     */
    public static void start(Context context, String billNo, int id, boolean needsLogin) {
        start(context, billNo, id, false, needsLogin);
    }

    public static void start(Context context, String billNo, int id, boolean isVisibility, boolean needsLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("billNo", billNo);
        bundle.putInt("id", id);
        // Stored in a static field rather than in the bundle, so it has to be written before the
        // activity reads it in findViews.
        ApprovalDetailActivity.isVisibility = isVisibility;
        ActivityLauncher.startActivity(context, ApprovalDetailActivity.class, needsLogin, bundle);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_approval_detail;
    }

    @Override
    protected void findViews() {
        mBack = findViewById(R.id.iv_approval_back);
        orderNumText = (TextView) findViewById(R.id.car_approval_detail_order);
        serverTypeText = (TextView) findViewById(R.id.car_approval_detail_type);
        carTypeText = (TextView) findViewById(R.id.tv_detail_car_type);
        carNumText = (TextView) findViewById(R.id.tv_detail_use_num);
        applicantText = (TextView) findViewById(R.id.tv_detail_apply_person);
        passengerNumText = (TextView) findViewById(R.id.tv_detail_passenger);
        applyTimeText = (TextView) findViewById(R.id.tv_detail_apply_time);
        wayTypeText = (TextView) findViewById(R.id.tv_detail_ply);
        priceText = (TextView) findViewById(R.id.car_approval_detail_price);
        thingText = (TextView) findViewById(R.id.car_approval_detail_thing);
        refuseBtn = (RoundTextView) findViewById(R.id.btn_car_approval_refuse);
        agreeBtn = (RoundTextView) findViewById(R.id.btn_car_approval_agree);
        travelLayout = (LinearLayout) findViewById(R.id.ll_carapproval_detail_travel);
        customLayout = (LinearLayout) findViewById(R.id.car_approval_detail_custom_layout);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        btnLayout = (LinearLayout) findViewById(R.id.car_approval_operational_layout);
        applyCompany = (TextView) findViewById(R.id.tv_detail_apply_conpany);
        layoutDriverMeal = (RelativeLayout) findViewById(R.id.layout_driver_meal);
        viewLine = findViewById(R.id.layout_line);
        editRefuse = (EditText) findViewById(R.id.et_refuse_reason);
        // The buttons appear only when the activity was launched with isVisibility true; the flag
        // is read here, once, when the views are bound.
        btnLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        // Starts the spinner right away; it ends only when stopLoadingLayout or failLoadingLayout
        // is called.
        startLoadingLayout();
        titleLayout = (RelativeLayout) findViewById(R.id.car_approval_back_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ViewCompat.setElevation(scrollView, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(titleLayout, getResources().getDimension(R.dimen.elevation));
        airText = (TextView) findViewById(R.id.car_approval_air);
        airLayout = (RelativeLayout) findViewById(R.id.car_approval_air_layout);
        bookTime = (TextView) findViewById(R.id.carapproval_book_time);
        trainLayout = (RelativeLayout) findViewById(R.id.car_approval_train_layout);
        trainText = (TextView) findViewById(R.id.car_approval_train);
        passengerText = (TextView) findViewById(R.id.tv_detail_passenger_person);
        commentText = (TextView) findViewById(R.id.car_approval_comment);
        commentLayout = (RelativeLayout) findViewById(R.id.car_approval_comment_layout);
        driverMealText = (TextView) findViewById(R.id.tv_driver_meal);
        // 申请人电话
        imageApplyPersonPhone = (ImageView) findViewById(R.id.image_apply_person_phone);
        textApplyPersonPhone = (TextView) findViewById(R.id.tv_detail_apply_person_phone);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // These keys match the ones written by start; a missing id reads as 0 because
        // Bundle.getInt defaults to 0.
        this.billNo = bundle.getString("billNo");
        this.ID = bundle.getInt("id");
    }

    @Override
    protected void initObjects() {
        // The guard keeps a single presenter if this hook runs again.
        if (mPresenter == null) {
            mPresenter = new ApprovalDetailPresenter(this);
        }
    }

    @Override
    protected void initData() {
        // Depends on mPresenter from initObjects; concatenating an empty string turns the int id
        // into the string the presenter takes.
        mPresenter.loadDetail(billNo, ID + "");
        // Limits the refuse reason to 100 characters, together with the character filter from
        // InputCharUtils.
        editRefuse.setFilters(new InputFilter[]{InputCharUtils.charFilter(), new InputFilter.LengthFilter(100)});
    }

    @Override
    protected void setListener() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 同意申请
        agreeBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Asks for confirmation first. Only the positive action calls setClickAble(false)
                // and sends the approval; the negative action just closes the dialog.
                DialogHelper.showTitledDialog(ApprovalDetailActivity.this, false,
                        true, getString(R.string.carapproval_confirm_title), 3,
                        getString(R.string.carapproval_is_confirm),
                        getString(R.string.carapproval_confirm_pass), getString(R.string.carapproval_confirm_cancel),
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                                setClickAble(false);
                                mPresenter.agreeApprove(ID + "");
                            }
                        }, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        // 拒绝申请
        refuseBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A reason is required: an empty field gets focus and a hint toast instead of a
                // refusal. Only zero length is rejected, so a reason made of spaces passes.
                if (editRefuse.getText().toString().isEmpty()) {
                    editRefuse.requestFocus();
                    showToast(R.string.carapproval_refuse_hint);
                    return;
                }
                mPresenter.refuseApprove(ID + "", editRefuse.getText().toString());
            }
        });

        // 包车显示选择日期
        serverTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless showDetailData has stored at least one rental date.
                showSelectedDays();
            }
        });
    }

    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoadingLayout() {
        mLoadingLayout.failedLoading();
    }

    /**
     * Fills every section from the loaded bean. Route rows and custom-field rows are appended to
     * travelLayout and customLayout without clearing them first, so each call adds another set.
     */
    @Override
    public void showDetailData(ApprovalDetailBean bean) {

        orderNumText.setText(bean.billNo);
        serverTypeText.setText(bean.serviceTypeLabel);
        String carType = "";
        if (bean.groupIds != null) {
            for (ApprovalDetailBean.CarBean car : bean.groupIds) {
                // For two groups named A and B with counts 2 and 1, this builds "Ax2  Bx1  " and
                // keeps the trailing spaces; when groupIds is null the text stays empty.
                carType += car.name + "x" + car.num + "  ";
            }
        }
        carTypeText.setText(carType);

        // Putting the literal first makes the check null-safe; only this service type id reveals
        // the driver meal row and its separator line.
        if ("6".equals(bean.serviceTypeId)) {
            viewLine.setVisibility(View.VISIBLE);
            layoutDriverMeal.setVisibility(View.VISIBLE);
        }
        // Only the exact value Y selects the yes text; null or any other value shows the no text.
        if ("Y".equals(bean.bearDriverSsFee)) {
            driverMealText.setText(getResources().getString(R.string.carapproval_driver_meal_yes));
        } else {
            driverMealText.setText(getResources().getString(R.string.carapproval_driver_meal_no));
        }

        applicantText.setText(bean.applyUserName);
        passengerNumText.setText("乘车人(" + bean.rideNum + "人)");
        // 申请人电话
        textApplyPersonPhone.setText(bean.applyUserPhone);
        // Dial handlers are attached only when the phone is non-empty. Both the number text and
        // the icon open the dialer with the number filled in; ACTION_DIAL does not place the call
        // itself.
        if (!TextUtils.isEmpty(bean.applyUserPhone)) {
            // Copied into a final local so that the anonymous listeners can capture it.
            final String phone = bean.applyUserPhone;
            textApplyPersonPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent dialIntent = new Intent("android.intent.action.DIAL");
                    dialIntent.setData(Uri.parse("tel:" + phone));
                    startActivity(dialIntent);
                }
            });
            imageApplyPersonPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent dialIntent = new Intent("android.intent.action.DIAL");
                    dialIntent.setData(Uri.parse("tel:" + phone));
                    startActivity(dialIntent);
                }
            });
        }
        // Both times come from millisecond values and are formatted by DateUtils with the same
        // pattern.
        applyTimeText.setText(DateUtils.formatMillis(bean.applyCreateDate, "yyyy-MM-dd HH:mm:ss"));
        bookTime.setText(DateUtils.formatMillis(bean.bookingDate, "yyyy-MM-dd HH:mm:ss"));
        applyCompany.setText(bean.businessName);
        editRefuse.setText(bean.rejectReason);
        // In view mode the existing reject reason is still shown, but the field cannot take focus,
        // so it stays read-only.
        if (!isVisibility) {
            editRefuse.setFocusable(false);
        }

        // The flight row, and the train row below, are shown only when their number is non-empty
        // and are hidden explicitly otherwise.
        if (!TextUtils.isEmpty(bean.airlineNo)) {
            airLayout.setVisibility(View.VISIBLE);
            airText.setText(bean.airlineNo);
        } else {
            airLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.trainNo)) {
            trainLayout.setVisibility(View.VISIBLE);
            trainText.setText(bean.trainNo);
        } else {
            trainLayout.setVisibility(View.GONE);
        }

        // 乘车人列表
        if (bean.riderPassengers != null) {
            String passenger = "";
            // Joins the names with commas and adds the position in brackets when there is one.
            // Riders A with position P and B without one give "A(P),B,", which the trim below
            // turns into "A(P),B". When riderPassengers is null the text is not touched.
            for (ApprovalDetailBean.RiderPassengersBean riderPassenger : bean.riderPassengers) {
                passenger += riderPassenger.getRiderName();
                if (!TextUtils.isEmpty(riderPassenger.getPositionName())) {
                    passenger += "(" + riderPassenger.getPositionName() + "),";
                } else {
                    passenger += ",";
                }
            }
            // 去掉末尾的逗号
            if (!passenger.isEmpty()) {
                // The isEmpty check keeps this from calling substring(0, -1) when the rider list
                // is empty.
                passenger = passenger.substring(0, passenger.length() - 1);
            }
            passengerText.setText(passenger);
        }

        wayTypeText.setText(bean.includeBackLabel);

        // Order matters here: the start row comes first, then the waypoints in list order, then
        // the end row, so the connector lines join into one route.
        addTravel(STARTADDRESS, bean.bookingStartAddr);
        if (bean.waypoint != null) {
            for (ApprovalDetailBean.WayPointBean waypoint : bean.waypoint) {
                addTravel(MIDDLEADDRESS, waypoint.addr);
            }
        }
        addTravel(ENDADDRESS, bean.bookingEndAddr);

        // The unit resource string is appended directly after the estimated amount.
        priceText.setText(bean.estimatedAmount + getString(R.string.carapproval_money_unit));
        thingText.setText(bean.applyReasonLabel);
        // 自定义字段
        if (!TextUtils.isEmpty(bean.extend1Label)) {
            // Up to four custom fields are added, each only when its label is non-empty; the
            // content may still be empty.
            addSimpleLabel(bean.extend1Label, bean.extend1);
        }
        if (!TextUtils.isEmpty(bean.extend2Label)) {
            addSimpleLabel(bean.extend2Label, bean.extend2);
        }
        if (!TextUtils.isEmpty(bean.extend3Label)) {
            addSimpleLabel(bean.extend3Label, bean.extend3);
        }
        if (!TextUtils.isEmpty(bean.extend4Label)) {
            addSimpleLabel(bean.extend4Label, bean.extend4);
        }

        if (!TextUtils.isEmpty(bean.comment)) {
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setText(bean.comment);
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.rentalDate)) {
            // Splits a comma-separated list; a value with two entries gives a length of 2, and the
            // service type text gains the select-days suffix with that count. A null or empty
            // value gives a zero-length array, so showSelectedDays returns early.
            rentDates = bean.rentalDate.split(",");
        } else {
            rentDates = new String[0];
        }
        if (rentDates.length > 0) {
            serverTypeText.setText(serverTypeText.getText() + "  " + getResources().getString(R.string.home_several_days_select_days_text, rentDates.length));
        }
    }

    @Override
    public void hideBtnLayout() {
        btnLayout.setVisibility(View.GONE);
    }

    /**
     * Appends one route row and sets its connector lines. A start row hides the line above its
     * icon, an end row hides the lines below, and a middle row keeps both, which joins consecutive
     * rows visually. Any other type sets only the address text.
     */
    private void addTravel(int type, @NonNull String address) {
        View view = View.inflate(this, R.layout.item_car_approval_detail_travel, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fixed row height from the distance_48 dimension replaces the WRAP_CONTENT height given
        // to the constructor.
        params.height = (int) getResources().getDimension(R.dimen.distance_48);
        travelLayout.addView(view, params);
        View topLine = view.findViewById(R.id.view_top_line);
        View bottomLine = view.findViewById(R.id.view_bottom_line);
        View textBottomLine = view.findViewById(R.id.view_text_bottom_line);
        ImageView typeImage = (ImageView) view.findViewById(R.id.address_type_image);
        TextView addrText = (TextView) view.findViewById(R.id.travel_address_text);

        addrText.setText(address);
        switch (type) {
            case STARTADDRESS:
                topLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.icon_get_on_addr);
                break;
            case ENDADDRESS:
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.INVISIBLE);
                textBottomLine.setVisibility(View.INVISIBLE);
                typeImage.setImageResource(R.drawable.icon_get_out_addr);
                break;
            case MIDDLEADDRESS:
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.my_trip_start_address);
                break;
            default:
        }
    }

    /**
     * Appends one label and content row to the custom section; the content may be null.
     */
    private void addSimpleLabel(@NonNull String label, String content) {
        View view = View.inflate(this, R.layout.item_car_approval_detail_custom, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customLayout.addView(view, params);
        TextView labelText = (TextView) view.findViewById(R.id.car_approval_detail_label);
        TextView contentText = (TextView) view.findViewById(R.id.car_approval_detail_content);
        labelText.setText(label);
        contentText.setText(content);
    }

    @Override
    public void setClickAble(boolean isAble) {
    }


    /**
     * Set only in showDetailData; it is null until then, and showSelectedDays treats null as
     * having no dates.
     */
    private String[] rentDates;

    /**
     * 显示所选日期
     */
    private void showSelectedDays() {
        // Covers both the state before any data has loaded and an empty rental list; rentDates[0]
        // below needs at least one entry.
        if (rentDates == null || rentDates.length == 0) {
            return;
        }

        final DialogUtil.PassengerDialog mDialog = new DialogUtil.PassengerDialog(this, R.style.DialogCommonStyle, Gravity.CENTER);
        mDialog.setContentView(R.layout.dialog_day_rent_selected_dates);
        MaterialCalendarView calendarView = (MaterialCalendarView) mDialog.findViewById(R.id.calendarView);
        // Multiple selection mode is needed so that each setDateSelected call adds a day instead
        // of replacing the one before.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        for (int i = 0, size = rentDates.length; i < size; i++) {
            // Each entry must be an ISO local date string; otherwise LocalDate.parse throws
            // DateTimeParseException.
            calendarView.setDateSelected(CalendarDay.from(LocalDate.parse(rentDates[i])), true);
        }
        // Opens the calendar on the month of the first listed date; false turns off smooth
        // scrolling.
        calendarView.setCurrentDate(CalendarDay.from(LocalDate.parse(rentDates[0])), false);
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
        calendarView.setSelectionColor(getResources().getColor(R.color.vc8161d));
        Button commitBt = (Button) mDialog.findViewById(R.id.right_bt);
        commitBt.setText(R.string.btn_sure);
        mDialog.setOkButton(commitBt);
        commitBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Back presses and taps outside are both disabled, so the confirm button is the only way
        // to close the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
