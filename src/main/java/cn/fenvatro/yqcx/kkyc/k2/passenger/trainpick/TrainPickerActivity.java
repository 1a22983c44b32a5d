/*
 * Lets a passenger enter a train number and an arrival date, looks the train up on the server, and
 * returns the confirmed train to the calling screen as an activity result. The overridden hooks
 * set things up: parseBundle reads the service type and any prefilled number, initObjects builds
 * three reusable dialogs, initData loads the open status and the saved history, and setListener
 * wires the input. A number goes through the date dialog to requestTrainInfo and then
 * notifyInfoList, which either validates a single match in checkInValide or first shows a list to
 * choose from. checkInValide then ends in a toast, a confirm dialog or the confirmation dialog,
 * and setResult finishes the screen. Recent train numbers are kept per service type in a greenDAO
 * table and shown while the input field is empty.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.TrainEntityDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.adapter.TrainHistoryAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.data.TrainEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.data.TrainStatusResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.widget.SureTrainInfoDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.widget.TrainDataDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.widget.TrainPickerDataDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.KeyboardUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.GetRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class TrainPickerActivity extends BaseTitleBarActivityWithUIStuff {
    private static final String HLZH_CODE = "1";
    private static final String REQUEST_SUCCESS = "0";
    /**
     * The string codes from 260 to 266 are compared with the returnCode of a server train entity,
     * in checkInValide and handInternalTrain.
     */
    public static final String TRAIN_EXPECT_BEFORE_CURR_TIME = "261";
    public static final String CURR_CITY_INTER_USECAR_SERVICE_NO_OPEN = "266";
    public static final String TRAIN_CANCEL = "262";
    public static final String INTERNATIONAL_TRAIN_LESS_THAN_TWELVE_HOURS = "265";
    /**
     * Bundle keys for the result Intent: the chosen train as a Parcelable, and whether the user
     * chose to go on despite the already-arrived warning.
     */
    public static final String TRAIN_INFO_RESULT_IS_INVALIDE = "train_info_result_is_invalide";
    public static final String TRAIN_NORMAL = "0";
    public static final String TRAIN_FACT_BEFORE_CURR_TIME = "260";
    public static final String TERMINAL_INVALIDE = "263";
    public static final String TRAIN_INFO_RESULT = "train_info_result";
    /**
     * Compared with internationalType: handInternalTrain tests for INTERNATIONAL_TRAIN, and
     * setResult reformats times only when the type equals 0.
     */
    public static final int DOMESTIC_TRAIN = 0;
    public static final int INTERNATIONAL_TRAIN = 1;
    private LinearLayout mLLFlightInfo;
    private LinearLayout mLlHLZH;
    private EditText mNumEdit;
    private TextView mTvDeleteFlightInfoNum;
    private TextView mTvTime;
    private RecyclerView mHistoryList;
    private LinearLayout mLlHistory;
    private TextView mGuideText;
    private TrainHistoryAdapter mHistoryAdapter;
    private List<TrainEntity> mHistoryData;
    private ImageView mIvHLZHTip;
    private TextView mTvHLZHTip;
    private TrainPickerDataDialog mDataPickerDialog;
    private TrainDataDialog mFlightDataDialog;
    private SureTrainInfoDialog mSureTrainInfoDialog;
    /**
     * The number last committed to the date picker, or the prefilled number. updateUI compares the
     * current text with it to decide whether the date row must be reset, and the empty-field
     * branch clears it.
     */
    private String mTrainNumber;
    /**
     * Defaults to 11 when the bundle lacks the key. Type 11 turns on the extra code checks, 30
     * turns on the city-service check in setResult, and 30 or 31 accept a train that has already
     * arrived.
     */
    private int mServiceType;
    private TextView mTvChoiceTrainCity;
    private TextView mTvTitle;
    private View mGuideTextBelowLine;
    private View mVFlightNumBelow;
    private View mVFlightTimeBelow;
    /**
     * Set to true once the multi-result list dialog is shown, and false when a query yields zero
     * or one train. Cancelling the confirmation dialog reopens the keyboard only while it is
     * false.
     */
    private boolean isGTOne = false;


    /**
     * Stores the number under "planeNumber", which parseBundle reads back into mTrainNumber. It
     * reports a click with suffix "120" before launching for a result under requestCode.
     */
    static public void start(Context context, String flightNumber, int serviceType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("planeNumber", flightNumber);
        bundle.putInt("serviceType", serviceType);
        EventTracker.reportClick(context, OrderCodes.getCodeWithSuffix(serviceType, "120"));
        ActivityLauncher.startActivity(context, TrainPickerActivity.class, false, bundle, requestCode);
    }

    /**
     * Same launch without a number, so mTrainNumber stays null and initData's setText(null) leaves
     * the field empty.
     */
    static public void start(Context context, int serviceType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceType", serviceType);
        EventTracker.reportClick(context, OrderCodes.getCodeWithSuffix(serviceType, "120"));
        ActivityLauncher.startActivity(context, TrainPickerActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // With a null bundle, mServiceType keeps the int default 0 and mTrainNumber stays null.
        if (null != bundle) {
            mServiceType = bundle.getInt("serviceType", 11);
            mTrainNumber = bundle.getString("planeNumber");
        }
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_train_picker;
    }

    @Override
    protected void findViews() {
        mNumEdit = (EditText) findViewById(R.id.train_picker_et_num);
        mTvDeleteFlightInfoNum = (TextView) findViewById(R.id.tv_delete_flight_info_num);
        mTvTime = (TextView) findViewById(R.id.train_picker_tv_time);
        mHistoryList = (RecyclerView) findViewById(R.id.train_picker_history_list);
        mLlHistory = (LinearLayout) findViewById(R.id.train_picker_history_ll);
        mGuideText = (TextView) findViewById(R.id.train_picker_et_num_extra);
        mLlHLZH = (LinearLayout) findViewById(R.id.train_picker_hlzh_ll);
        mTvHLZHTip = (TextView) findViewById(R.id.train_picker_hlzh_tv);
        mIvHLZHTip = (ImageView) findViewById(R.id.train_picker_hlzh_iv);
        mTvChoiceTrainCity = (TextView) findViewById(R.id.tv_choice_train_city);
        mLLFlightInfo = (LinearLayout) findViewById(R.id.ll_flight_info);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mGuideTextBelowLine = findViewById(R.id.v_train_picker_et_num_extra_below_line);
        mVFlightNumBelow = findViewById(R.id.v_flight_num_below);
        mVFlightTimeBelow = findViewById(R.id.v_flight_time_below);
        // Elevation is set here because the info container has only just been looked up.
        initElevation();
    }

    private void initElevation() {
        ViewCompat.setElevation(mLLFlightInfo, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void initObjects() {
        // Each dialog is built once and reused. The show methods skip the call while a dialog is
        // already showing.
        initTrainPickerDataDialog();
        initTrainFlightDataDialog();
        initSureFlightInfoDialog();
    }

    private void initTrainPickerDataDialog() {
        // Reads mServiceType, so parseBundle must have run before this.
        mDataPickerDialog = TrainPickerDataDialog.newInstance(mServiceType);
        mDataPickerDialog.setOnSelectedListener(new OnSelectedListener<Date>() {
            @Override
            public void onSelected(Date object) {
                pickDate(object);
            }

            public void pickDate(Date date) {
                // The label uses a display pattern, while the request below sends the same date as
                // yyyy-MM-dd.
                mTvTime.setText(DateUtil.format(date, "yyyy年MM月dd日"));
                String flightNu = mNumEdit.getText().toString();
                // With an empty field, picking a date only fills the label and sends no query.
                if (!TextUtils.isEmpty(flightNu)) {
                    requestTrainInfo(flightNu, DateUtil.format(date, "yyyy-MM-dd"));
                }
                EventTracker.reportClick(TrainPickerActivity.this, OrderCodes.getCodeWithSuffix(mServiceType, "112"));
            }
        });
    }


    private void initTrainFlightDataDialog() {
        mFlightDataDialog = TrainDataDialog.newInstance();
        mFlightDataDialog.setOnSelectedListener(new OnSelectedListener<TrainResponse.TrainEntity>() {
            @Override
            public void onSelected(TrainResponse.TrainEntity object) {
                // A train picked from the list dialog goes through the same validation as a single
                // search result.
                checkTrainEntity(object);
            }

            public void checkTrainEntity(TrainResponse.TrainEntity trainEntity) {
                checkInValide(trainEntity);
            }
        });
    }

    private void initSureFlightInfoDialog() {
        mSureTrainInfoDialog = SureTrainInfoDialog.newInstance();
        mSureTrainInfoDialog.setOnClickSureListener(new SureTrainInfoDialog.SureListener() {
            @Override
            public void onSure(TrainResponse.TrainEntity trainEntity) {
                // The confirmation passes false for the invalid flag, because this path never went
                // through the already-arrived confirm dialog.
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "130"));
                setResult(trainEntity, false);
            }
        });
        mSureTrainInfoDialog.setOnClickCancelListener(new SureTrainInfoDialog.CancelListener() {
            @Override
            public void onCancel() {
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "188"));
                // After the user chose from the multi-result list, cancelling leaves the keyboard
                // closed. Otherwise it reopens so the number can be edited.
                if (!isGTOne) {
                    openSoftInput();
                }
            }
        });
    }

    private void openSoftInput() {
        KeyboardUtils.showSoftInput(this.getContext());
    }

    @Override
    protected void initData() {
        mNumEdit.setText(mTrainNumber);
        if (!TextUtils.isEmpty(mTrainNumber)) {
            // The caret moves to the end, and both separator lines are hidden for a prefilled
            // number.
            mNumEdit.setSelection(mTrainNumber.length());
            mVFlightNumBelow.setVisibility(View.GONE);
            mVFlightTimeBelow.setVisibility(View.GONE);
        }
        initHeader();
        initTrainStatus();
        initHistoryRecycleView();
        initHistoryAdapter();
        initHistoryFromDB();
    }

    private void initTrainStatus() {
        // Posts the login token and app version name. The callback shows the progress dialog in
        // onBefore and closes it in onAfter, whatever the outcome.
        PostRequest<TrainStatusResponse> request = PaxOk.post(ApiUrls.fightOpenStatusUrl())
                .params("token", LoginManager.getToken())
                .params("car-vs", PaxApplication.preferences.getVersionName());

        request.execute(new JsonBeanCallback<TrainStatusResponse>(getContext()) {
            @Override
            public void onSuccess(TrainStatusResponse trainStatusResponse, Call call, Response response) {
                handleTrainStatusResponse(trainStatusResponse, call, response);
            }

            public void handleTrainStatusResponse(TrainStatusResponse trainStatusResponse, Call call, Response response) {
                handSucessData(trainStatusResponse);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(TrainStatusResponse trainStatusResponse, Exception e) {
                finishTrainStatusRequest(trainStatusResponse, e);
            }

            public void finishTrainStatusRequest(TrainStatusResponse trainStatusResponse, Exception e) {
                super.onAfter(trainStatusResponse, e);
                closePDialog();
            }
        });
    }

    private void handSucessData(TrainStatusResponse trainStatusResponse) {
        // The row is made visible only when code is "0" and isOpen is "1". The bundled drawable
        // serves as placeholder and error image, so a failed image load still shows an icon.
        if (null != trainStatusResponse && REQUEST_SUCCESS.equals(trainStatusResponse.code)) {
            String isOpen = trainStatusResponse.isOpen;
            if ("1".equals(isOpen)) {
                mLlHLZH.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(trainStatusResponse.fightUrl)) {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.icon_airline_hlzh).error(R.drawable.icon_airline_hlzh);
                    GlideImageLoader.load(getContext(), trainStatusResponse.fightUrl, mIvHLZHTip, requestOptions);
                }
            }
        }
    }

    private void initHistoryRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHistoryList.setLayoutManager(linearLayoutManager);
        mHistoryList.addItemDecoration(new LineItemDecoration(getContext()));
        mHistoryList.setHasFixedSize(true);
    }

    private void initHistoryAdapter() {
        // This list is handed to the adapter. Later code changes this same list and then calls
        // notifyDataSetChanged to refresh the view.
        mHistoryData = new ArrayList<>();
        mHistoryAdapter = new TrainHistoryAdapter(mHistoryData);
        mHistoryAdapter.bindToRecyclerView(mHistoryList);
    }

    private void initHistoryFromDB() {
        List<TrainEntity> list = null;
        try {
            TrainEntityDao planeDao = GreenDaoManager.getInstance().getSession().getTrainEntityDao();
            QueryBuilder<TrainEntity> builder = planeDao.queryBuilder();
            // Rows are filtered by the current service type and ordered by descending Id, so index
            // 0 is the newest entry.
            Query<TrainEntity> query = builder.where(TrainEntityDao.Properties.ServiceType.eq(mServiceType))
                    .orderDesc(TrainEntityDao.Properties.Id).build();
            list = query.list();
            int size = list.size();
            // keep at most five history entries, dropping the rest from the database
            if (size >= 5) {
                // With 7 rows, subList(5, 7) deletes the two oldest and rows 0 to 4 are kept. With
                // exactly 5 rows the deleted sublist is empty.
                planeDao.deleteInTx(list.subList(5, size));
                list = list.subList(0, 5);
            }
        } catch (Exception e) {
            // If the lookup throws before list is assigned, list stays null and the history stays
            // empty.
            e.printStackTrace();
        }
        if (null != list) {
            mHistoryData.addAll(list);
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        mNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int position, KeyEvent event) {
                // On the Done action, an empty field closes the screen. A trimmed number of at
                // most 10 characters (for example "K1234", length 5) opens the date picker and
                // consumes the event. A longer one shows an error toast and leaves the event
                // unconsumed.
                boolean consume = false;
                if (position == EditorInfo.IME_ACTION_DONE) {
                    String flightNum = v.getText().toString();
                    if (!TextUtils.isEmpty(flightNum)) {
                        if (flightNum.trim().length() <= 10) {
                            showTrainPickerDataDialog();
                            consume = true;
                        } else {
                            showToast(R.string.train_input_flight_num_error);
                        }
                    } else {
                        finish();
                    }
                }
                return consume;
            }
        });
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date row only opens the picker once a number has been typed. Otherwise it
                // prompts for one.
                String flightNu = mNumEdit.getText().toString();
                if (!TextUtils.isEmpty(flightNu)) {
                    showTrainPickerDataDialog();
                } else {
                    showToast(getString(R.string.train_please_input_train_num));
                }
            }
        });
        // Every text change, including the uppercase rewrite that updateUI makes itself, runs
        // updateUI. addSubscribe hands the subscription to the base activity.
        addSubscribe(RxTextView.textChanges(mNumEdit).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onNumberTextChanged(charSequence);
            }

            public void onNumberTextChanged(CharSequence charSequence) {
                updateUI();
            }
        }));
        mGuideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked on the trimmed text. The guide text is only visible for more
                // than two characters, so this click cannot arrive with an empty field.
                String flightingNumberStr = mNumEdit.getText().toString().trim();
                if (flightingNumberStr.length() <= 10) {
                    showTrainPickerDataDialog();
                } else {
                    showToast(R.string.train_input_flight_num_error);
                }
            }
        });

        mHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TrainEntity trainEntity = (TrainEntity) adapter.getItem(position);
                // A null item at the clicked position is ignored.
                if (null != trainEntity) {
                    switch (view.getId()) {
                        case R.id.item_train_history_delete:
                            // The swipe menu is closed before the row is deleted. If
                            // getViewByPosition returns null, the entry is not deleted.
                            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) adapter.getViewByPosition(position, R.id.item_train_history_layout);
                            if (null != swipeMenuLayout) {
                                swipeMenuLayout.quickClose();
                                deleteTrainNum(trainEntity);
                            }
                            break;
                        case R.id.item_train_history_ll:
                            // Filling the field triggers updateUI, which hides the history list,
                            // and then the date picker opens for that number.
                            mNumEdit.setText(trainEntity.getTrainNum());
                            mNumEdit.setSelection(trainEntity.getTrainNum().length());
                            showTrainPickerDataDialog();
                            break;
                    }
                }
            }
        });
        initChoiceTrainCityListener();
        initDeleteFlightNumberListener();
    }

    private void initChoiceTrainCityListener() {
        mTvChoiceTrainCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrainFilghtDataDialog();
            }
        });
    }

    private void initDeleteFlightNumberListener() {
        mTvDeleteFlightInfoNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field sends updateUI down its empty branch, which resets
                // mTrainNumber and the date row and shows the history again.
                mNumEdit.setText("");
                openSoftInput();
            }
        });
    }

    private void initHeader() {
        TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAdapter);
        // The base title is blanked, and the heading goes into the layout's own title view
        // instead.
        setTitle("");
        mTvTitle.setText(getString(R.string.train_flight_information));
    }

    private void deleteTrainNum(TrainEntity trainEntity) {
        try {
            TrainEntityDao trainEntityDao = GreenDaoManager.getInstance().getSession().getTrainEntityDao();
            // The row is deleted from the database first and then removed from the backing list by
            // equals. The history block is hidden once the last entry is gone.
            trainEntityDao.delete(trainEntity);
            mHistoryData.remove(trainEntity);
            mHistoryAdapter.notifyDataSetChanged();
            if (null == mHistoryData || mHistoryData.size() == 0) {
                setHistoryListVisable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveTrainNum(TrainResponse.TrainEntity trainEntity) {
        try {
            TrainEntityDao trainEntityDao = GreenDaoManager.getInstance().getSession().getTrainEntityDao();
            // The saved entry holds only the train number and the current service type.
            TrainEntity entity = new TrainEntity(trainEntity.trainNo, mServiceType);
            // Keeps the table at five rows. If five entries are already shown and the new one is
            // not among them by TrainEntity.equals, the last one, which is the oldest by the
            // descending-Id order, is deleted before the insert. Example: with five entries,
            // saving a new number drops the one at index 4.
            if (mHistoryData.size() >= 5 && !mHistoryData.contains(entity)) {
                trainEntityDao.delete(mHistoryData.get(mHistoryData.size() - 1));
            }
            // insertOrReplace lets an entry whose key is already stored replace that row instead
            // of failing.
            trainEntityDao.insertOrReplace(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUI() {
        String flightNu = mNumEdit.getText().toString().trim();

        if (flightNu.length() > 0) {
            // Any non-empty input hides the history and shows the clear button.
            setHistoryListVisable(false);
            mTvDeleteFlightInfoNum.setVisibility(View.VISIBLE);

            // Typing a number that differs from the committed one clears and hides the date row,
            // so an old date is never paired with a new number. Example: committed "G12", typing
            // "G123" resets the row.
            if (!TextUtils.isEmpty(mTrainNumber) && !flightNu.equals(mTrainNumber)) {
                flightNumChangeUpdateUI();
            }
            // setText re-enters updateUI through the text subscription. The second pass finds the
            // text already uppercase and does not rewrite it again, so there is no loop.
            if (!flightNu.equals(flightNu.toUpperCase())) {
                mNumEdit.setText(flightNu.toUpperCase());
                mNumEdit.setSelection(flightNu.length());
            }
            String currentText = "";
            // The guide text appears only for more than two characters: "G1" hides it and "G12"
            // shows "G12".
            if (!TextUtils.isEmpty(flightNu) && flightNu.length() > 2) {
                currentText = flightNu;
            }
            updateGuideTextUI(currentText);
        } else {
            // Clearing mTrainNumber means the next typed text is not compared with a stale number,
            // because the isEmpty test at the top skips the reset.
            mTrainNumber = "";
            mTvDeleteFlightInfoNum.setVisibility(View.GONE);
            if (null != mHistoryData && mHistoryData.size() > 0) {
                setHistoryListVisable(true);
            }
            updateGuideTextUI("");
            flightNumChangeUpdateUI();
        }
    }

    private void updateGuideTextUI(String flightNum) {
        // Empty text hides both the guide and its separator line and drops the old text.
        if (TextUtils.isEmpty(flightNum)) {
            mGuideText.setVisibility(View.GONE);
            mGuideTextBelowLine.setVisibility(View.GONE);
            mGuideText.setText(null);
        } else {
            mGuideText.setVisibility(View.VISIBLE);
            mGuideTextBelowLine.setVisibility(View.VISIBLE);
            mGuideText.setText(flightNum);
        }
    }

    private void flightNumChangeUpdateUI() {
        // Hides the date row, both separator lines and the choose-city entry, and blanks the date
        // text.
        mTvTime.setText("");
        mTvTime.setVisibility(View.GONE);
        mVFlightNumBelow.setVisibility(View.GONE);
        mVFlightTimeBelow.setVisibility(View.GONE);
        mTvChoiceTrainCity.setVisibility(View.GONE);
    }

    private void requestTrainInfo(String trainNumber, final String date) {
        HttpParams params = new HttpParams();
        // Sends the date as yyyy-MM-dd, the typed number and the current city id as query
        // parameters.
        params.put("arriveDate", date);
        params.put("trainNO", trainNumber);
        params.put("cityId", CityManager.getInstance().getCityId());

        GetRequest<BaseResp<List<TrainResponse.TrainEntity>>> request = PaxOk.get(ApiUrls.trainInfoUrl()).params(params);

        request.execute(new JsonBeanCallback<BaseResp<List<TrainResponse.TrainEntity>>>(this) {
            @Override
            public void onSuccess(BaseResp<List<TrainResponse.TrainEntity>> response, Call call, Response response1) {
                handleTrainInfoResponse(response, call, response1);
            }

            public void handleTrainInfoResponse(BaseResp<List<TrainResponse.TrainEntity>> response, Call call, Response response1) {
                // Code 0 with a non-empty list goes on to notifyInfoList. Any other outcome toasts
                // the server message, or a fixed fallback when the message is empty.
                if (null != response) {
                    List<TrainResponse.TrainEntity> data = response.data;
                    switch (response.code) {
                        case 0://success
                            if (data != null && data.size() > 0) {
                                notifyInfoList(data, date);
                            } else {
                                if (!TextUtils.isEmpty(response.msg)) {
                                    noSearchTrain(response.msg);
                                } else {
                                    noSearchTrain("列车信息查询失败");
                                }
                            }
                            break;
                        default:
                            if (!TextUtils.isEmpty(response.msg)) {
                                noSearchTrain(response.msg);
                            } else {
                                noSearchTrain("列车信息查询失败");
                            }
                            break;
                    }
                } else {
                    // A null parsed body shows the fallback text.
                    noSearchTrain("列车信息查询失败");
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(BaseResp<List<TrainResponse.TrainEntity>> response, Exception e) {
                finishTrainInfoRequest(response, e);
            }

            public void finishTrainInfoRequest(BaseResp<List<TrainResponse.TrainEntity>> response, Exception e) {
                // The progress dialog opened in onBefore is closed here, whether the request
                // succeeded or failed.
                super.onAfter(response, e);
                closePDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only connection failures get the no-network toast. Other errors are left to the
                // base callback's onError.
                if (e instanceof ConnectException) {
                    noSearchTrain(getString(R.string.no_network));
                }
            }
        });
    }

    private void noSearchTrain(String noSearchFlightInfo) {
        // An empty message shows no toast at all.
        if (!TextUtils.isEmpty(noSearchFlightInfo)) {
            showToast(noSearchFlightInfo);
        }
    }

    private void setResult(TrainResponse.TrainEntity trainEntity, boolean isInvalide) {
        // A null entity simply finishes. No result is set here.
        if (null == trainEntity) {
            finish();
        } else {
            // For an entity whose internationalType is 0, the arrive and depart times are
            // rewritten through DateUtil.convertFormat before being put in the result.
            if (trainEntity.internationalType == 0) {
                trainEntity.arriveTime = DateUtil.convertFormat(trainEntity.arriveTime, "yyyy-MM-dd HH:mm:ss");
                trainEntity.departTime = DateUtil.convertFormat(trainEntity.departTime, "yyyy-MM-dd HH:mm:ss");
            }
            Intent intent = new Intent();
            Bundle args = new Bundle();
            args.putParcelable(TRAIN_INFO_RESULT, trainEntity);
            args.putBoolean(TRAIN_INFO_RESULT_IS_INVALIDE, isInvalide);
            intent.putExtras(args);
            // For service type 30, the train's city must offer that service. On failure the user
            // gets a toast and stays on the screen, with nothing saved and no result set.
            if (30 == mServiceType) {
                try {
                    List<CityEntity> listBys = CityQuery.loadCitiesByServiceType(30);
                    // With more than two service cities, the toast names the train's city. With
                    // two or fewer, it lists them joined by "、", so ["A", "B"] becomes "A、B".
                    if (listBys.size() > 2) {
                        if (!CityQuery.hasServiceTypeByName(trainEntity.cityName, mServiceType)) {
                            showToast(String.format(getString(R.string.train_bus_no_service), trainEntity.cityName));
                            return;
                        }
                    } else {
                        if (!CityQuery.hasServiceTypeByName(trainEntity.cityName, mServiceType)) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < listBys.size(); i++) {
                                sb.append(listBys.get(i).getCityName());
                                if (i != listBys.size() - 1) {
                                    sb.append("、");
                                }
                            }
                            showToast(String.format(getString(R.string.train_bus_service), sb.toString()));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failing city lookup is logged and the method returns, so the screen stays
                    // open.
                    return;
                }
            }
            // The number is saved to history only after every check has passed, just before
            // RESULT_OK is returned.
            saveTrainNum(trainEntity);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void notifyInfoList(final List<TrainResponse.TrainEntity> entities, final String arriveDate) {
        // Without schedulers, Observable.from emits synchronously, so the subscriber below runs
        // before this method returns.
        if (null != entities) {
            Observable.from(entities)
                    .flatMap(new Func1<TrainResponse.TrainEntity, Observable<TrainResponse.TrainEntity>>() {
                        @Override
                        public Observable<TrainResponse.TrainEntity> call(TrainResponse.TrainEntity trainEntity) {
                            return attachTrainNo(trainEntity);
                        }

                        public Observable<TrainResponse.TrainEntity> attachTrainNo(TrainResponse.TrainEntity trainEntity) {
                            // Every entity is given the first entity's trainNo, so all items share
                            // one number in the list and confirmation dialogs.
                            trainEntity.trainNo = entities.get(0).trainNo;
                            return Observable.just(trainEntity);
                        }
                    }).filter(new Func1<TrainResponse.TrainEntity, Boolean>() {
                @Override
                public Boolean call(TrainResponse.TrainEntity trainEntity) {
                    return isTrainEntityValid(trainEntity);
                }

                public Boolean isTrainEntityValid(TrainResponse.TrainEntity trainEntity) {
                    return true;
                }
            }).toList().subscribe(new Action1<List<TrainResponse.TrainEntity>>() {
                @Override
                public void call(List<TrainResponse.TrainEntity> list) {
                    handleTrainList(list);
                }

                public void handleTrainList(List<TrainResponse.TrainEntity> list) {
                    // Zero trains toasts and reopens the keyboard. One train is validated
                    // directly. More than one fills the list dialog with the trains and the
                    // searched date and then shows it.
                    if (list.size() <= 0) {//no data
                        isGTOne = false;
                        showToast(R.string.train_no_info);
                        openSoftInput();
                    } else if (list.size() == 1) {
                        isGTOne = false;
                        checkInValide(list.get(0));
                    } else if (list.size() > 1) {
                        mTvChoiceTrainCity.setVisibility(View.VISIBLE);
                        if (null != mFlightDataDialog) {
                            mFlightDataDialog.setData(list);
                            mFlightDataDialog.setSelectedDate(arriveDate);
                        }
                        showTrainFilghtDataDialog();
                    }
                }
            });
        }
    }

    private void showTrainPickerDataDialog() {
        if (null != mDataPickerDialog && !mDataPickerDialog.isShowing()) {
            // The isDestroyed check keeps the fragment dialog from being shown on a destroyed
            // activity, and the same guard is used by the other show methods.
            if (!isDestroyed()) {
                // Opening the date picker commits the trimmed text as mTrainNumber, the baseline
                // that updateUI compares new text against.
                mTrainNumber = mNumEdit.getText().toString().trim();
                mTvTime.setVisibility(View.VISIBLE);
                mVFlightNumBelow.setVisibility(View.VISIBLE);
                mVFlightTimeBelow.setVisibility(View.VISIBLE);
                mGuideText.setVisibility(View.GONE);
                mGuideTextBelowLine.setVisibility(View.GONE);
                mTvChoiceTrainCity.setVisibility(View.GONE);
                mDataPickerDialog.show(getSupportFragmentManager(), "dataPicker");
            }
        }
    }

    private void showTrainFilghtDataDialog() {
        if (null != mFlightDataDialog && !mFlightDataDialog.isShowing()) {
            if (!isDestroyed()) {
                // Records that the list path was taken, for the cancel handling of the
                // confirmation dialog.
                isGTOne = true;
                mTvChoiceTrainCity.setVisibility(View.VISIBLE);
                mFlightDataDialog.show(getSupportFragmentManager(), "train_data_dialog");
            }
        }
    }

    private void showSureTrainInfoDialog(TrainResponse.TrainEntity trainEntity) {
        if (null != trainEntity && null != mSureTrainInfoDialog && !mSureTrainInfoDialog.isShowing()) {
            if (!isDestroyed()) {
                // The entity is set before show so that the dialog displays this train.
                mSureTrainInfoDialog.setData(trainEntity);
                mSureTrainInfoDialog.show(getSupportFragmentManager(), "sure_flight_info_dialog");
            }
        }
    }

    private void checkInValide(final TrainResponse.TrainEntity trainEntity) {
        // For service type 11 domestic, "260" leads to the confirm dialog, while "0" or "261"
        // opens the confirmation dialog directly. Codes matched by none of the branches do
        // nothing.
        String returnCode = trainEntity.returnCode;
        if (TRAIN_CANCEL.equals(returnCode)) {//取消
            showToast(trainEntity.returnMessage);
        } else {
            // Only type 11 runs the city and international checks. An international train is fully
            // handled there, and the method returns.
            if (mServiceType == 11) {
                if (CURR_CITY_INTER_USECAR_SERVICE_NO_OPEN.equals(returnCode)) { // 当前城市未开通国际线专车服务
                    showToast(trainEntity.returnMessage);
                    return;
                } else {
                    if (handInternalTrain(trainEntity, returnCode)) return;
                }
            }
            if (TRAIN_NORMAL.equals(returnCode) || TRAIN_EXPECT_BEFORE_CURR_TIME.equals(returnCode)) {//预计到达时间为比当前还早
                showSureTrainInfoDialog(trainEntity);
            } else if (TRAIN_FACT_BEFORE_CURR_TIME.equals(returnCode)) {
                // Types 30 and 31 accept an already-arrived train without asking. Other types get
                // a confirm dialog whose positive button returns the train with the invalid flag
                // set to true.
                if (mServiceType == 30 || mServiceType == 31) {
                    showSureTrainInfoDialog(trainEntity);
                } else {
                    DialogHelper.showConfirmDialog(getContext(), trainEntity.returnMessage
                            , getString(R.string.train_today_use_car), getString(R.string.train_cancel_use_car),
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int position) {
                                    setResult(trainEntity, true);
                                    dialog.dismiss();
                                }
                            }, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int position) {
                                    dialog.dismiss();
                                }
                            });
                }

            }
        }
    }

    private boolean handInternalTrain(final TrainResponse.TrainEntity trainEntity, String returnCode) {
        // Returns true for every international train, so the caller stops. Code "265" only toasts.
        // Any other code asks for confirmation, and accepting returns the train with the invalid
        // flag false. Domestic trains return false and go on to the normal checks.
        if (trainEntity.internationalType == INTERNATIONAL_TRAIN) {
            if (INTERNATIONAL_TRAIN_LESS_THAN_TWELVE_HOURS.equals(returnCode)) {
                showToast(trainEntity.returnMessage);
            } else {
                DialogHelper.showConfirmDialog(getContext(), getMessage(trainEntity)
                        , getString(R.string.train_to_internal_use_car), getString(R.string.train_cancel_use_car),
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int position) {
                                setResult(trainEntity, false);
                                dialog.dismiss();
                            }
                        }, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int position) {
                                dialog.dismiss();
                            }
                        });

            }
            return true;
        }
        return false;
    }

    private void setHistoryListVisable(boolean isVisable) {
        mLlHistory.setVisibility(isVisable ? View.VISIBLE : View.GONE);
    }


    private SpannableStringBuilder getMessage(TrainResponse.TrainEntity e) {
        // The train number is inserted into the string resource, and its first occurrence is
        // colored. Example: if "K3" lands at index 10, the span covers 10 to 12.
        String fillStr = getString(R.string.train_internal_flight_tip_content, e.trainNo);
        SpannableStringBuilder builder = new SpannableStringBuilder(fillStr);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.vff5855));
        int startOne = fillStr.indexOf(e.trainNo);
        int endOne = startOne + e.trainNo.length();
        builder.setSpan(redSpan, startOne, endOne, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }
}
