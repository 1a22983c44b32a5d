/*
 * Base chat screen that ties a pull-to-refresh message list, soft-keyboard tracking and
 * press-and-hold voice recording to a ChatPresenter, which reports back through the ChatView
 * callbacks. Setup is split across lifecycle hooks: beforeContentViewLoaded builds the presenter,
 * handler, wake lock and keyboard helper; onContentViewLoaded finds the toolbar, message list and
 * refresh layout; initData then starts an automatic refresh after a short delay. Each pull loads
 * history anchored at the first visible message's timestamp, and results are merged in front of
 * the current items. A weak-referencing handler times the start and automatic stop of recording
 * and the delayed scroll to the newest message, and those are cancelled on release and on destroy.
 */
package com.xuhao.android.imm.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.BaseMessageAdapter;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.listener.ChatMsgTouchListener;
import com.xuhao.android.imm.listener.KeyboardMenuListener;
import com.xuhao.android.imm.manager.ActivityStack;
import com.xuhao.android.imm.presenter.ChatPresenter;
import com.xuhao.android.imm.utils.SoftKeyboardHelper;
import com.xuhao.android.imm.utils.StatusBarUtils;
import com.xuhao.android.imm.widget.PullLoadingHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 界面UI,功能实现基类
 */

public abstract class BaseChatActivity extends BaseActivityWithUIStuff implements ChatContract.ChatView {
    /**
     * Delay in milliseconds before initData triggers the first automatic refresh.
     */
    private static final long AUTO_REFRESH_TIME = 150;
    private static final int CAN_SCROLL_DOWN = 1;
    /**
     * Delay in milliseconds before scrolling to the newest message after the first full load or an
     * insert.
     */
    protected static final long SHOW_DELAY_MILLILS = 100;
    /**
     * Recording is stopped automatically by a delayed message after this many milliseconds, 60
     * seconds.
     */
    protected static final long MAX_RECORD_DURATION = 60000;
    /**
     * Threshold for the absolute touch Y, in pixels relative to the touched view's top, beyond
     * which a release cancels the recording.
     */
    protected static final float MIN_SCROLL_DISTANCE = 200;
    /**
     * A press must last this long before the start-record message fires; a release before then
     * removes it, so a quick tap never records.
     */
    protected static final long TOUCH_DELAY_MILLILS = 300;
    /**
     * Holds the activity only weakly, so delayed record and scroll work queued on it cannot keep a
     * destroyed screen alive.
     */
    private IMHandler<BaseChatActivity> mHandler;
    protected PowerManager.WakeLock mWakeLock;
    protected PowerManager mPowerManager;
    /**
     * The first parseBundle call adopts the bundled conversation unconditionally; later calls
     * compare scene ids instead.
     */
    private boolean isFirstLaunch = true;
    /**
     * True while a full load from timestamp 0 is pending, so its completion scrolls to the bottom;
     * history pages leave it false and keep the list position. Starts true so the very first
     * completion also scrolls.
     */
    private boolean isRefresh = true;
    protected ChatPresenter mPresenter;
    protected Conversation mConversation;
    protected SoftKeyboardHelper mSoftKeyboardHelper;
    private SoftKeyboardHelper.SoftKeyboardStateListener mSoftKeyboardStateListener;
    protected InputMethodManager mInputMethodManager;
    private PullRefreshLayout mRefreshLayout;
    private PullLoadingHeader mHeaderView;
    private RecyclerView mMessageView;
    private BaseMessageAdapter mMessageAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, keeping ActivityStack in step with live chat
        // screens.
        ActivityStack.getInstance().add(this);
    }

    @Override
    protected void initData() {
        // mRefreshLayout is only assigned in initRefreshView, so this relies on
        // onContentViewLoaded having already run.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        }, AUTO_REFRESH_TIME);
    }

    @Override
    protected void beforeContentViewLoaded() {
        super.beforeContentViewLoaded();
        // Runs before the layout exists, so only non-view objects are built here; the presenter
        // and handler must exist before any refresh or touch callback reaches them.
        initComponents();
        initSoftKeyboardHelper();
    }

    protected void initSoftKeyboardHelper() {
        // The helper watches the decor view for keyboard changes; its listener is detached again
        // in onDestroy.
        mSoftKeyboardHelper = new SoftKeyboardHelper(getContext(), getWindow().getDecorView());
        mSoftKeyboardStateListener = new KeyboardMenuListener(BaseChatActivity.this);
        mSoftKeyboardHelper.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
    }

    private void initComponents() {
        StatusBarUtils.setLightStatusBar(this);
        mPowerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // The wake lock is created but not acquired here; callers reach it through getWakeLock.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "imm");
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mHandler = new IMHandler<>(this);
        mPresenter = new ChatPresenter(this);
    }

    @Override
    protected void onContentViewLoaded() {
        // The message list must be set up before the refresh view, because initRefreshView passes
        // mMessageView as the refresh target.
        initToolbar();
        initMessageView();
        initRefreshView();
    }

    private void initRefreshView() {
        mRefreshLayout = (PullRefreshLayout)findViewById(getRefreshViewResId());
        mRefreshLayout.setTwinkEnable(true);
        mRefreshLayout.setOnRefreshListener(this);
        // Converts 60 dp to pixels for the current screen, e.g. 180 px at a density of 3.0.
        mRefreshLayout.setRefreshTriggerDistance((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        mRefreshLayout.setTargetView(mMessageView);
        mHeaderView = new PullLoadingHeader(getContext(), mRefreshLayout);
        mRefreshLayout.setHeaderView(mHeaderView);
    }

    protected void initMessageView() {
        mMessageAdapter = getMessageAdapter();
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mMessageView = (RecyclerView) findViewById(getMessageViewResId());
        mMessageView.setAdapter(mMessageAdapter);
        mMessageView.setLayoutManager(mLinearLayoutManager);
        mMessageView.setOnTouchListener(new ChatMsgTouchListener(this));
    }

    private void initToolbar() {
        mToolbar = (Toolbar)findViewById(getToolBarResId());
        // The toolbar is optional; if the layout has none, the action bar is left untouched.
        if(mToolbar != null){
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    protected void onInstanceStateRestore(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the conversation across recreation; onRestoreInstanceState reads it back under the
        // same key.
        outState.putParcelable("conversation", mConversation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            mConversation = savedInstanceState.getParcelable("conversation");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // On a repeat delivery with the same scene id the conversation is replaced in place and
        // the bottom panel state refreshed; a different scene id relaunches this same activity
        // class with the new bundle.
        if(bundle != null) {
            Conversation conversation = bundle.getParcelable("conversation");
            if(conversation != null) {
                if(isFirstLaunch) {
                    isFirstLaunch = false;
                    mConversation = conversation;
                } else {
                    if(this.mConversation.getSceneId().equals(conversation.getSceneId())){
                        mConversation = conversation;
                        setBottomPanelEnable(this.mConversation);
                    } else {
                        ActivityLauncher.launch(BaseChatActivity.this, getClass(), true, bundle);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending record start/stop messages and the scroll task so none of them runs
        // after the screen is gone.
        clearHandlerMessage();
        if(mSoftKeyboardHelper != null) {
            mSoftKeyboardHelper.removeSoftKeyboardStateListener(mSoftKeyboardStateListener);
        }
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The first visible item's timestamp is the anchor for the next history page; with no
        // usable item a full load from 0 is done instead.
        mHeaderView.loadStart();
        if (mLinearLayoutManager != null && mMessageAdapter != null) {
            int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            if(mMessageAdapter.getItemCount() > 0 && firstPosition != RecyclerView.NO_POSITION) {
                TalkingMsgData msg = mMessageAdapter.getItem(firstPosition);
                if(msg != null) {
                    // isRefresh is not set on this path, so completion of this page leaves the
                    // scroll position where it is.
                    mPresenter.loadHistoryMessages(msg.getTimeStamp());
                } else {
                    refresh();
                }
            } else {
                refresh();
            }
        }
    }

    @Override
    public void onRefreshComplete() {
        // Only completion of a full load scrolls to the newest message, and the flag is cleared so
        // later history pages do not jump to the bottom.
        complete();
        if(isRefresh) {
            showLastMessageDelated(SHOW_DELAY_MILLILS);
            isRefresh = false;
        }
    }

    @Override
    public void onRefreshError() {
        complete();
        // A failed load also clears the flag, so the next successful history page does not scroll.
        isRefresh = false;
    }

    private void refresh() {
        isRefresh = true;
        mPresenter.loadHistoryMessages(0);
    }

    private void complete() {
        // mHeaderView is created together with mRefreshLayout in initRefreshView, so this guards
        // callbacks arriving before the views exist.
        if(mRefreshLayout != null) {
            mHeaderView.loadFinish();
        }
    }

    @Override
    public void onLoading() {

    }

    /**
     * These public accessors let a subclass override the hold delay, maximum recording length and
     * cancel distance used by the voice touch listener.
     */
    public long getTouchDelayMills() {
        return TOUCH_DELAY_MILLILS;
    }

    public long getMaxRecordDuration() {
        return MAX_RECORD_DURATION;
    }

    public float getMinScrolldistance() {
        return MIN_SCROLL_DISTANCE;
    }

    @Override
    public boolean isSoftKeyboardOpened() {
        // The helper is null until beforeContentViewLoaded has run, which is reported as closed.
        if(mSoftKeyboardHelper == null) {
            return false;
        } else {
            return mSoftKeyboardHelper.isSoftKeyboardOpened();
        }
    }

    @Override
    public void hideSoftKeyboard() {
        // toggleSoftInput would open a closed keyboard, so it is only called when the keyboard is
        // already open.
        if(isSoftKeyboardOpened()) {
            toggleSoftInput();
        }
    }

    @Override
    public void toggleSoftInput() {
        if(mInputMethodManager != null) {
            mInputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    @Override
    public void updateMessage(List<TalkingMsgData> data) {
        if(mMessageAdapter != null && data != null && ! data.isEmpty()) {
            // Incoming items are prepended, then a LinkedHashSet removes duplicates by
            // equals/hashCode while keeping first-seen order. E.g. current [C, D] with data [B, C]
            // gives [B, C, C, D] and then [B, C, D].
            List<TalkingMsgData> temp = new ArrayList<>(mMessageAdapter.getItems());
            temp.addAll(0, data);
            //神奇的去重
            Set<TalkingMsgData> set = new LinkedHashSet<>(temp);
            temp.clear();
            temp.addAll(set);
            mMessageAdapter.changeData(temp);
        }
    }

    @Override
    public void updateMessage(TalkingMsgData data) {
        if(mMessageAdapter != null && data != null) {
            // Unlike insertMessage, this does not scroll to the newest message.
            mMessageAdapter.changeData(data);
        }
    }

    @Override
    public void updateMessageStatus(List<TalkingMsgData> msgs) {
        if(mMessageAdapter != null && msgs != null && ! msgs.isEmpty()) {
            // The whole list is redrawn; the list passed in only decides whether a redraw happens.
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void insertMessage(TalkingMsgData data) {
        if(mMessageAdapter != null && data != null) {
            mMessageAdapter.changeData(data);
            // Posting through mHandler lets clearHandlerMessage cancel the scroll if the screen is
            // destroyed first.
            showLastMessageDelated(SHOW_DELAY_MILLILS);
        }
    }

    public void showLastMessageDelated(long delay) {
        // Each call queues another run of the same task; removeCallbacks in clearHandlerMessage
        // removes every queued copy.
        mHandler.postDelayed(mShowLastMsgTask, delay);
    }

    private Runnable mShowLastMsgTask = new Runnable() {
        @Override
        public void run() {
            shouldShowLastMessage();
        }
    };

    @Override
    public void shouldShowLastMessage() {
        scrollToBottom();
    }

    protected void scrollToBottom() {
        // An empty list is left alone; with 5 items the list scrolls to position 4.
        if(mMessageAdapter != null && mMessageView != null && mMessageAdapter.getItemCount() > 0) {
            mMessageView.scrollToPosition(mMessageAdapter.getItemCount() - 1);
        }
    }


     /**
      * Messages are ignored once the activity has been collected or is finishing.
      */
     static class IMHandler<T extends BaseChatActivity> extends Handler {
        WeakReference<T> mReference;

        public IMHandler(T activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                BaseChatActivity activity = mReference.get();
                if(activity != null && !activity.isFinishing()) {
                    switch (msg.what) {
                        case 10001:
                            // On a successful start, a stop message is queued for the maximum
                            // duration; the list scrolls to the bottom whether or not recording
                            // began.
                            if(activity.mPresenter.startRecord()) {
                                //开始录制, 延迟录制时间后发一条停止录制的消息
                                sendEmptyMessageDelayed(10002,
                                        activity.getMaxRecordDuration());
                            }
                            activity.shouldShowLastMessage();
                            break;
                        case 10002:
                            // Passes false, the same value a release within the cancel distance
                            // passes.
                            activity.mPresenter.stopRecord(false);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Failures are logged rather than rethrown so an error in recording does not crash
                // the looper thread.
                Logger.errorThrowable(e.getMessage(), e);
            }
        }
    }
    /**
     * Press queues the delayed start; move switches the hint between release-to-cancel and
     * move-up-to-cancel; release cancels pending messages and stops, passing whether the finger is
     * past the threshold; any other action stops with true and leaves the event unconsumed.
     */
    public View.OnTouchListener getVoiceTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.sendEmptyMessageDelayed(10001, getTouchDelayMills());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Removing the pending start here is what makes a tap shorter than the
                        // hold delay never record; it also removes the queued automatic stop.
                        clearHandlerMessage();
                        if(mPresenter.isRecording()) {
                            // E.g. a release at Y = -250 gives 250 > 200, so true is passed; at Y
                            // = 120 false is passed.
                            mPresenter.stopRecord(Math.abs(event.getY()) > getMinScrolldistance());
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(mPresenter.isRecording()) {
                            if(Math.abs(event.getY()) > getMinScrolldistance()) {
                                setVoiceHint(R.string.im_release_to_cancel);
                                setVoiceAnimImage(R.drawable.im_release_cancel);
                            } else {
                                setVoiceHint(R.string.im_move_up_to_cancel);
                                setVoiceAnimImage(R.drawable.im_record_voice);
                            }
                        }
                        break;
                    default:
                        clearHandlerMessage();
                        if(mPresenter.isRecording()) {
                            mPresenter.stopRecord(true);
                        }
                        // ACTION_CANCEL and other unhandled actions end up here and are not
                        // consumed.
                        consumed = false;
                        break;
                }
                return consumed;
            }
        };
    }
    public PowerManager.WakeLock getWakeLock(){
        return mWakeLock;
    }

    @Override
    public Conversation getConversation() {
        return mConversation;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public ChatPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public boolean isPanelDisable() {
        // With no conversation yet the panel counts as enabled.
        return mConversation != null ? mConversation.isDisable() : false;
    }

    public int getAppVersion() {
        return 142;
    }

    public String getAppVersionName() {
        return "1.4.10";
    }

    public void removeStartRecordMessage() {
        if(mHandler != null && mHandler.hasMessages(10001)) {
            mHandler.removeMessages(10001);
        }
    }

    public void removeStopRecordMessage() {
        if(mHandler != null && mHandler.hasMessages(10002)) {
            mHandler.removeMessages(10002);
        }
    }

    /**
     * Removes every kind of work this activity posts to mHandler: the start and stop messages and
     * the scroll task.
     */
    private void clearHandlerMessage() {
        removeStartRecordMessage();
        removeStopRecordMessage();
        removeCallbacks();
    }

    private void removeCallbacks() {
        if(mHandler != null) {
            mHandler.removeCallbacks(mShowLastMsgTask);
        }
    }

}
