/*
 * Runs the screen where a passenger rates a driver after a trip. start() packs the order number,
 * service type and (in one overload) driver id into a bundle, and parseBundle() reads them back
 * under the same keys. initObjects() then picks a bus or regular presenter, and initData() asks it
 * for the tag data and builds the tag grid adapter. setListener() wires the stars, memo field, tag
 * toggles and submit button, and needs that adapter to exist already. The presenter reads the
 * chosen star count, memo text and checked tags back through the view methods and calls
 * setDriverAdapter, showDriverRateText and finishPage to drive the UI.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter.RateDriverAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverMsgResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverRateResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ContainsEmojiEditText;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MyGridLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.IDialogToastView;
import cn.xuhao.android.lib.widget.progressbar.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机评价页面
 */
public class DriverRateNewActivity extends BaseActivity implements DriverRateContract.DriverRateView, IDialogToastView {

    private TextView rateTitleTv;
    private ImageView rateCloseIv;
    private RelativeLayout rateTopTitleLayout;

    private RefreshStarLayout driverRateLlContainer;        //司机评价控件
    private RelativeLayout driverRateJustifyLayout;         // 描述控件
    private TextView driverRateTvLvl;                       // 描述
    private TextView driverRateDescTv;                   //描述
    private RecyclerView driverRateGv;                       //资源列表

    private RelativeLayout   driverRateRlEdt;   // 备注内容 布局
    private ContainsEmojiEditText driverRateEdtMemo;     // 备注内容
    private TextView         driverRateTvCount;  // 备注字数
    private TextView         driverRateSubmitTv; // 提交按钮
    private LoadingLayout mLoadingLayout;         // 加载布局

    private RateDriverAdapter mRateDriverAdapter;         //特殊资源 adapter

    private DriverRateNewPresenter mDriverRatePresenter;

    /**
     * Starts empty rather than null so the presenters get a non-null order number when the bundle
     * is missing.
     */
    private String mOrderNo = "";   // 订单Id
    /**
     * Only set when the five-argument start() overload was used; while it is empty or null, the
     * submit click does nothing.
     */
    private String mDriverId;
    private int mServiceType; //行程类型
    private List<DriverRateResponse> mDriverRate = new ArrayList<>();     // 特殊资源 列表
    private int editTxtLength = 0;
    private ProgressDialog progressDialog = null;

    /**
     * This overload writes no "driverId", so parseBundle leaves mDriverId null for screens opened
     * this way.
     */
    public static void start(Context context, String orderNo, int sericeType, boolean needFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putInt("serviceType", sericeType);
        ActivityLauncher.startActivity(context, DriverRateNewActivity.class, needFinish, bundle);
    }

    public static void start(Context context, String orderNo, int sericeType, String driverId, boolean needFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putInt("serviceType", sericeType);
        bundle.putString("driverId", driverId);
        ActivityLauncher.startActivity(context, DriverRateNewActivity.class, needFinish,bundle);
    }

    @Override
    public void showPDialog() {
        showPDialog(getString(R.string.progress_hint_text), true);
    }

    @Override
    public void showPDialog(String text) {
        showPDialog(text, true);
    }

    @Override
    public void showPDialog(String text, boolean cancelable) {
        // Nothing is shown for empty text or after destruction; the single dialog instance is
        // created lazily and reused on later calls, with its cancelable flag and message reset
        // each time.
        if (!isDestroyed() && !TextUtils.isEmpty(text)) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.setMessage(text);
            // The dialog is configured even while finishing, but show() is skipped then.
            if (!this.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void closePDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isWaitDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showToast(@StringRes int resId, int duration) {
        showToast(getString(resId), duration);
    }

    @Override
    public void showToast(String text, int duration) {
        // Empty or null text and calls after destruction are dropped silently; the int overloads
        // resolve the string resource first and end up here.
        if (!isDestroyed()&&!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, duration).show();
        }
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_driver_new_rate;
    }

    @Override
    protected void findViews() {

        rateTopTitleLayout=(RelativeLayout) findViewById(R.id.rate_top_title_layout);
        rateCloseIv=(ImageView) findViewById(R.id.rate_close_iv);
        rateTitleTv=(TextView)findViewById(R.id.rate_title_tv);

        driverRateLlContainer = (RefreshStarLayout) findViewById(R.id.driver_rate_ll_container);
        driverRateJustifyLayout = (RelativeLayout) findViewById(R.id.driver_rate_justify_layout);
        driverRateTvLvl = (TextView) findViewById(R.id.driver_rate_tv_lvl);
        driverRateDescTv = (TextView) findViewById(R.id.driver_rate_desc_tv);

        driverRateGv = (RecyclerView) findViewById(R.id.driver_rate_gv);

        driverRateRlEdt = (RelativeLayout) findViewById(R.id.driver_rate_rl_edt);
        driverRateEdtMemo = (ContainsEmojiEditText) findViewById(R.id.driver_rate_edt_memo);
        driverRateTvCount = (TextView) findViewById(R.id.driver_rate_tv_count);
        driverRateSubmitTv = (TextView) findViewById(R.id.driver_rate_submit_tv);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);

    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // The keys must match the ones written by start(); with a null bundle every field keeps
        // its default (empty order number, null driver id, service type 0).
        if (savedInstanceState != null) {
            mOrderNo = savedInstanceState.getString("orderNo");
            mServiceType = savedInstanceState.getInt("serviceType");
            mDriverId = savedInstanceState.getString("driverId");
        }
    }

    @Override
    protected void initObjects() {
        // The bus presenter is the only one given the driver id; both are built from values
        // parseBundle has already filled, so this must run after it.
        if (TripDataStatus.isBusTrip(mServiceType)) {
            mDriverRatePresenter = new BusDriverRateNewPresenter(this,mOrderNo,mServiceType,mDriverId);
        } else {
            mDriverRatePresenter = new DriverRateNewPresenter(this,mOrderNo,mServiceType);
        }
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.driver_rate_text));
        mDriverRatePresenter.initSpecialData(mOrderNo);
        // The star container gets a listener that forwards the star index to the presenter. Each
        // star's click handler in setListener also calls refreshRate itself.
        driverRateLlContainer.setRefreshStar(new RefreshStarLayout.RefreshStarListener() {
            @Override
            public void refresh(int size) {
                mDriverRatePresenter.refreshRate(size);
            }
        });

        // initData is also re-run by the reload button, so initRateAdapter guards against
        // rebuilding the grid.
        initRateAdapter();
    }

    private int dp2px(int size){
        // Passes 1 and the size to DensityUtil; any exception from the conversion yields 0 instead
        // of propagating.
        try{
            return (int) DensityUtil.convertDimension(getContext(), 1, size);
        }catch (Exception e){
            return 0;
        }
    }

    private void initRateAdapter(){
        // Without this guard, each reload would add another SpaceItemDecoration, so the item
        // offsets would stack up, and the adapter would be replaced.
        if (mRateDriverAdapter != null) {
            return;
        }
        //资源
        mRateDriverAdapter = new RateDriverAdapter(mDriverRate);
        // Three columns, so for example seven tags lay out as rows of 3, 3 and 1.
        MyGridLayoutManager dragSort = new MyGridLayoutManager(this, 3);
        driverRateGv.addItemDecoration(new SpaceItemDecoration(0));
        driverRateGv.setLayoutManager(dragSort);
        driverRateGv.setAdapter(mRateDriverAdapter);
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Left and right padding are fixed at 15 pixels whatever space is given; space only
            // sets the bottom gap, 0 here.
            outRect.left = 15;
            outRect.right = 15;
            outRect.bottom = space;
        }
    }

    @Override
    protected void setListener() {
        // 重新加载
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-runs the data request and star listener setup; the adapter is kept because of
                // the guard in initRateAdapter.
                initData();
            }
        });

        // 评价司机
        for (int i = 0; i < 5; i++) {
            // Assumes the star container has at least five children, and getChildAt would return
            // null for a missing one. Each star's tag is its zero-based index.
            driverRateLlContainer.getChildAt(i).setTag(i);
            driverRateLlContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, tapping the third star gives tag 2: refreshStar(2) fills stars
                    // 0 to 2 and the presenter receives 2.
                    int tag = (int) v.getTag();
                    refreshStar(tag);
                    mDriverRatePresenter.refreshRate(tag);
                }
            });
        }

        // 监听备注控件
        driverRateEdtMemo.setTextChangeListener(new ContainsEmojiEditText.TextChangeListener() {
            @Override
            public void onTextLengthChanged(int length) {
                // The stored length lets setSubmitState keep the button enabled after a tag is
                // unchecked while memo text remains.
                editTxtLength = length;
                setSubmitState(length > 0);
                // Shows the count against 120, e.g. 37 characters render as "37/120".
                driverRateTvCount.setText(String.format("%s/120", String.valueOf(length)));
            }
        });

        mRateDriverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DriverRateResponse response = mRateDriverAdapter.getItem(position);
                if (response != null) {
                    // Toggles the tag in place and redraws the whole grid, then re-evaluates the
                    // submit button with the new checked state.
                    response.isChecked = !response.isChecked;
                    mRateDriverAdapter.notifyDataSetChanged();
                    setSubmitState(response.isChecked);
                }
            }
        });

        rateCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 提交内容
        driverRateSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting needs a driver id; without one the tap is ignored and no feedback is
                // given.
                if(!TextUtils.isEmpty(mDriverId)){
                    mDriverRatePresenter.onSubmit(mDriverId);
                }
            }
        });
    }

    /**
     * 刷新星级并显示评价布局
     */
    private void refreshStar(int size) {
        //1. 满星
        for (int i = 0; i < 5; i++) {
            // The comparison is inclusive, so size is a zero-based index: size 0 fills one star
            // and size 4 fills all five.
            if(i <= size){
                ((ImageView) driverRateLlContainer.getChildAt(i)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.full_star));
            }else {
                ((ImageView) driverRateLlContainer.getChildAt(i)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.empty_star));
            }

        }

        //2.显示 布局
        driverRateLlContainer.mSize = size;
        // The presenter reads these two fields back through driverStarCount() and isRateDriver(),
        // so they must be set on every star tap.
        driverRateLlContainer.isAddStart = true;

        // The first star tap reveals the memo, tag grid and submit button; later taps leave them
        // as they are.
        if (driverRateRlEdt.getVisibility() == View.GONE) {
            driverRateRlEdt.setVisibility(View.VISIBLE);
        }
        if (driverRateGv.getVisibility() == View.GONE) {
            driverRateGv.setVisibility(View.VISIBLE);
        }
        if (driverRateSubmitTv.getVisibility() == View.GONE) {
            driverRateSubmitTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDriverInfo(DriverMsgResponse driverMsgResponse) {

    }

    @Override
    public void startLoadingLayout() {

    }

    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoadingLayout() {
        // Failure ends the loading state the same way as success, then reports the network error
        // as a toast.
        mLoadingLayout.stopLoading();
        showToast(R.string.driver_rate_network_connect_exception);
    }



    @Override
    public void setInfoVisible() {

    }

    @Override
    public void showInfo(String text) {

    }

    @Override
    public void showDriverRateText(String text) {
        // INVISIBLE keeps the description's space in the layout while the level text is shown in
        // the justify layout.
        driverRateDescTv.setVisibility(View.INVISIBLE);
        driverRateJustifyLayout.setVisibility(View.VISIBLE);
        driverRateTvLvl.setText(text);
    }

    @Override
    public void setDriverAdapter(List<DriverRateResponse> driverRateResponses) {
        // The activity's own list, shared with the adapter at construction, is refilled so both
        // hold the same items. The adapter is then handed the new list and redrawn.
        mDriverRate.clear();
        mDriverRate.addAll(driverRateResponses);
        mRateDriverAdapter.setList(driverRateResponses);
        mRateDriverAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDriverRateLayout() {
        // The same reveal as refreshStar, but without touching the star icons or the recorded star
        // count.
        if (driverRateRlEdt.getVisibility() == View.GONE) {
            driverRateRlEdt.setVisibility(View.VISIBLE);
        }
        if (driverRateGv.getVisibility() == View.GONE) {
            driverRateGv.setVisibility(View.VISIBLE);
        }
        if (driverRateSubmitTv.getVisibility() == View.GONE) {
            driverRateSubmitTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isRateDriver() {
        return driverRateLlContainer.isAddStart;
    }

    @Override
    public int driverStarCount() {
        return driverRateLlContainer.mSize;
    }

    @Override
    public String driverRateText() {
        // Returns the raw memo, which may be empty; the 120 limit shown by the counter is not
        // checked here.
        return driverRateEdtMemo.getText().toString();
    }

    @Override
    public RateDriverAdapter getRateDriverAdapter() {
        return mRateDriverAdapter;
    }

    @Override
    public void setSubmitState(boolean canSubmit) {
        // 只要有一个被选中或者写了值，就可以提交
        if(mRateDriverAdapter!=null && mRateDriverAdapter.hasCheckedItem()){
            driverRateSubmitTv.setEnabled(true);
        }else if(editTxtLength>0){
            driverRateSubmitTv.setEnabled(true);
        }else {
            driverRateSubmitTv.setEnabled(canSubmit);
        }

    }

    @Override
    public void finishPage() {
        // The presenter is notified first, then the order number is returned with RESULT_OK so the
        // caller can tell which order was rated.
        mDriverRatePresenter.notifyOrder();
        setResult(RESULT_OK,new Intent().putExtra("orderNo",mOrderNo));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing, then detaches the memo listener so no
        // count or button updates arrive after destruction.
        closePDialog();
        driverRateEdtMemo.removeTextChangedListener();
    }

}
