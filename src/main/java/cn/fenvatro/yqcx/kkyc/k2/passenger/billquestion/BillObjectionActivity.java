/*
 * Lets a passenger dispute the bill of one order: the order number arrives in the launch bundle,
 * and each resume asks BillObjectionPresenter for the reason list. The list comes back through
 * setBillQuestions and fills a single-choice RecyclerView. Picking a reason enables submit and
 * stores its id in mPostId, and the reason whose id equals BILL_TXT_OTHER_ID also reveals a
 * free-text field that must hold at least five characters. Submit hands the order number, text and
 * reason id to the presenter, and the result code returns through dealBillQuestion. On success the
 * screen posts an exit event on EventBus, broadcasts the order number locally and closes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.adapter.BillObjectionAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data.BillObjectionBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.BillObjectionEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AdaptiveLinearLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.KeyboardUtils;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BillObjectionActivity extends BaseTitleBarActivityWithUIStuff implements BillObjectionContract.BillObjectionView {
    /**
     * Reason id that reveals the free-text field and turns on the length check at submit; it is
     * matched with equals against the ids in the server list.
     */
    public static String BILL_TXT_OTHER_ID = "7";
    private View topTitleView;

    private RecyclerView mListView;
    private LoadingLayout mLoadingLayout;
    private ScrollView contentScrollview;
    private BillObjectionAdapter mAdapter;
    private BillObjectionPresenter mBillObjectionPresenter;
    private Button mSubmit;
    private EditText mEditOther;
    /**
     * 账单异议原因列表
     */
    private List<BillObjectionBean.ReasonsBean> mReasonsBeen;

    private String mSelectedQuestionItem = "";
    /**
     * Id of the chosen reason, sent as the reason id. It is empty until a choice is made and null
     * after the choice is undone; TextUtils.isEmpty treats both as no choice.
     */
    private String mPostId = "";

    private String mOther = "";
    private String mOrderNo = "";

    /**
     * Stores the order number under "orderNo", the key parseBundle reads back.
     */
    public static void start(Context mContext, String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        ActivityLauncher.startActivity(mContext, BillObjectionActivity.class,false, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_bill_objection;
    }

    @Override
    protected void findViews() {
        topTitleView = findViewById(R.id.bill_choose_question_top_layout);
        contentScrollview = (ScrollView) findViewById(R.id.content_scrollview);
        mEditOther = (EditText) findViewById(R.id.bill_text);
        mListView = (RecyclerView) findViewById(R.id.bill_lv_question);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The spinner shows until the presenter's request ends, and submit stays disabled until a
        // row in the list is tapped.
        mLoadingLayout.startLoading();

        mSubmit = (Button) findViewById(R.id.bill_submit_question);
        mSubmit.setEnabled(false);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if(null != bundle) {
            mOrderNo = bundle.getString("orderNo");
        }
    }

    @Override
    protected void initObjects() {
        mBillObjectionPresenter = new BillObjectionPresenter(this);
    }

    @Override
    protected void initData() {
        setTitle("");
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        mEditOther.setVisibility(View.GONE);
        ViewCompat.setElevation(topTitleView, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload restarts the spinner and fetches the list again; if there is still no
                // network, the presenter puts the layout back into its failed state.
                mLoadingLayout.startLoading();
                mBillObjectionPresenter.getBillQuestions();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOther = mEditOther.getText().toString();

                //不存在选项
                if (TextUtils.isEmpty(mPostId)) {
                    showToast(R.string.bill_choose_bill_question);
                }
                //选中其他
                else if (BILL_TXT_OTHER_ID.equals(mPostId)) {
                    if (TextUtils.isEmpty(mOther)) {
                        showToast(R.string.bill_input_question_reason);
                    } else {
                        if (!TextUtils.isEmpty(mOther) && mOther.length() < 5) {
                            showToast(R.string.bill_resson_bill_question);
                        } else {
                            //提交反馈
                            mBillObjectionPresenter.postBillQuestions(mOrderNo, mOther, mPostId);
                        }
                    }
                } else {
                    // Text left in the hidden field is dropped, so only the BILL_TXT_OTHER_ID
                    // reason sends a reason text.
                    mOther = "";
                    //提交反馈
                    mBillObjectionPresenter.postBillQuestions(mOrderNo, mOther, mPostId);
                }
            }
        });

    }

    /**
     * Makes the tapped row the only selected row and records its name and id. With three rows and
     * row 0 selected, tapping row 2 sets the tags to false, false, true and sets mPostId to row
     * 2's id.
     */
    private void selectedQuestion(final int position) {

        if (mReasonsBeen.get(position).id.equals(BILL_TXT_OTHER_ID)){
            mEditOther.setVisibility(View.VISIBLE);
            // Posted so the scroll runs on a later pass of the UI loop, after the field that just
            // became visible has been laid out.
            contentScrollview.post(new Runnable() {
                public void run() {
                    contentScrollview.fullScroll(View.FOCUS_DOWN);
                }
            });
        }else{
            KeyboardUtils.hideKeyboard(this);
            mEditOther.setVisibility(View.GONE);
        }

        for (int j = 0; j < mReasonsBeen.size(); j++) {
            if (j == position) {
                mReasonsBeen.get(position).selectedQuestionTag = true;
            } else {
                mReasonsBeen.get(j).selectedQuestionTag = false;
            }
        }
        mSelectedQuestionItem = mReasonsBeen.get(position).name;
        mPostId = mReasonsBeen.get(position).id;
    }

    /**
     * Undoes the choice when the selected row is tapped again, and hides the free-text field if
     * that row is the BILL_TXT_OTHER_ID reason.
     */
    private void deleteSelectedQuestion(int position) {
        if (mReasonsBeen.get(position).id.equals(BILL_TXT_OTHER_ID)){
            mEditOther.setVisibility(View.GONE);
        }
        mReasonsBeen.get(position).selectedQuestionTag = false;
        mSelectedQuestionItem = "";
        mPostId = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the screen returns. With no
        // network only the error text for code 999 is shown, and with a null or empty stored
        // version name the screen closes without a request.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if ((PaxApplication.preferences.getVersionName() != null)&&!"".equals(PaxApplication.preferences.getVersionName())) {
                mBillObjectionPresenter.getBillQuestions();
            } else finish();
        } else showToast(ErrorMessages.getErrorMessage(999));
    }

    @Override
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
     * Acts only when the response has a code. Code "0" with a non-empty list builds a new adapter
     * and layout manager over that list, and "0" with no data shows the no-reasons toast. Any
     * other code is parsed as an integer and shown through ErrorMessages.
     */
    @Override
    public void setBillQuestions(BillObjectionBean bean) {
        if (null != bean.code) {
            if ("0".equals(bean.code)) {
                mLoadingLayout.stopLoading();
                if (null != bean.data && bean.data.size() > 0) {
                    mReasonsBeen = bean.data;
                    mAdapter = new BillObjectionAdapter(mReasonsBeen);
                    AdaptiveLinearLayoutManager layoutManager = new AdaptiveLinearLayoutManager(this);
                    layoutManager.setOrientation(AdaptiveLinearLayoutManager.VERTICAL);
                    layoutManager.setSmoothScrollbarEnabled(true);
                    mListView.setLayoutManager(layoutManager);
                    /**
                     * 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
                     */
                    mListView.setHasFixedSize(true);
                    mAdapter.bindToRecyclerView(mListView);
                    mAdapter.notifyDataSetChanged();

                    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Tapping an unselected row selects it and enables submit, and tapping
                            // the selected row clears it and disables submit. Since at most one
                            // row is selected, submit is enabled only while a choice exists.
                            if(!mReasonsBeen.get(position).selectedQuestionTag) {
                                selectedQuestion(position);
                                mSubmit.setEnabled(true);
                            }else{
                                deleteSelectedQuestion(position);
                                mSubmit.setEnabled(false);
                            }
                            // Redraws every row so the marker moves off the old selection.
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else showToast(getString(R.string.bill_no_bill_question));
            } else showToast(ErrorMessages.getErrorMessage(Integer.parseInt(bean.code)));
        }
    }

    @Override
    public void dealBillQuestion(int code) {
        // Code 0 means the objection was saved: the event with toExit set and the local broadcast
        // carrying the order number notify other listeners, and then the screen finishes. Code 107
        // has its own message, and any other code is shown through ErrorMessages.
        if (code == 0) {

            showToast(getString(R.string.bill_txt_bill_commit));

            BillObjectionEvent billObjectionEvent = new BillObjectionEvent();
            billObjectionEvent.setToExit(true);
            EventBus.getDefault().post(billObjectionEvent);

            Intent intent = new Intent();
            intent.setAction("order_argument_feedback");
            intent.putExtra("orderNo", mOrderNo);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

            finish();
            //限制正在处理中的账单答辩
        } else if (code == 107){
            showToast(getString(R.string.bill_txt_not_commit_again));
        } else showToast(ErrorMessages.getErrorMessage(code));
    }
}
