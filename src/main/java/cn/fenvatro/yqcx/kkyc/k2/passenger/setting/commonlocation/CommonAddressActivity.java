/*
 * Hosts a FavoriteAddressFragment as the collected-address list, under a top bar with a back
 * button. It also finishes itself when any broadcast with the close-page action arrives. initData
 * registers the receiver and onDestroy unregisters it, so the two calls must stay paired.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.commonlocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

public class CommonAddressActivity extends BaseTitleBarActivityWithUIStuff {

    public static final String COLLECT_RESULT = "loc_home_company_result";

    /**
     * Only broadcasts with this exact action reach myBroadcastReceiver, and any of them closes the
     * screen whatever extras it carries.
     */
    private IntentFilter intentFilter = new IntentFilter("com.jiuzhong.paxapp.activity.closepage");

    /**
     * requestCode is passed on to the launcher, so the caller can receive this screen's result
     * under that code.
     */
    public static void start(Context context,int requestCode) {
        ActivityLauncher.launch(context, CommonAddressActivity.class, false, new Bundle(),requestCode);
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.setting_collection_address));
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        initFavorFragment();
        // Registered only after the fragment is in place; onDestroy relies on this having run.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_common_adress_list;
    }

    private void initFavorFragment() {
        FavoriteAddressFragment fragment = new FavoriteAddressFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace, not add, so the container never ends up holding more than the one fragment.
        transaction.replace(R.id.ll_common_address_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered, so initData must have run before the activity is destroyed.
        unregisterReceiver(myBroadcastReceiver);
    }
}
