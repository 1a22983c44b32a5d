/*
 * Shows a list of cancellation reasons plus a free-text "other" reason, and submits the one the
 * passenger chooses for an order. Callers open it through one of the start overloads, which put
 * the order number, id, cancel type, service type and an optional carpool flag or bus damage
 * entity into a bundle; parseBundle reads those keys back into fields. initObjects chooses a bus
 * or general presenter from the service type. The listeners pass clicks, touches and text-length
 * changes to that presenter, and the CancelReasonView methods further down take results back into
 * the views. mListReasons is the one list that both the adapter draws and the presenter calls
 * receive.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.CancelReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.BusCancelOrderDamageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AdaptiveLinearLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ContainsEmojiEditText;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class CancelReasonActivity extends BaseTitleBarActivityWithUIStuff implements CancelReasonContract.CancelReasonView {
    //constant
    private static final String PARAM_ORDER_NO = "orderNo";
    private static final String PARAM_ORDER_ID = "orderId";
    private static final String PARAM_ORDER_SERVICE_TYPE = "serviceType";
    private static final String PARAM_CANCEL_TYPE = "cancelType";
    private static final String PARAM_ORDER_BUS_DAMAGE = "busCancelDamage";

    private static final String PARAM_ORDER_IS_CARPOOL = "isCarpool";

    //view
    private RecyclerView mRecyclerView;
    private ContainsEmojiEditText mEtReason;
    private Button mBtnSubmit;
    private LinearLayout mRlReason;
    private TextView mTvLimit;
    private TopBarLeftBackAdapter mTopBar;
    private LinearLayout mOtherCancelReason;
    private ImageView mOtherCancelReasonIcon;
    private LinearLayout mCancelReasonEditLayout;
    private TextView mTvTitle;
    private TextView mRpDriverHint;
    private LinearLayout mLlTitle;


    //data
    private CancelReasonAdapter mCancelReasonAdapter;
    /**
     * Backing list for the adapter, also handed to the presenter on item clicks and on submit, so
     * the selected flags on its entries decide what each row shows.
     */
    private List<CancelReasonResponse.ListEntity> mListReasons = new ArrayList<>();
    //上个页面传入的数据
    private String mCharteredNo = "";
    /**
     * Stays "" unless parseBundle gets a non-null bundle, and if that bundle has no cancel type
     * key, "8" is used instead.
     */
    private String mCancelType = "";
    private String mOrderId = "";
    private int mServiceType;

    private CancelReasonPresenter mCancelReasonPresenter;

    /**
     * Set only by notifyCancelReason, so it is null until the reasons load, and it is passed
     * unchanged to submit and to onSelectChange.
     */
    private CancelReasonResponse mCancelReasonResponse;

    /**
     * Filled only by the third start overload and passed only to BusCancelReasonPresenter.
     */
    private BusCancelOrderDamageResponse.CancelOrderDamageEntity mBuOrderDamage;

    private boolean isCarpool = false;

    /**
     * Opens the screen for a result under requestCode, with no carpool flag or damage entity, so
     * those read back as false and null.
     */
    public static void start(Context context, String charteredNo, String orderId, String type, int serviceType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORDER_NO, charteredNo);
        bundle.putString(PARAM_ORDER_ID, orderId);
        bundle.putString(PARAM_CANCEL_TYPE, type);
        bundle.putInt(PARAM_ORDER_SERVICE_TYPE, serviceType);
        ActivityLauncher.start(context, CancelReasonActivity.class, false, bundle, requestCode);
    }

    /**
     * Same as the first overload, plus the carpool flag that the submit click later passes on.
     */
    public static void start(Context context, String charteredNo, String orderId, String type, int serviceType, boolean isCarpool, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORDER_NO, charteredNo);
        bundle.putString(PARAM_ORDER_ID, orderId);
        bundle.putString(PARAM_CANCEL_TYPE, type);
        bundle.putInt(PARAM_ORDER_SERVICE_TYPE, serviceType);
        bundle.putBoolean(PARAM_ORDER_IS_CARPOOL, isCarpool);
        ActivityLauncher.start(context, CancelReasonActivity.class, false, bundle, requestCode);
    }

    /**
     * Overload for bus orders; the damage entity goes in as a Serializable and is cast back in
     * parseBundle.
     */
    public static void start(Context context, String charteredNo, String orderId, String type, int serviceType, BusCancelOrderDamageResponse.CancelOrderDamageEntity entity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORDER_NO, charteredNo);
        bundle.putString(PARAM_ORDER_ID, orderId);
        bundle.putString(PARAM_CANCEL_TYPE, type);
        bundle.putInt(PARAM_ORDER_SERVICE_TYPE, serviceType);
        bundle.putSerializable(PARAM_ORDER_BUS_DAMAGE, entity);
        ActivityLauncher.start(context, CancelReasonActivity.class, false, bundle, requestCode);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_cancel_reason;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.home_cancel_rv_reason);
        mEtReason = (ContainsEmojiEditText) findViewById(R.id.home_cancel_edt_reason_input);
        mBtnSubmit = (Button) findViewById(R.id.home_cancel_tv_reason_submit);
        mRlReason = (LinearLayout) findViewById(R.id.home_cancel_rl_reason_root);
        mTvLimit = (TextView) findViewById(R.id.home_cancel_tv_count);
        mOtherCancelReason = (LinearLayout) findViewById(R.id.ll_other_cancel_reason);
        mOtherCancelReasonIcon = (ImageView) findViewById(R.id.imv_cancel_reason_selected);
        mCancelReasonEditLayout = (LinearLayout) findViewById(R.id.ll_cancel_reason_edit);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title);
        mLlTitle = (LinearLayout) findViewById(R.id.home_cancel_title_ll);
        mRpDriverHint = (TextView) findViewById(R.id.rp_driver_hint);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // Fields are filled only for a non-null bundle; otherwise they keep their declared
        // defaults ("" strings, service type 0, carpool false, entity null), and getString without
        // a default still gives null for a missing key.
        if (savedInstanceState != null) {
            mCharteredNo = savedInstanceState.getString(PARAM_ORDER_NO);
            mOrderId = savedInstanceState.getString(PARAM_ORDER_ID);
            mServiceType = savedInstanceState.getInt(PARAM_ORDER_SERVICE_TYPE);
            mCancelType = savedInstanceState.getString(PARAM_CANCEL_TYPE, "8");
            mBuOrderDamage = (BusCancelOrderDamageResponse.CancelOrderDamageEntity) savedInstanceState.getSerializable(PARAM_ORDER_BUS_DAMAGE);
            isCarpool = savedInstanceState.getBoolean(PARAM_ORDER_IS_CARPOOL);
        }
    }

    @Override
    protected void initObjects() {
        mTopBar = new TopBarLeftBackAdapter(this);
        // Relies on mServiceType from parseBundle; only bus service types get the presenter that
        // also takes the damage entity.
        if (TripDataStatus.isBusTrip(mServiceType)) {
            mCancelReasonPresenter = new BusCancelReasonPresenter(this, mServiceType, mCharteredNo, mBuOrderDamage);
        } else {
            mCancelReasonPresenter = new CancelReasonPresenter(this, mServiceType, mCharteredNo);
        }
    }

    @Override
    protected void initData() {
        // Empties the base title bar text and shows the title in this layout's own TextView
        // instead.
        setTitle("");
        mTvTitle.setText(getString(R.string.home_cancel_text_reason));
        ViewCompat.setElevation(mLlTitle, getResources().getDimension(R.dimen.elevation));
        mTopbarView.setAdapter(mTopBar);
        // The driver hint shows only when the service type is exactly 40 and is GONE for every
        // other value.
        mRpDriverHint.setVisibility(mServiceType == 40 ? View.VISIBLE : View.GONE);
        initRecyclerView();
        // The reasons arrive later through notifyCancelReason; until a reason or "other" is
        // picked, submit stays disabled.
        mCancelReasonPresenter.getCancelReason();
        changeSubBtnState(false);
    }

    @Override
    protected void setListener() {
        // Uses mCancelReasonAdapter, which initRecyclerView creates inside initData, so initData
        // must run before this or the call hits a null adapter.
        mCancelReasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The current length of the typed text goes along with the click, so the presenter
                // can weigh typed text against the chosen row.
                int length = mEtReason.getText().length();
                mCancelReasonPresenter.cancelReasonItemClick(length, mListReasons, adapter, view, position);
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtReason.getText().toString();
                // Both branches make the same call and differ only in the final carpool argument.
                if (isCarpool) {
                    mCancelReasonPresenter.submitOnClick(mListReasons, mCancelReasonResponse, text, mCancelType, mCharteredNo, true);
                } else {
                    mCancelReasonPresenter.submitOnClick(mListReasons, mCancelReasonResponse, text, mCancelType, mCharteredNo, false);
                }
            }
        });

        mOtherCancelReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the text area and enables submit first, then lets the presenter clear the
                // list selection through the response.
                setEnableEditOtherReason(true);
                mCancelReasonPresenter.onSelectChange(mCancelReasonResponse);
            }
        });

        mEtReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCancelReasonPresenter.onTouchReason(v, event);
                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and cursor placement itself.
                return false;
            }
        });

        mEtReason.setTextChangeListener(new ContainsEmojiEditText.TextChangeListener() {
            @Override
            public void onTextLengthChanged(int length) {
                mCancelReasonPresenter.onEditChangeReason(length);
            }
        });
    }

    private void initRecyclerView() {
        mCancelReasonAdapter = new CancelReasonAdapter(mListReasons);
        AdaptiveLinearLayoutManager manager = new AdaptiveLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new LineItemDecoration(getContext()));
        mRecyclerView.setAdapter(mCancelReasonAdapter);
        // Runs once the adapter is attached; at this point mListReasons is still empty until the
        // response arrives.
        mCancelReasonAdapter.expandAll();
    }

    @Override
    public void notifyCancelReason(CancelReasonResponse cancelReason) {
        // Appends instead of replacing, so a second response adds its entries after the first
        // ones.
        mListReasons.addAll(cancelReason.list);
        mCancelReasonAdapter.notifyDataSetChanged();
        this.mCancelReasonResponse = cancelReason;
    }

    @Override
    public void notifyCancelReason() {
        mCancelReasonAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishPage() {
        // The presenter is told before the result is set; the caller then receives RESULT_OK for
        // its requestCode once this activity finishes.
        mCancelReasonPresenter.notifyCancelOrder();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void changeSubBtnState(boolean isEnable) {
        mBtnSubmit.setEnabled(isEnable);
    }

    @Override
    public void setEtReason(String text) {
        // Filling the text also collapses the "other" area, which still leaves submit enabled.
        mEtReason.setText(text);
        setEnableEditOtherReason(false);
    }

    @Override
    public void setEtReasonCursorIsVisible(boolean isVisible) {
        mEtReason.setCursorVisible(isVisible);
    }

    @Override
    public void showLimitText(String spannable) {
        mTvLimit.setText(spannable);
    }

    /**
     * Submit is enabled whether the area opens or closes; true marks the "other" row selected and
     * shows its icon and edit layout, false hides both with GONE.
     */
    private void setEnableEditOtherReason(boolean enable) {
        int visible = enable ? View.VISIBLE : View.GONE;
        changeSubBtnState(true);
        mOtherCancelReason.setSelected(enable);
        mOtherCancelReasonIcon.setVisibility(visible);
        mCancelReasonEditLayout.setVisibility(visible);
    }
}
