/*
 * Drives a screen where the user rates the driver of one order. They can pick a star level from 0
 * to 4, toggle tags in a three-column grid, type a memo of up to 120 characters, and then submit
 * through RpDriverRatePresenter. start() packs the order id, driver id and evaluation string under
 * fixed keys, and parseBundle reads them back. initObjects() builds the presenter with the order
 * id, and initData() passes it the evaluation string and creates the tag adapter. setListener()
 * registers a listener on that adapter, so it depends on initData having run first. The presenter
 * then calls back into the view methods to show text and tags and to toggle the submit button, and
 * reads the star level, memo and adapter through the getters.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.RefreshStarLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverMsgResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ContainsEmojiEditText;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MyGridLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.adapter.RpDriverRateAdapter;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data.RpDriverRateResponse;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.DialogToastView;
import cn.xuhao.android.lib.widget.progressbar.ProgressDialog;

import com.valmetor.pay.R;

import java.util.ArrayList;
import java.util.List;

public class RpDriverRateActivity extends BaseActivity implements RpDriverRateContract.RpDriverRateView, DialogToastView {


    //点击关闭图标
    private ImageView                   rateCloseIv;
    //评价您本次的司机，评价标题
    private TextView                    rateTitleTv;
    //星级评价容器
    private RefreshStarLayout           driverRateLlContainer;
    //好差评标记布局
    private RelativeLayout              driverRateJustifyLayout;
    //好，差
    private TextView                    driverRateTvLvl;
    //评价内容
    private TextView                    driverRateDescTv;
    //标签
    private RecyclerView                driverRateGv;
    //输入框总布局
    private RelativeLayout              driverRateRlEdt;
    //用户输入评价内容
    private ContainsEmojiEditText       driverRateEdtMemo;
    //统计输入字个数
    private TextView                    driverRateTvCount;
    //提交评价
    private TextView                    driverRateSubmitTv;
    //顶部，标题，关闭所有布局
    private RelativeLayout              rateTopTitleLayout;
    /**
     * Starts as "", but parseBundle assigns Bundle.getString, which returns null when the key is
     * absent.
     */
    private String                      orderId  = "";
    private LoadingLayout               mLoadingLayout;
    private RpDriverRatePresenter       mDriverRatePresenter;
    /**
     * List that backs the tag adapter; setDriverAdapter replaces its whole contents.
     */
    private List<RpDriverRateResponse>  mDriverRate = new ArrayList<>();
    private RpDriverRateAdapter         mRateDriverAdapter;
    /**
     * Last memo length reported by the text listener; setSubmitState keeps submit enabled while it
     * is above zero.
     */
    private int  editTxtLength = 0;
    /**
     * Created on the first showPDialog call with a non-empty message and reused after that.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Submit is ignored while this is null or empty.
     */
    private String mDriverId;
    /**
     * Passed unparsed to the presenter's initSpecialData.
     */
    private String evaluationGsonData;

    /**
     * The keys written here must match the keys parseBundle reads; finishCurrent is handed to
     * ActivityLauncher as is.
     */
    public static void start(Context mContext, String orderNo, String driverId, String evaluationInfo, boolean finishCurrent) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderNo);
        bundle.putString("driverId", driverId);
        bundle.putString("evaluationGsonData", evaluationInfo);
        ActivityLauncher.launch(mContext, RpDriverRateActivity.class, finishCurrent, bundle);
    }

    @Override
    public void showPDialog() {
        showPDialog(getString(R.string.progress_hint_text), true);
    }

    @Override
    public void showPDialog(String message) {
        showPDialog(message, true);
    }

    @Override
    public void showPDialog(String message, boolean cancel) {
        // An empty message shows no dialog, and nothing happens once the activity is destroyed.
        if(!isDestroyed() && !TextUtils.isEmpty(message)) {
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }

            progressDialog.setCancelable(cancel);
            progressDialog.setCanceledOnTouchOutside(cancel);
            progressDialog.setMessage(message);
            // Message and cancel flags are still updated while finishing, but the dialog is only
            // shown when not finishing.
            if(!this.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void closePDialog() {
        // Does nothing if the dialog was never created.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isWaitDialogShowing() {
        return progressDialog.isShowing();
    }

    @Override
    public void showToast(String msg) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        this.showToast(msg, 0);
    }

    @Override
    public void showToast(@StringRes int resStrId) {
        this.showToast(this.getString(resStrId));
    }

    @Override
    public void showToast(@StringRes int resStrId, int duration) {
        this.showToast(this.getString(resStrId), duration);
    }

    @Override
    public void showToast(String msg, int duration) {
        // Empty messages and calls after destruction produce no toast.
        if(!isDestroyed() && !TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, duration).show();
        }
    }

    @Override
    protected int getBasicContentLayoutResId() {
        // The layout and view ids come from the passenger module's R, while the progress hint
        // string comes from com.valmetor.pay.R.
        return cn.fenvatro.yqcx.kkyc.k2.passenger.R.layout.activity_rp_driver_rate;
    }

    @Override
    protected void findViews() {
        rateTopTitleLayout = (RelativeLayout) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.rate_top_title_layout);
        rateCloseIv = (ImageView) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.rate_close_iv);
        rateTitleTv = (TextView) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.rate_title_tv);
        driverRateLlContainer = (RefreshStarLayout) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.driver_rate_ll_container);
        driverRateJustifyLayout = (RelativeLayout) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.driver_rate_justify_layout);
        driverRateTvLvl = (TextView) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.driver_rate_tv_lvl);
        driverRateDescTv = (TextView) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.driver_rate_desc_tv);
        driverRateGv = (RecyclerView) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.driver_rate_gv);
        driverRateRlEdt = (RelativeLayout) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.driver_rate_rl_edt);
        driverRateEdtMemo = (ContainsEmojiEditText) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.driver_rate_edt_memo);
        driverRateTvCount = (TextView) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.driver_rate_tv_count);
        driverRateSubmitTv = (TextView) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.driver_rate_submit_tv);
        mLoadingLayout = (LoadingLayout) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.loading_frame);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // Only savedInstanceState is read; when it is null, orderId stays "" and the driver id and
        // evaluation data stay null.
        if(savedInstanceState != null) {
            orderId = savedInstanceState.getString("orderId");
            mDriverId = savedInstanceState.getString("driverId");
            evaluationGsonData = savedInstanceState.getString("evaluationGsonData");
        }
    }

    @Override
    protected void initObjects() {
        // The presenter captures orderId here, so parseBundle must already have run.
        mDriverRatePresenter = new RpDriverRatePresenter(this, orderId);
    }

    @Override
    protected void initData() {
        setTitle(getString(cn.fenvatro.yqcx.kkyc.k2.passenger.R.string.rp_driver_rate_text));
        mDriverRatePresenter.initSpecialData(orderId, evaluationGsonData);

        // A level reported by the star layout's own listener goes straight to the presenter;
        // unlike a star tap, it does not call refreshStar.
        driverRateLlContainer.setRefreshStar(new RefreshStarLayout.RefreshStarListener() {
            @Override
            public void refresh(int lvlCity) {
                mDriverRatePresenter.refreshRate(lvlCity);
            }
        });
        initRateAdapter();
    }

    private void initRateAdapter() {
        // The guard stops a reload from adding a second item decoration and replacing the adapter
        // that setListener hooked up.
        if (mRateDriverAdapter != null) {
            return;
        }
        mRateDriverAdapter = new RpDriverRateAdapter(mDriverRate);
        MyGridLayoutManager mgr = new MyGridLayoutManager(this, 3);
        // A space of 0 means items get 15px on each side and no bottom gap.
        driverRateGv.addItemDecoration(new SpaceItemDecoration(0));
        driverRateGv.setLayoutManager(mgr);
        driverRateGv.setAdapter(mRateDriverAdapter);
    }

    @Override
    protected void setListener() {

        // Reload runs initData again, which calls initRateAdapter again; the adapter built the
        // first time, with its listener, is kept.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // Tags the first five star children with their index 0–4, which becomes the rating level;
        // the container must have at least five children.
        for(int i = 0 ; i < 5 ; i++) {
            driverRateLlContainer.getChildAt(i).setTag(i);
            driverRateLlContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping the third star reads tag 2, fills stars 0–2 through
                    // refreshStar(2), then sends level 2 to the presenter.
                    int level = (int) v.getTag();
                    refreshStar(level);
                    mDriverRatePresenter.refreshRate(level);
                }
            });
        }

        driverRateEdtMemo.setTextChangeListener(new ContainsEmojiEditText.TextChangeListener() {
            @Override
            public void onTextLengthChanged(int length) {
                // Example: typing "hello" stores 5, enables submit, and shows "5/120" in the
                // counter.
                editTxtLength = length;
                setSubmitState(length > 0);
                driverRateTvCount.setText(String.format("%s/120", String.valueOf(length)));
            }
        });

        mRateDriverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tag's checked flag and redraws the grid; setSubmitState still keeps
                // submit enabled if another tag is checked or memo text exists.
                RpDriverRateResponse rateDriver = mRateDriverAdapter.getItem(position);
                if(rateDriver != null) {
                    rateDriver.isChecked = !rateDriver.isChecked;
                    mRateDriverAdapter.notifyDataSetChanged();
                    setSubmitState(rateDriver.isChecked);
                }
            }
        });

        rateCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        driverRateSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter gathers the stars, memo and checked tags through this view's
                // getters when it submits.
                if (!TextUtils.isEmpty(mDriverId)) {
                    mDriverRatePresenter.onSubmit(mDriverId);
                }
            }
        });
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Used only as the bottom offset; the left and right offsets are fixed.
         */
        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Raw pixel values, not scaled by screen density.
            outRect.left = 15;//px
            outRect.right = 15;//px
            outRect.bottom = space;
        }
    }

    /**
     * 刷新星评级别
     * @param level 星评级别 0-4
     */
    private void refreshStar(int level) {
        // Example: level 1 fills stars 0 and 1 and empties stars 2–4; a level above 4 fills all
        // five.
        for(int i = 0 ; i < 5 ; i++) {
            if(i <= level) {
                ((ImageView)driverRateLlContainer.getChildAt(i)).setImageDrawable(
                        ContextCompat.getDrawable(this, cn.fenvatro.yqcx.kkyc.k2.passenger.R.drawable.full_star));
            }
            else {
                ((ImageView)driverRateLlContainer.getChildAt(i)).setImageDrawable(
                        ContextCompat.getDrawable(this, cn.fenvatro.yqcx.kkyc.k2.passenger.R.drawable.empty_star));
            }
        }

        //更新等级
        driverRateLlContainer.mSize = level;
        // mSize keeps the 0-based level that driverStarCount returns, and isAddStart marks the
        // order as rated for isRateDriver.
        driverRateLlContainer.isAddStart = true;

        // Reveals the memo box, tag grid and submit button after the first tap, just as
        // showDriverRateLayout does.
        if(driverRateRlEdt.getVisibility() == View.GONE) {
            driverRateRlEdt.setVisibility(View.VISIBLE);
        }

        if(driverRateGv.getVisibility() == View.GONE) {
            driverRateGv.setVisibility(View.VISIBLE);
        }

        if(driverRateSubmitTv.getVisibility() == View.GONE) {
            driverRateSubmitTv.setVisibility(View.VISIBLE);
        }
    }

    public void showDriverInfo(DriverMsgResponse holder) {

    }

    public void startLoadingLayout() {
    }

    @Override
    public void stopLoadingLayout() {
        // Stops the loading animation without showing any error.
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoadingLayout() {
        // Stops loading and shows the network error toast; retrying is left to the reload button,
        // which reruns initData.
        mLoadingLayout.stopLoading();
        showToast(cn.fenvatro.yqcx.kkyc.k2.passenger.R.string.rp_driver_rate_network_connect_exception);
    }

    @Override
    public void setInfoVisible() {

    }

    @Override
    public void showInfo(String infoMsg) {

    }

    @Override
    public void showDriverRateText(String txt) {
        // INVISIBLE rather than GONE, so the description keeps its space while the rating word is
        // shown.
        driverRateDescTv.setVisibility(View.INVISIBLE);
        driverRateJustifyLayout.setVisibility(View.VISIBLE);
        driverRateTvLvl.setText(txt);
    }

    @Override
    public void setDriverAdapter(List<RpDriverRateResponse> list) {
        // The items are copied into mDriverRate, but the adapter receives the caller's list object
        // itself.
        mDriverRate.clear();
        mDriverRate.addAll(list);
        mRateDriverAdapter.setList(list);
        mRateDriverAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDriverRateLayout() {
        // Reveals only views that are GONE; views already visible or INVISIBLE are left alone.
        if(driverRateRlEdt.getVisibility() == View.GONE) {
            driverRateRlEdt.setVisibility(View.VISIBLE);
        }

        if(driverRateGv.getVisibility() == View.GONE) {
            driverRateGv.setVisibility(View.VISIBLE);
        }

        if(driverRateSubmitTv.getVisibility() == View.GONE) {
            driverRateSubmitTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isRateDriver() {
        // Stays false until a star tap through refreshStar sets it to true.
        return driverRateLlContainer.isAddStart;
    }

    @Override
    public int driverStarCount() {
        // Returns the 0-based level, so one star is 0 and five stars are 4.
        return driverRateLlContainer.mSize;
    }

    @Override
    public String driverRateText() {
        // Returns the raw memo text, which may be an empty string.
        return driverRateEdtMemo.getText().toString();
    }

    @Override
    public RpDriverRateAdapter getRateDriverAdapter() {
        return mRateDriverAdapter;
    }

    @Override
    public void setSubmitState(boolean canSubmit) {
        // Checks in order: any checked tag enables submit, otherwise typed memo text enables it,
        // and only when neither applies does canSubmit decide. Example: unticking the last tag
        // while the memo holds 3 characters keeps submit enabled.
        if (mRateDriverAdapter != null && mRateDriverAdapter.hasCheckedItem()) {
            driverRateSubmitTv.setEnabled(true);

        } else if (editTxtLength > 0) {
            driverRateSubmitTv.setEnabled(true);
        } else {
            driverRateSubmitTv.setEnabled(canSubmit);
        }
    }

    @Override
    public void finishPage() {
        // Tells the presenter first, then returns RESULT_OK with the order id under "orderNo"
        // before closing.
        mDriverRatePresenter.notifyOrder();
        setResult(Activity.RESULT_OK, new Intent().putExtra("orderNo", orderId));
        finish();
    }

    private int dp2px(int dp) {
        int result = 0;
        try {
            result = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dp);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog and detaches the memo listener so no length updates
        // arrive after teardown.
        super.onDestroy();
        closePDialog();
        driverRateEdtMemo.removeTextChangedListener();
    }
}
