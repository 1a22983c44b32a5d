/*
 * Lists agreement items and opens each one in WebViewActivity, choosing the page by the number
 * passed to WebViewActivity.start. setListener attaches click listeners to the views that
 * findViews binds, so findViews must run first.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MoreItemView;
import cn.xuhao.android.lib.activity.BaseTitleBarActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;

/**
 * 用户协议
 */

public class UserProtocolActivity extends BaseTitleBarActivity {

    private MoreItemView mProvisions;

    private MoreItemView mOptionsOne;

    private MoreItemView mOptionsTwo;

    private MoreItemView mRpDriverOptions;

    /**
     * Always starts with an empty Bundle, which parseBundle leaves unread.
     */
    public static void start(Context from, boolean forResult) {
        ActivityLauncher.startActivity(from, UserProtocolActivity.class, forResult, new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.userprotocol;
    }

    @Override
    protected void findViews() {

        mProvisions = (MoreItemView) findViewById(R.id.user_protocol_item);
        mOptionsOne = (MoreItemView) findViewById(R.id.user_protocol_one);
        mOptionsTwo = (MoreItemView) findViewById(R.id.user_protocol_two);
        mRpDriverOptions= (MoreItemView) findViewById(R.id.user_rp_driver_protocol);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {

        // The title is a single space, and the top bar gets a back-button adapter.
        setTitle(" ");

        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        // Each item passes its own number to WebViewActivity.start: 2 for mProvisions, 3 for
        // mOptionsOne and 4 for mOptionsTwo. Unlike SettingActivity, these clicks are not
        // throttled.
        mProvisions.setMoreItemClick(new MoreItemView.MoreItemClickListener() {
            @Override
            public void onItemClick(View v) {

                WebViewActivity.start(getContext(),2,false);

            }
        });
        mOptionsOne.setMoreItemClick(new MoreItemView.MoreItemClickListener() {
            @Override
            public void onItemClick(View v) {

                WebViewActivity.start(getContext(),3,false);

            }
        });
        mOptionsTwo.setMoreItemClick(new MoreItemView.MoreItemClickListener() {
            @Override
            public void onItemClick(View v) {

                WebViewActivity.start(getContext(),4,false);

            }
        });



    }
}
