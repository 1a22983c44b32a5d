/*
 * Lets the passenger enter a flight number and pick a date, then returns the chosen flight to the
 * caller as an activity result. Each edit of the number field runs updateUI, which switches
 * between the history list, the guide row and the date row; confirming the number opens the date
 * dialog, and picking a date posts a flight query. notifyInfoList filters the response: a single
 * usable flight goes straight to checkInValide, while several go to the flight-picker dialog,
 * whose choice also passes through checkInValide. Depending on returnCode and mServiceType,
 * checkInValide shows a toast, a confirm dialog or the confirmation dialog, and each accepting
 * path ends in setResult, which stores the flight in the history table and finishes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick;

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

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.adapter.AirlineHistoryAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.data.AirlineEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.data.AirlineStatusResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget.AirLineFlightDataDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget.AirLinePickerDataDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget.SureFlightInfoDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.AirlineEntityDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse.AirPlaneEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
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
import cn.xuhao.android.lib.http.request.PostRequest;

import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AirlinePickerActivity extends BaseTitleBarActivityWithUIStuff {

  /**
   * Value of AirlineStatusResponse.code that handSucessData accepts; with any other code it
   * returns without touching the HLZH row.
   */
  private static final String REQUEST_SUCCESS = "0";
  /**
   * Value of isOpen that makes handSucessData show mLlHLZH and load its icon.
   */
  private static final String HLZH_CODE = "1";

  // 参数
  private int mServiceType;
  /**
   * Flight number from the launch bundle. showAirLinePickerDataDialog overwrites it with the
   * trimmed input, and updateUI compares later input against it to decide whether the chosen date
   * is stale.
   */
  private String mPlaneNumber;

  // UI
  private EditText mNumEdit; // 航班号
  /**
   * Clear button for the number field, visible only while the trimmed input is non-empty.
   */
  private TextView mTvDeleteFlightInfoNum;
  private TextView mTvTime; // 时间
  private TextView mGuideText; // 引导文字
  private View mGuideTextBelowLine; //引导文字下线
  private LinearLayout mLlHistory;
  private RecyclerView mHistoryList; // 历史列表

  private LinearLayout mLlHLZH; // “互联中华”布局
  private TextView mTvHLZHTip; // “互联中华”提示
  private ImageView mIvHLZHTip; // “互联中华”提示

  private TextView mTvChoiceAirportCity;

  private LinearLayout mLLFlightInfo;

  private TextView mTvTitle;

  private View mVFlightNumBelow;
  private View mVFlightTimeBelow;

  // 日期选择器
  private AirLinePickerDataDialog mDataPickerDialog;
  // 航班选择器
  private AirLineFlightDataDialog mFlightDataDialog;
  //确定信息弹框
  private SureFlightInfoDialog mSureFlightInfoDialog;

  /**
   * Rows shown in the history list, loaded newest first and capped at five; every change to it is
   * followed by notifyDataSetChanged on mHistoryAdapter.
   */
  private List<AirlineEntity> mHistoryData;
  private AirlineHistoryAdapter mHistoryAdapter;

  /**
   * Extras key under which setResult puts the chosen AirPlaneEntity.
   */
  public static final String AIR_LINE_INFO_RESULT = "air_line_info_result";
  /**
   * Extras key for the boolean setResult receives; only the confirm dialog for
   * FLIGHT_FACT_BEFORE_CURR_TIME passes true.
   */
  public static final String AIR_LINE_INFO_RESULT_IS_INVALIDE = "air_line_info_result_is_invalide";
  /** 国内航班 */
  public static final int DOMESTIC_FLIGHT = 0;
  /** 国际航班 */
  public static final int INTERNATIONAL_FLIGHT = 1;

  //正常
  public static final String FLIGHT_NORMAL = "0";
  //预计起飞时间在当前时间之前
  public static final String FLIGHT_EXPECT_BEFORE_CURR_TIME = "261";
  //实际起飞时间在当前时间之前
  public static final String FLIGHT_FACT_BEFORE_CURR_TIME = "260";

  /**
   * Checked only when mServiceType is 3; checkInValide toasts the entity's returnMessage and
   * rejects the flight.
   */
  public static final String CURR_CITY_INTER_USECAR_SERVICE_NO_OPEN = "266";

  /**
   * In handInternalFlight, an international flight with this code gets only a toast, without the
   * confirm dialog.
   */
  public static final String INTERNATIONAL_FLIGHT_LESS_THAN_TWELVE_HOURS = "265";

  /**
   * Entries with this returnCode are dropped in notifyInfoList before the results are counted, so
   * they never reach a dialog.
   */
  public static final String TERMINAL_INVALIDE = "263";

  //航班已取消
  public static final String FLIGHT_CANCEL = "262";
  //是否有一条以上机票结果返回
  private boolean isGTOne = false;

  /**
   * Reports a click whose code is built from serviceType and the suffix "120", then launches for a
   * result under requestCode; the bundle keys must match those read in parseBundle.
   */
  public static void start(Context context, String planeNumber, int serviceType, int requestCode) {
    Bundle bundle = new Bundle();
    bundle.putString("planeNumber", planeNumber);
    bundle.putInt("serviceType", serviceType);
    EventTracker.reportClick(context, OrderCodes.getCodeWithSuffix(serviceType,"120"));
    ActivityLauncher.launch(context, AirlinePickerActivity.class, false, bundle,requestCode);
  }

  /**
   * Same as the other start, but without a flight number, so mPlaneNumber stays null and the
   * number field starts empty.
   */
  public static void start(Context context, int serviceType,int requestCode) {
    Bundle bundle = new Bundle();
    bundle.putInt("serviceType", serviceType);
    EventTracker.reportClick(context, OrderCodes.getCodeWithSuffix(serviceType,"120"));
    ActivityLauncher.launch(context, AirlinePickerActivity.class, false, bundle,requestCode);
  }

  /**
   * Reads the keys written by start from the bundle the base class passes in. A missing
   * serviceType falls back to 3; a null bundle leaves both fields at their defaults.
   */
  @Override protected void parseBundle(@Nullable Bundle savedInstanceState) {
    if (null != savedInstanceState) {
      mServiceType = savedInstanceState.getInt("serviceType", 3);
      mPlaneNumber = savedInstanceState.getString("planeNumber");
    }
  }

  @Override protected int getInnerLayoutResId() {
    return R.layout.activity_airline_picker;
  }

  @Override protected void findViews() {
    mNumEdit = (EditText) findViewById(R.id.airline_picker_et_num);
    mTvDeleteFlightInfoNum = (TextView) findViewById(R.id.tv_delete_flight_info_num);
    mTvTime = (TextView) findViewById(R.id.airline_picker_tv_time);

    mHistoryList = (RecyclerView) findViewById(R.id.airline_picker_history_list);
    mLlHistory = (LinearLayout) findViewById(R.id.airline_picker_history_ll);

    mGuideText = (TextView) findViewById(R.id.airline_picker_et_num_extra);

    mLlHLZH = (LinearLayout) findViewById(R.id.airline_picker_hlzh_ll);
    mTvHLZHTip = (TextView) findViewById(R.id.airline_picker_hlzh_tv);
    mIvHLZHTip = (ImageView) findViewById(R.id.airline_picker_hlzh_iv);

    mTvChoiceAirportCity = (TextView) findViewById(R.id.tv_choice_airport_city);

    mLLFlightInfo = (LinearLayout) findViewById(R.id.ll_flight_info);

    mTvTitle = (TextView) findViewById(R.id.tv_title);

    mGuideTextBelowLine = findViewById(R.id.v_airline_picker_et_num_extra_below_line);

    mVFlightNumBelow = findViewById(R.id.v_flight_num_below);

    mVFlightTimeBelow = findViewById(R.id.v_flight_time_below);
    // Elevation is applied right after lookup, so mLLFlightInfo must already be found.
    initElevation();
  }

  private void initElevation() {
    // ViewCompat is used so the call also compiles and runs on platform versions without view
    // elevation.
    ViewCompat.setElevation(mLLFlightInfo,getResources().getDimension(R.dimen.elevation));
  }

  /**
   * AirLinePickerDataDialog is created with mServiceType, so it depends on parseBundle having set
   * that field first.
   */
  @Override protected void initObjects() {
    initAirLinePickerDataDialog();
    initAirLineFlightDataDialog();
    initSureFlightInfoDialog();
  }

  private void initAirLinePickerDataDialog() {
    mDataPickerDialog = AirLinePickerDataDialog.newInstance(mServiceType);
    mDataPickerDialog.setOnSelectedListener(new SelectionListener<Date>() {
      @Override public void onSelected(Date dateChosen) {
        // The label uses a display format, while the request uses yyyy-MM-dd; no query is sent
        // while the number field is empty.
        mTvTime.setText(DateUtil.format(dateChosen, "yyyy年MM月dd日"));
        String flightNum = mNumEdit.getText().toString();
        if (!TextUtils.isEmpty(flightNum)) {
          requestFlightInfo(flightNum, DateUtil.format(dateChosen, "yyyy-MM-dd"));
        }
        EventTracker.reportClick(AirlinePickerActivity.this,
            OrderCodes.getCodeWithSuffix(mServiceType, "112"));
      }
    });
  }

  private void initAirLineFlightDataDialog() {
    mFlightDataDialog = AirLineFlightDataDialog.newInstance();
    mFlightDataDialog.setOnSelectedListener(new SelectionListener<AirPlaneEntity>() {
      @Override public void onSelected(AirPlaneEntity entity) {
        // A flight picked from a multi-result list goes through the same validity checks as a
        // single result.
        checkInValide(entity);
      }
    });
  }

  private void initSureFlightInfoDialog() {
    mSureFlightInfoDialog = SureFlightInfoDialog.newInstance();
    mSureFlightInfoDialog.setOnClickSureListener(new SureFlightInfoDialog.SureListener() {
      @Override public void onSure(AirPlaneEntity entity) {
        EventTracker.reportClick(getContext(),
            OrderCodes.getCodeWithSuffix(mServiceType, "130"));
        // Passes false as the flag; only the FLIGHT_FACT_BEFORE_CURR_TIME confirm dialog passes
        // true.
        setResult(entity, false);
      }
    });
    mSureFlightInfoDialog.setOnClickCancelListener(new SureFlightInfoDialog.CancelListener() {
      @Override public void onCancel() {
        EventTracker.reportClick(getContext(),
            OrderCodes.getCodeWithSuffix(mServiceType, "188"));
        // 取消时输入法显示
        if (!isGTOne) {
          // isGTOne is false after a single result, so the keyboard reopens for retyping; after a
          // choice from the flight list it stays closed.
          openSoftInput();
        }
      }
    });
  }

  //打开软键盘
  private void openSoftInput() {
    KeyboardUtils.showSoftInput(getContext());
  }

  @Override protected void initData() {

    mNumEdit.setText(mPlaneNumber);
    // With a preset number the cursor is moved to its end and both divider views are hidden until
    // the date dialog opens.
    if (!TextUtils.isEmpty(mPlaneNumber)) {
      mNumEdit.setSelection(mPlaneNumber.length());
      mVFlightNumBelow.setVisibility(View.GONE);
      mVFlightTimeBelow.setVisibility(View.GONE);
    }
    initHeader();
    //获取互联中华接口数据
    initAirlineStatus();
    // These three calls must run in this order: initHistoryFromDB adds to mHistoryData and
    // notifies mHistoryAdapter, and both are created by initHistoryAdapter.
    initHistoryRecycleView();
    initHistoryAdapter();
    initHistoryFromDB();
  }

  private void initAirlineStatus() {
    // Posts the login token and the app version; the progress dialog opens in onBefore and closes
    // in onAfter, whether the call succeeds or fails.
    PostRequest request =
        PaxOk.post(ApiUrls.fightOpenUrl()).params("token", LoginManager.getToken())
            .params("car-vs", PaxApplication.preferences.getVersionName());
    request.execute(new JsonBeanCallback<AirlineStatusResponse>(getContext()) {
      @Override public void onSuccess(AirlineStatusResponse data, Call call, Response response) {
        handSucessData(data);
      }

      @Override public void onBefore(BaseRequest request) {
        super.onBefore(request);
        showPDialog();
      }

      @Override public void onAfter(AirlineStatusResponse data, Exception e) {
        super.onAfter(data, e);
        closePDialog();
      }
    });
  }

  private void handSucessData(AirlineStatusResponse data) {
    if (null == data || !REQUEST_SUCCESS.equals(data.code)) {
      return;
    }

    if (HLZH_CODE.equals(data.isOpen)) {
      mLlHLZH.setVisibility(View.VISIBLE);
      // Without an icon URL the row is still shown with the layout's own image. Placeholder and
      // error use the same drawable, so a failed load looks like the default icon.
      if (!TextUtils.isEmpty(data.fightUrl)) {
        RequestOptions requestOptions =
            new RequestOptions();
        requestOptions.placeholder(R.drawable.icon_airline_hlzh)
            .error(R.drawable.icon_airline_hlzh);
        GlideImageLoader.load(getContext(), data.fightUrl, mIvHLZHTip, requestOptions);
      }
    }
  }

  private void initHistoryRecycleView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mHistoryList.setLayoutManager(layoutManager);
    mHistoryList.addItemDecoration(new LineItemDecoration(getContext()));
    // The list's size does not depend on its contents, so item changes don't force a relayout of
    // the RecyclerView itself.
    mHistoryList.setHasFixedSize(true);
  }

  private void initHistoryAdapter() {
    mHistoryData = new ArrayList<>();
    mHistoryAdapter = new AirlineHistoryAdapter(mHistoryData);
    mHistoryAdapter.bindToRecyclerView(mHistoryList);
  }

  /**
   * Loads this service type's history ordered by Id descending, newest first, and trims the table
   * to five rows. For example, with seven rows the entries at index 5 and 6 (the two oldest) are
   * deleted in one transaction and indexes 0 to 4 are kept; with exactly five, subList(5, 5) is
   * empty and nothing is deleted.
   */
  private void initHistoryFromDB() {
    List<AirlineEntity> tempList = null;

    try {
      AirlineEntityDao dao = GreenDaoManager.getInstance().getSession().getAirlineEntityDao();
      tempList = dao.queryBuilder()
          .where(AirlineEntityDao.Properties.ServiceType.eq(mServiceType))
          .orderDesc(AirlineEntityDao.Properties.Id)
          .build()
          .list();

      if (tempList.size() >= 5) {
        dao.deleteInTx(tempList.subList(5, tempList.size()));
        tempList = tempList.subList(0, 5);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // If the query throws before returning, tempList is still null and no history is added.
    if (tempList != null) {
      mHistoryData.addAll(tempList);
      mHistoryAdapter.notifyDataSetChanged();
    }
  }

  @Override protected void setListener() {

    mNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // On the keyboard's Done action, empty input closes the screen. Trimmed input of at most
        // ten characters opens the date dialog and consumes the event; longer input shows an error
        // toast and returns false, so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          String jobNum = view.getText().toString();
          if (TextUtils.isEmpty(jobNum)) {
            finish();
          } else {
            // Example: "CA1234" (6 characters) opens the date dialog, while an 11-character entry
            // triggers the error toast.
            if (jobNum.trim().length() <= 10) {
              // 显示日期选择器
              showAirLinePickerDataDialog();
              return true;
            } else {
              showToast(R.string.airline_input_flight_num_error);
            }
          }
        }
        return false;
      }
    });

    // The date row opens the picker only once a number has been entered; otherwise it asks for
    // one.
    mTvTime.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // 判断航班号是否输入，如果输入，显示日期选择器
        if (TextUtils.isEmpty(mNumEdit.getText().toString())) {
          showToast(getString(R.string.airline_please_input_airline_num));
        } else {
          showAirLinePickerDataDialog();
        }
      }
    });

    // Every text change runs updateUI, including the change made when updateUI itself upper-cases
    // the text; the subscription is handed to the base activity through addSubscribe.
    addSubscribe(RxTextView.textChanges(mNumEdit).subscribe(new Action1<CharSequence>() {
      @Override public void call(CharSequence charSequence) {
        updateUI();
      }
    }));

    // Same ten-character limit as the Done action. There is no empty check, because updateUI shows
    // the guide row only for inputs of three or more characters.
    mGuideText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String text = mNumEdit.getText().toString().trim();
        if (text.length() <= 10) {
          showAirLinePickerDataDialog();
        } else {
          showToast(R.string.airline_input_flight_num_error);
        }
      }
    });

    mHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can return null for a stale position, so the click is ignored in that case.
        AirlineEntity entity = (AirlineEntity) adapter.getItem(position);
        if (null == entity) return;
        switch (view.getId()) {
          case R.id.item_airline_history_ll:
            // Setting the text runs updateUI, which hides the history list; the cursor then goes
            // to the end and the date dialog opens directly.
            mNumEdit.setText(entity.getAirLineNum());
            mNumEdit.setSelection(entity.getAirLineNum().length());
            showAirLinePickerDataDialog();
            break;

          case R.id.item_airline_history_delete:
            // The swipe menu is closed before the row is deleted; if the row view can't be found,
            // nothing is deleted.
            SwipeMenuLayout layout =
                (SwipeMenuLayout) adapter.getViewByPosition(position,R.id.item_airline_history_layout);
            if (layout != null) {
              layout.quickClose();
              deleteAirlineNum(entity);
            }
            break;

          default:
            break;
        }
      }
    });
    initChoiceAirportCityListener();
    initDeleteFlightNumberListener();
  }

  private void initChoiceAirportCityListener() {
    mTvChoiceAirportCity.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        showAirLineFilghtDataDialog();
      }
    });
  }

  private void initDeleteFlightNumberListener() {
    mTvDeleteFlightInfoNum.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Clearing the text runs updateUI's empty branch, which resets mPlaneNumber, hides the
        // date row and brings the history back.
        mNumEdit.setText("");
        //显示键盘
        openSoftInput();
      }
    });
  }

  private void initHeader() {
    TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
    mTopbarView.setAdapter(topBarLeftBackAdapter);
    // The base title is blanked, and the visible title is set on mTvTitle from the layout.
    setTitle("");
    mTvTitle.setText(getString(R.string.airline_flight_information));
  }

  /**
   * Deletes from the database first, then from the in-memory list; List.remove matches by equals.
   * When the last row goes, the history section is hidden.
   */
  private void deleteAirlineNum(final AirlineEntity entity) {
    try {
      AirlineEntityDao dao = GreenDaoManager.getInstance().getSession().getAirlineEntityDao();
      dao.delete(entity);
      mHistoryData.remove(entity);
      mHistoryAdapter.notifyDataSetChanged();

      if (null == mHistoryData || mHistoryData.size() == 0) {
        setHistoryListVisable(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Keeps the table at five rows per service type. When five are held and the new entity is not
   * among them (by equals), the last item is deleted before insertOrReplace; that is the oldest,
   * since the list is loaded Id-descending. Example: with history A to E (A newest), saving F
   * deletes E; saving C deletes nothing. mHistoryData isn't updated, because setResult finishes
   * the activity right after.
   */
  private void saveAirlineNum(AirPlaneEntity item) {
    try {
      AirlineEntityDao dao = GreenDaoManager.getInstance().getSession().getAirlineEntityDao();
      AirlineEntity entity = new AirlineEntity(item.planeNumber, mServiceType);

      if (mHistoryData.size() >= 5 && !mHistoryData.contains(entity)) {
        dao.delete(mHistoryData.get(mHistoryData.size() - 1));
      }

      dao.insertOrReplace(entity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on every text change. Non-empty input hides the history, shows the clear button and
   * updates the guide row; empty input restores the history and hides both the guide and the date
   * rows.
   */
  private void updateUI() {
    String number = mNumEdit.getText().toString().trim();

    if (number.length() > 0) {
      setHistoryListVisable(false);
      mTvDeleteFlightInfoNum.setVisibility(View.VISIBLE);
      // Changing the number away from the one used for the last date pick clears the date and
      // hides the date row, so an old date isn't paired with a new number.
      if (!TextUtils.isEmpty(mPlaneNumber) && !number.equals(mPlaneNumber)) {
        flightNumChangeUpdateUI();
      }

      // 小写转大写
      if (!number.equals(number.toUpperCase())) {
        // This setText fires textChanges again; the second pass finds the text already in upper
        // case and stops. The text set is the trimmed string, so number.length() is a valid cursor
        // position.
        mNumEdit.setText(number.toUpperCase());
        mNumEdit.setSelection(number.length());
      }

      String strGuide = "";
      // The guide row appears only from three characters: "CA" hides it, while "CA1" shows "CA1".
      if (TextUtils.isEmpty(number) || number.length() <= 2 ) {
        strGuide = "";
      } else {
        strGuide = number;
      }
      updateGuideTextUI(strGuide);
    } else {
      // Resetting mPlaneNumber stops the next typed number from being compared against the old
      // one.
      mPlaneNumber = "";
      mTvDeleteFlightInfoNum.setVisibility(View.GONE);
      if (null != mHistoryData && mHistoryData.size() > 0) {
        setHistoryListVisable(true);
      }
      updateGuideTextUI("");
      //隐藏日期、航班号布局
      flightNumChangeUpdateUI();
    }
  }

  /**
   * An empty argument hides the guide row and its divider together; otherwise both are shown with
   * the text.
   */
  private void updateGuideTextUI(String guideText) {
    if( TextUtils.isEmpty(guideText)) {
      mGuideText.setVisibility(View.GONE);
      mGuideTextBelowLine.setVisibility(View.GONE);
      mGuideText.setText(null);
    } else {
      mGuideText.setVisibility(View.VISIBLE);
      mGuideTextBelowLine.setVisibility(View.VISIBLE);
      mGuideText.setText(guideText);
    }
  }

  /**
   * Clears the chosen date and hides the date row, both dividers and the flight-choice button.
   */
  private void flightNumChangeUpdateUI(){
    mTvTime.setText("");
    mTvTime.setVisibility(View.GONE);
    mVFlightNumBelow.setVisibility(View.GONE);
    mVFlightTimeBelow.setVisibility(View.GONE);
    mTvChoiceAirportCity.setVisibility(View.GONE);
  }

  /**
   * type is 0 only when mServiceType is 5 and 1 otherwise; querySource is 0 for service types 30
   * and 31 and 1 otherwise. The progress dialog opens in onBefore and closes in onAfter.
   */
  private void requestFlightInfo(final String planeNumber, final String date) {
    HttpParams params = new HttpParams();
    params.put("version", PaxApplication.preferences.getVersionName());
    params.put("date", date);
    params.put("planeNumber", planeNumber);
    params.put("type", mServiceType == 5 ? 0 : 1);
    params.put("cityId", CityManager.getInstance().getCityId());
    params.put("querySource", (mServiceType == 30 || mServiceType == 31) ? 0 : 1);
    PaxOk.post(ApiUrls.flightInfoUrl()).params(params).execute(new JsonBeanCallback<AirPortResponse>(this) {
      @Override public void onSuccess(AirPortResponse data, Call call, Response response) {
        if (null == data) {
          noSearchAirline("");
          return;
        }

        // returnCode 0 passes the flight list on; any other code toasts the server's msg, if it
        // has one.
        switch (data.returnCode) {
          case 0:
            notifyInfoList(data, date);
            break;
          default:
            noSearchAirline(data.msg);
            break;
        }
      }

      @Override public void onBefore(BaseRequest request) {
        super.onBefore(request);
        showPDialog();
      }

      @Override public void onAfter(AirPortResponse data, Exception e) {
        super.onAfter(data, e);
        closePDialog();
      }

      // Only a ConnectException produces the no-network toast here; other errors are left to the
      // base callback.
      @Override public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);

        if (e instanceof ConnectException) {
          noSearchAirline(getString(R.string.no_network));
        }
      }
    });
  }

  /**
   * An empty message shows nothing, so a null response fails silently.
   */
  private void noSearchAirline(String msg) {
    if (!TextUtils.isEmpty(msg)) {
      showToast(msg);
    }
  }

  /**
   * A null entity finishes without setting a result. Otherwise the extras are built, an optional
   * city check runs for service type 30, and then the flight is saved and returned.
   */
  private void setResult(AirPlaneEntity entity, boolean isValid) {
    if (entity == null) {
      finish();
      return;
    }

    // 如果是国内的航班，concertFormat
    if (entity.internationalType == DOMESTIC_FLIGHT) {
      // For domestic flights, arrDate and planDate are reformatted with this pattern before they
      // go into the result.
      entity.arrDate = DateUtil.convertFormat(entity.arrDate, "yyyy-MM-dd HH:mm:ss");
      entity.planDate = DateUtil.convertFormat(entity.planDate, "yyyy-MM-dd HH:mm:ss");
    }

    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putParcelable(AIR_LINE_INFO_RESULT, entity);
    bundle.putBoolean(AIR_LINE_INFO_RESULT_IS_INVALIDE, isValid);
    intent.putExtras(bundle);
    // For service type 30, the flight's city must offer that service, or a toast appears and the
    // screen stays open. With more than two served cities the toast names the flight's city; with
    // two or fewer it lists the served cities joined by 、, e.g. cities A and B give "A、B". An
    // exception also returns without a result.
    if(mServiceType== 30) {
      try {
        List<CityEntity> list = CityQuery.loadCitiesByServiceType(30);
        if(list.size()>2) {
          if (!CityQuery.hasServiceTypeByName(entity.cityName, mServiceType)) {
            showToast(String.format(getString(R.string.airline_bus_no_service), entity.cityName));
            return;
          }
        } else {
          if (!CityQuery.hasServiceTypeByName(entity.cityName, mServiceType)) {
            String cityName = "";
            for (int i = 0; i < list.size(); i++) {
              cityName += (list.get(i).getCityName());
              if (i != list.size() - 1) {
                cityName += "、";
              }
            }
            showToast(String.format(getString(R.string.airline_bus_service),cityName));
            return;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
    }
    // Saved before finishing, so the next launch for this service type lists this number first.
    saveAirlineNum(entity);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void notifyInfoList(final AirPortResponse data, final String date) {
    // Stamps the response's planeNumber on every entry (flatMap with just acts as a plain map),
    // drops TERMINAL_INVALIDE entries and collects the rest into one list. Example: three entries,
    // one of them "263", leave a list of two, which opens the flight picker.
    Observable.from(data.flightMapList)
        .flatMap(new Func1<AirPlaneEntity, Observable<AirPlaneEntity>>() {
          @Override public Observable<AirPlaneEntity> call(AirPlaneEntity entity) {
            // 添加航班号
            entity.planeNumber = data.planeNumber;

            return Observable.just(entity);
          }
        })
        .filter(new Func1<AirPlaneEntity, Boolean>() {
          @Override public Boolean call(AirPlaneEntity entity) {
            return !TERMINAL_INVALIDE.equals(entity.returnCode);
          }
        })
        .toList()
        .subscribe(new Action1<List<AirPlaneEntity>>() {
          @Override public void call(List<AirPlaneEntity> list) {
            if (list.size() > 0) {
              if (list.size() == 1) {
                isGTOne = false;
                checkInValide(list.get(0));
              } else if (list.size() > 1) {
                // With several usable flights, the picker gets the list and the date before it is
                // shown, and the choice button stays visible so the user can reopen it.
                mTvChoiceAirportCity.setVisibility(View.VISIBLE);
                if (null != mFlightDataDialog) {
                  mFlightDataDialog.setData(list);
                  mFlightDataDialog.setSelectedDate(date);
                }
                showAirLineFilghtDataDialog();
              }
            } else {
              // No usable flight: isGTOne is reset and the keyboard reopens so the number can be
              // corrected.
              isGTOne = false;
              showToast(R.string.airline_no_flight_info);
              openSoftInput();
            }
          }
        });
  }

  /**
   * The guards prevent a second show or a show after destruction. Opening the picker records the
   * trimmed number in mPlaneNumber and switches the screen from the guide row to the date row.
   */
  private void showAirLinePickerDataDialog() {
    // 显示日期选择器
    if (null != mDataPickerDialog
        && !mDataPickerDialog.isShowing()
        && !isDestroyed()) {
      mPlaneNumber = mNumEdit.getText().toString().trim();
      mTvTime.setVisibility(View.VISIBLE);
      mVFlightNumBelow.setVisibility(View.VISIBLE);
      mVFlightTimeBelow.setVisibility(View.VISIBLE);
      mGuideText.setVisibility(View.GONE);
      mGuideTextBelowLine.setVisibility(View.GONE);
      mTvChoiceAirportCity.setVisibility(View.GONE);
      mDataPickerDialog.show(getSupportFragmentManager(), "dataPicker");
    }
  }

  /**
   * isGTOne is set here, so cancelling the later confirmation dialog won't reopen the keyboard.
   */
  private void showAirLineFilghtDataDialog() {
    // 显示航班选择器
    if (null != mFlightDataDialog &&
        !mFlightDataDialog.isShowing() && !this.isDestroyed()) {
      isGTOne = true;
      mTvChoiceAirportCity.setVisibility(View.VISIBLE);
      mFlightDataDialog.show(getSupportFragmentManager(), "air_line_flight_data_dialog");
    }
  }

  /**
   * The entity is handed over before show, so the dialog displays the flight being confirmed.
   */
  private void showSureFlightInfoDialog(AirPlaneEntity entity) {
    if (null != entity && null != mSureFlightInfoDialog &&
        !mSureFlightInfoDialog.isShowing() && !this.isDestroyed()) {
      mSureFlightInfoDialog.setData(entity);
      mSureFlightInfoDialog.show(getSupportFragmentManager(), "sure_flight_info_dialog");
    }
  }

  /**
   * 判断航班是否有效
   */
  private void checkInValide(final AirPlaneEntity entity) {
    // The order of checks matters. A cancelled flight is rejected for every service type; for type
    // 3, the not-open code and international flights are handled next; only what remains reaches
    // the normal and time checks. Any other returnCode does nothing.
    String returnCode = entity.returnCode;

    //航班已取消
    if (FLIGHT_CANCEL.equals(returnCode)) {
      showToast(entity.returnMessage);
      return;
    }

    //当前城市没有开通接送机
    if (mServiceType == 3) {
      if (CURR_CITY_INTER_USECAR_SERVICE_NO_OPEN.equals(returnCode)) {
        showToast(entity.returnMessage);
        return;
      } else if (handInternalFlight(entity, returnCode)) {
        return;
      }
    }

    if (FLIGHT_NORMAL.equals(returnCode) || FLIGHT_EXPECT_BEFORE_CURR_TIME.equals(returnCode)) {
      showSureFlightInfoDialog(entity);
    } else if (FLIGHT_FACT_BEFORE_CURR_TIME.equals(returnCode)) {
      // For types 30 and 31, a flight whose actual departure is already past still goes to the
      // normal confirmation. Other types get a confirm dialog whose accept button returns the
      // flight with the flag true.
      if( mServiceType==30 || mServiceType==31 ) {
        showSureFlightInfoDialog(entity);
      } else {
        DialogHelper.showConfirmDialog(getContext(), entity.returnMessage,
            getString(R.string.airline_today_use_car),
            getString(R.string.airline_cancel_use_car),
            new SYDialogAction.SYDialogActionListener() {
              @Override public void onClick(SYDialog dialog, int which) {
                setResult(entity, true);
                dialog.dismiss();
              }
            },
            new SYDialogAction.SYDialogActionListener() {
              @Override public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
              }
            });
      }
    }
  }

  /**
   * 处理国际航班相关操作
   *
   * @param entity 航班信息实体
   * @param returnCode 返回码
   *
   * @return true-已处理；false-未处理
   */
  private boolean handInternalFlight(final AirPlaneEntity entity, String returnCode) {
    // 国际航班
    if (INTERNATIONAL_FLIGHT == entity.internationalType) {
      // Any international flight makes this return true, so checkInValide never shows the regular
      // confirmation for it. Apart from INTERNATIONAL_FLIGHT_LESS_THAN_TWELVE_HOURS, which only
      // toasts, a dialog offers to continue, returning the flight with the flag false.
      if (INTERNATIONAL_FLIGHT_LESS_THAN_TWELVE_HOURS.equals(returnCode)) {
        showToast(entity.returnMessage);
      } else {
        DialogHelper.showConfirmDialog(getContext(),
            getMessage(entity),
            getString(R.string.airline_to_internal_use_car),
            getString(R.string.airline_cancel_use_car),
            new SYDialogAction.SYDialogActionListener() {
              @Override public void onClick(SYDialog dialog, int which) {
                setResult(entity, false);

                dialog.dismiss();
              }
            },
            new SYDialogAction.SYDialogActionListener() {
              @Override public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
              }
            });
      }

      return true;
    }

    // Non-international flights fall through to checkInValide's normal checks.
    return false;
  }

  /**
   * Shows or hides the whole history section, header included, not just the RecyclerView.
   */
  private void setHistoryListVisable(boolean isVisable) {
    mLlHistory.setVisibility(isVisable ? View.VISIBLE : View.GONE);
  }

  /**
   * 处理弹框消息
   * @param entity 航班信息
   * @return 航班号高亮的提示消息
   */
  private SpannableStringBuilder getMessage(AirPlaneEntity entity) {
    // The flight number is put into the resource string, then its first occurrence is colored.
    String message = getString(R.string.airline_internal_flight_tip_content, entity.planeNumber);

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
    // The span covers from the number's first index to that index plus its length; for "CA1234"
    // starting at index 4, that is characters 4 to 10.
    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vff5855)),
                                  message.indexOf(entity.planeNumber),
                                  message.indexOf(entity.planeNumber) + entity.planeNumber.length(),
                                  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    return spannableStringBuilder;
  }
}
