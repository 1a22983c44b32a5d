/*
 * Shows a short-lived popup for an incoming chat message. start() packs the conversation and the
 * message into extras, and parseBundle builds the notification view from them, puts it in the root
 * layout and schedules finish() after five seconds. Tapping the view opens the chat for that
 * conversation and closes the popup. onStart pins the window to the top at full width, finish()
 * turns off the exit animation, and onDestroy cancels the pending timer.
 */
package com.xuhao.android.imm.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.manager.PopupNotifier;

public class PopupActivity extends BaseActivity {

    /**
     * Delay before the popup closes itself, in milliseconds: 5000 ms is 5 seconds.
     */
    private static final long dismissTime = 5000;

    private TalkingMsgData data;
    private Conversation conversation;
    private View notifyView;
    private LinearLayout mRootView;
    private Handler mHandler;
    /**
     * Kept so that a later parseBundle or onDestroy can cancel the timer it posted.
     */
    private Runnable mRunable;

    public static void start(Context context, Conversation conversation, TalkingMsgData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("conversation", conversation);
        bundle.putParcelable("talking_msg_data", data);
        // The keys here must match those read in parseBundle.
        ActivityLauncher.start(context, PopupActivity.class, false, bundle);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.im_activity_popup;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            data = bundle.getParcelable("talking_msg_data");
            conversation = bundle.getParcelable("conversation");
            if (data != null && conversation != null) {
                // A view is built only when both extras are present; otherwise the layout keeps
                // its own content.
                notifyView = PopupNotifier.createNotifyView(this, conversation, data);
            }
        }
        mRootView = (LinearLayout) findViewById(R.id.rootView);
        if (notifyView != null) {
            mRootView.removeAllViews();
            mRootView.addView(notifyView);
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Any earlier timer is removed before posting, so a repeat parseBundle restarts the
        // 5-second countdown instead of adding a second one.
        mHandler.removeCallbacks(mRunable);
        mHandler.postDelayed(mRunable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, dismissTime);
        if (notifyView != null) {
            notifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupNotifier.startChatActivity(getContext(), conversation);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The window takes full width and wraps its content's height, so it sits as a banner.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation for both the timeout and the tap paths.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Stops the timer from calling finish() after the activity is destroyed.
            mHandler.removeCallbacks(mRunable);
        }
    }
}
