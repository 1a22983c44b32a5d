/*
 * Hosts the blacklist screen inside the base title-bar activity, inflating activity_blacklist as
 * its content and setting up a title and a back button. It takes no arguments: start passes an
 * empty Bundle and parseBundle ignores it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.blacklist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.xuhao.android.lib.activity.BaseTitleBarActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;

/**
 * @Describe 黑名单页面
 */

public class BlackListActivity extends BaseTitleBarActivity {

    private TextView mTitle;

    public static void start(Context context, boolean isNewStack) {
        ActivityLauncher.startActivity(context, BlackListActivity.class, isNewStack, new Bundle());
    }

    @Override
    protected void parseBundle(@Nullable Bundle b) {

    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected void findViews() {
     // tv_common_title is looked up here because initData writes its text and elevation.
     mTitle = (TextView) findViewById(R.id.tv_common_title);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        // The built-in title is cleared and the text is shown in mTitle instead. mTitle is also
        // raised by the elevation dimension so that it casts a shadow over the content below.
        setTitle("");
        mTitle.setText(getString(R.string.setting_txt_black_list));
        ViewCompat.setElevation(mTitle,getResources().getDimension(R.dimen.elevation));
        TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        // The back adapter gives the top bar its left back button.
        mTopbarView.setAdapter(topBarLeftBackAdapter);
    }

    @Override
    protected void setListener() {

    }


}
