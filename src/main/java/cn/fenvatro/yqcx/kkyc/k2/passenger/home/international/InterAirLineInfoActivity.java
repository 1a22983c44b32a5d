/*
 * Lets the user find a flight by number and date and returns the chosen flight to the caller as an
 * activity result. Typing forces the field to upper case and, once the trimmed text exceeds two
 * characters, shows the switcher. The Done key or a tap on the guide row flips the switcher to its
 * second child and opens the date dialog. Picking a date shows it and posts the number and date to
 * the flight query, and a success response fills mList. The result is set on a single match or on
 * a list tap, or as null from the no-flight text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAirLineResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.widget.InterFlightDateDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ContainsEmojiEditText;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import rx.functions.Action1;

public class InterAirLineInfoActivity extends BaseTitleBarActivityWithUIStuff implements View.OnClickListener
{
    /**
     * Extra key under which the selected flight entity, or null, is sent back to the caller.
     */
    public static final String INTER_AIR_LINE_INFO_RESULT = "inter_air_line_info_result";

    private LinearLayout               mLlNoAirLine;
    private LinearLayout               mTimeLayout;
    private ViewSwitcher               mViewSwitcher;
    private TextView                   mTvNoAirLine;
    private LinearLayout               mLlGuide;
    private TextView                   mTvTime;
    private TextView                   mTvGuide;
    private RecyclerView               mRvInfo;
    private ContainsEmojiEditText      mEtPlaneNum;
    private View                       mInterAirLin;
    private LinearLayout               mAirlinInfo;

    /**
     * Value 3 makes list rows show the arrival suffix; any other value shows the take-off suffix.
     */
    private int                          mServiceType    = 3;
    /**
     * Passed to the date dialog as its end month on every show.
     */
    private int                          mDefaultAddMonth      = 3;
    /**
     * Passed to the date dialog as its start hours on every show.
     */
    private int                          mDefaultAddHour     = 48;
    /**
     * Backs the adapter; each successful query clears and refills it, and editing the number away
     * from the launch number clears it.
     */
    private List<InterAirLineResponse.AirLineEntity> mList = new ArrayList<InterAirLineResponse.AirLineEntity>();
    /**
     * Flight number the activity was launched with; it prefills the field and is compared against
     * later edits.
     */
    private String                       mPlaneNumber;
    private BaseQuickAdapter             mAdapter;
    private TopBarLeftBackAdapter        mTopBarAdapter;
    private InterFlightDateDialog mDataPickerDialog;

    /**
     * defaultTimeMin is stored under delayHour, which parseBundle reads into mDefaultAddHour, so
     * it acts as the dialog's start hours.
     */
    public static void startForResult(Context context, String planeNumber, int defaultTimeMin, int defaultAddMonth, int serviceType, int requestCode)
    {
        Bundle bundle = new Bundle();
        bundle.putString("planeNum", planeNumber);
        bundle.putInt("delayHour", defaultTimeMin);
        //最远查询时间
        bundle.putInt("delayMonth", defaultAddMonth);
        bundle.putInt("serviceType", serviceType);
        // Launched with a request code, so the caller receives the flight under
        // INTER_AIR_LINE_INFO_RESULT.
        ActivityLauncher.startForResult(context, InterAirLineInfoActivity.class, false, bundle, requestCode);
    }

    /**
     * This overload does not set the delay keys, so parseBundle keeps the 48-hour and 3-month
     * defaults.
     */
    public static void startForResult(Context context, int serviceType, int requestCode)
    {
        Bundle b = new Bundle();
        b.putInt("serviceType", serviceType);
        ActivityLauncher.startForResult(context, InterAirLineInfoActivity.class, false, b, requestCode);
    }

    @Override
    protected int getInnerLayoutResId()
    {
        return R.layout.activity_home_inter_air_line_info;
    }

    @Override
    protected void findViews()
    {
        mEtPlaneNum = (ContainsEmojiEditText) findViewById(R.id.home_inter_air_line_num_et);
        mTvNoAirLine = (TextView) findViewById(R.id.home_inter_air_line_no_line_tv);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.home_inter_air_line_view_switcher);
        mTimeLayout = (LinearLayout) findViewById(R.id.home_inter_air_line_time_ll);
        mTvTime = (TextView) findViewById(R.id.home_inter_air_line_time_tv);
        mLlNoAirLine = (LinearLayout) findViewById(R.id.home_inter_air_line_no_line_ll);
        mRvInfo = (RecyclerView) findViewById(R.id.home_inter_air_line_rv);
        mTvGuide = (TextView) findViewById(R.id.home_inter_air_line_num_extra_tv);
        mLlGuide = (LinearLayout) findViewById(R.id.home_inter_air_line_num_extra_ll);
        mInterAirLin = findViewById(R.id.home_inter_air_line);
        mAirlinInfo = (LinearLayout) findViewById(R.id.home_inter_air_order_ll);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle)
    {
        if(bundle != null)
        {
            mPlaneNumber = bundle.getString("planeNum");
            // A missing serviceType reads as 0; missing delay keys keep the field defaults.
            mServiceType = bundle.getInt("serviceType");
            mDefaultAddHour = bundle.getInt("delayHour", mDefaultAddHour);
            mDefaultAddMonth = bundle.getInt("delayMonth", mDefaultAddMonth);
        }
    }

    @Override
    protected void initObjects()
    {
        mTopBarAdapter = new TopBarLeftBackAdapter(this);
        mDataPickerDialog = new InterFlightDateDialog();
        // Shows the picked day as yyyy/MM/dd but queries with yyyy-MM-dd, both taken from
        // calendarDate rather than date; with an empty number field only the label changes.
        mDataPickerDialog.setOnSelectedListener(new InterFlightDateDialog.DateSelectedListener()
        {
            @Override
            public void onDateSelected(Date date, Date calendarDate)
            {
                String time = parseDateToStringFormA(calendarDate);
                mTvTime.setText(time);
                String flightNum = mEtPlaneNum.getText().toString();
                if(!TextUtils.isEmpty(flightNum))
                {
                    String formatDate = parseDateToStringFormB(calendarDate);
                    getFlightInfo(flightNum, formatDate);
                }
            }
        });
    }

    @Override
    protected void initData()
    {
        setTitle(getString(R.string.airline_flight_information));
        mEtPlaneNum.setText(mPlaneNumber);
        mTopbarView.setAdapter(mTopBarAdapter);
        initRecyclerView();
        // Creates mAdapter, which setListener dereferences when it registers the row click.
        initAdapter();
        ViewCompat.setElevation(mAirlinInfo, getResources().getDimension(R.dimen.elevation));
    }

    private void initAdapter()
    {
        mAdapter = new BaseQuickAdapter<InterAirLineResponse.AirLineEntity, BaseViewHolder>(R.layout.adapter_airline_picker_infos, mList)
        {
            @Override
            protected void convert(int position, BaseViewHolder helper, InterAirLineResponse.AirLineEntity item)
            {
                // Each row shows departure to arrival, then formats the arrive time with the
                // month-day resource pattern and splits it on spaces. The first part goes to the
                // day view, and the second part, plus the arrival or take-off suffix, goes to the
                // time view. If arrive does not parse, parseDate returns an empty string, so the
                // day view is set empty and the time view is left untouched.
                helper.setText(R.id.airline_picker_adapter_tv_airline_name, item.flightDep + getString(R.string.airline_time_to) + item.flightArr);
                String time = parseDate(item.arrive, getString(R.string.airline_time_format_month_day));
                String[] split = time.split(" ");
                if(split.length > 0)
                {
                    helper.setText(R.id.airline_picker_adapter_tv_airline_day, split[0]);
                }
                if(split.length > 1)
                {
                    String timeSuffix = mServiceType == 3 ? getString(R.string.airline_arrival) : getString(R.string.airline_take_off);
                    helper.setText(R.id.airline_picker_adapter_tv_airline_time, split[1] + timeSuffix);
                }
            }
        };
        mRvInfo.setAdapter(mAdapter);
    }

    private void initRecyclerView()
    {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvInfo.setLayoutManager(manager);
        mRvInfo.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvInfo.setHasFixedSize(true);
    }

    private void showDataPickerDialog()
    {
        // Skips when the dialog is already up or the activity is destroyed, so repeated taps
        // cannot show it twice or on a dead activity.
        if(mDataPickerDialog == null || mDataPickerDialog.isShowing() || isDestroyed())
        {
            return;
        }
        // The range is reapplied from the bundle values on each show; with the defaults that is
        // start hours 48 and end month 3.
        mDataPickerDialog.setStartHours(mDefaultAddHour);
        mDataPickerDialog.setEndMonth(mDefaultAddMonth);
        mDataPickerDialog.show(getSupportFragmentManager(), "dataPicker");
    }

    @Override
    protected void setListener()
    {
        mTvNoAirLine.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // A row tap returns that entity and finishes the activity.
                InterAirLineResponse.AirLineEntity item = (InterAirLineResponse.AirLineEntity) adapter.getItem(position);
                setResult(item);
            }
        });
        mEtPlaneNum.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                boolean value = false;
                // Only the Done action with non-empty text is consumed; returning false otherwise
                // leaves the key to default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    String planeCode = textView.getText().toString();
                    if(!TextUtils.isEmpty(planeCode))
                    {
                        // Switches to the second child before opening the date dialog, the same as
                        // a tap on the guide row.
                        mViewSwitcher.setDisplayedChild(1);
                        showDataPickerDialog();
                        value = true;
                    }
                }
                return value;
            }
        });
        mTimeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String flightNumber = mEtPlaneNum.getText().toString();
                // The time row needs a flight number first; without one it only shows a hint
                // toast.
                if(TextUtils.isEmpty(flightNumber))
                {
                    showToast(getString(R.string.airline_please_input_airline_num));
                }
                else
                {
                    showDataPickerDialog();
                }
            }
        });
        addSubscribe(RxTextView.textChanges(mEtPlaneNum).subscribe(new Action1()
        {
            @Override
            public void call(Object o)
            {
                onTextChanged((CharSequence) o);
            }

            public void onTextChanged(CharSequence s)
            {
                // Clearing the field hides the time row, the no-flight view and the list.
                if(TextUtils.isEmpty(s))
                {
                    reset();
                }
                // Any edit that differs from the launch number empties the list; when no launch
                // number was given, this subscription never clears it.
                if(!(TextUtils.isEmpty(mPlaneNumber)) && !TextUtils.equals(mPlaneNumber, s))
                {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }

            }
        }));
        addSubscribe(RxTextView.textChanges(mEtPlaneNum).subscribe(new Action1()
        {
            @Override
            public void call(Object o)
            {
                onTextChanged((CharSequence) o);
            }

            public void onTextChanged(CharSequence s)
            {
                // Lower-case input is rewritten in upper case. The setText emits another text
                // change with the upper-case text, which then equals itself, so the rewrite stops
                // after one round.
                String upperPlaneText = s.toString().toUpperCase();
                if(!s.toString().equals(upperPlaneText))
                {
                    mEtPlaneNum.setText(upperPlaneText);
                    mEtPlaneNum.setSelection(s.toString().length());
                }
                // More than two non-blank characters shows the switcher on its first child and
                // echoes the text into mTvGuide, so "CA1" shows it while "CA" hides it.
                if(!TextUtils.isEmpty(mEtPlaneNum.getText().toString().trim()) && mEtPlaneNum.getText().toString().trim().length() > 2)
                {
                    mViewSwitcher.setVisibility(View.VISIBLE);
                    mInterAirLin.setVisibility(View.VISIBLE);
                    if(mViewSwitcher.getDisplayedChild() != 0)
                    {
                        mViewSwitcher.setDisplayedChild(0);
                    }
                    String text = mEtPlaneNum.getText().toString();
                    mTvGuide.setText(text);
                }
                else
                {
                    mViewSwitcher.setVisibility(View.GONE);
                }

            }
        }));
        mLlGuide.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same path as the Done key, but without the non-empty check.
                mViewSwitcher.setDisplayedChild(1);
                showDataPickerDialog();
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        if(view == mTvNoAirLine)
        {
            // The no-flight text returns a null result and finishes.
            setResult(null);
            finish();
        }
    }

    private void reset()
    {
        // Returns the screen to its pre-search state; mList itself is not cleared here.
        mTvTime.setText("");
        showTimeLayout(false);
        mLlNoAirLine.setVisibility(View.GONE);
        mRvInfo.setVisibility(View.GONE);
    }

    private void showTimeLayout(boolean show)
    {
        mTimeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setResult(InterAirLineResponse.AirLineEntity data)
    {
        if(data != null)
        {
            // The arrive time is rewritten in place to the no-seconds resource format before being
            // returned, and it becomes an empty string if it does not parse.
            data.arrive = parseDate(data.arrive, getString(R.string.airline_time_no_second_format));
        }
        Intent i = new Intent();
        i.putExtra(INTER_AIR_LINE_INFO_RESULT, data);
        // A null entity still yields RESULT_OK, with a null extra.
        setResult(RESULT_OK, i);
        finish();
    }

    private void noSearchAirline()
    {
        mLlNoAirLine.setVisibility(View.VISIBLE);
        mRvInfo.setVisibility(View.GONE);
    }

    private void showAirlineInfoList()
    {
        mLlNoAirLine.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        mRvInfo.setVisibility(View.VISIBLE);
    }

    private void notifyInfoList(InterAirLineResponse response)
    {
        // Copies response.data into mList and picks the outcome by count: none shows the no-flight
        // view, exactly one is returned at once without showing the list, and two or more are
        // listed for the user to choose.
        mList.clear();
        for(InterAirLineResponse.AirLineEntity interAirLineEntity : response.data)
        {
            mList.add(interAirLineEntity);
        }
        if(mList.size() == 0)
        {
            noSearchAirline();
        }
        else if(mList.size() == 1)
        {
            setResult(mList.get(0));
        }
        else if(mList.size() > 1)
        {
            showAirlineInfoList();
        }
    }

    /**
     * 查询航班信息
     */
    private void getFlightInfo(String planeCode, String formatDate) {
        // Posts the number and the yyyy-MM-dd date; a progress dialog opens in onBefore and closes
        // in onAfter.
        PostRequest request = PaxOk.post(ApiUrls.pickFlightQueryUrl())
                .params("flightnumber", planeCode)
                .params("flightdate", formatDate);
                request.execute(new JsonBeanCallback<InterAirLineResponse>(this) {
                    @Override
                    public void onSuccess(InterAirLineResponse response, Call call, Response httpResponse) {
                        // A null body is treated as no flights found.
                        if (response == null) {
                            noSearchAirline();
                            return;
                        }
                        switch (response.responseCode) {
                            case 100000:
                                //正确响应
                                notifyInfoList(response);
                                break;
                            default:
                                // Any other code shows the server's message in a dialog and leaves
                                // the current view as it is; without a message it falls back to
                                // the no-flight view.
                                if (!TextUtils.isEmpty(response.responseMessage)) {
                                    DialogHelper.showTitleDialogRes(InterAirLineInfoActivity.this.getContext(), R.string.home_txt_tip,
                                            response.responseMessage, R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                                                @Override
                                                public void onClick(SYDialog phoneError, int id) {
                                                    phoneError.dismiss();
                                                }
                                            });
                                } else {
                                    noSearchAirline();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                    }

                    @Override
                    public void onAfter(InterAirLineResponse response, Exception e) {
                        super.onAfter(response, e);
                        closePDialog();
                    }
                });
    }

    private String parseDateToStringFormA(Date date)
    {
        return DateUtils.format(date, "yyyy/MM/dd");
    }

    private String parseDateToStringFormB(Date date)
    {
        return DateUtils.format(date, "yyyy-MM-dd");
    }

    private String parseDate(String time, String target)
    {
        // Reads time as yyyy-MM-dd HH:mm:ss and re-emits it with the target pattern; unparseable
        // input yields an empty string instead of an exception.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatTime = "";
        try
        {
            Date date = simpleDateFormat.parse(time);
            simpleDateFormat = new SimpleDateFormat(target);
            formatTime = simpleDateFormat.format(date);
        }
        catch(ParseException e)
        {
        }
        return formatTime;
    }
}
