/*
 * Shows the safety screen. On start it loads the passenger's emergency contacts through
 * AbsContactPresenter and sets a hint that depends on whether any contacts exist. The call button
 * dials 110 and, once a location fix arrives, posts the address with the ALARM type to notify the
 * contacts. The share button does the same with the SHARE type, but only when an order number came
 * in the launch bundle; otherwise it shows an explanatory dialog. The presenter reports back
 * through updateContact, and an OK result from the contact editor triggers a reload.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftCloseAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.data.ContactBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter.AbsContactPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter.ContactViewContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.ActivityResultListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.PermissionRequester;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.PermissionResultListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.AddressLoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.util.List;

/**
 * 安全中心
 */
public class SafeCenterActivity extends BaseTitleBarActivityWithUIStuff implements ContactViewContract.ContactView {
    /**
     * Created in initObjects and used by initData and by every click handler, so initObjects has
     * to run before either of them.
     */
    private AbsContactPresenter presenter;
    private RelativeLayout contractLayout;
    private RelativeLayout guideLayout;
    private LinearLayout callBtn;
    private TextView settingHint;
    private LinearLayout safeShare;
    private AddressLoadingLayout loadingView;
    private final static String TAG = "SafeCenterActivity";
    /**
     * Values for the type parameter that callContact sends, which separates the 110 alarm path
     * from the trip-share path.
     */
    private final static String ALARM = "1";
    private final static String SHARE = "2";
    /**
     * Starts empty, so a launch without a bundle leaves sharing disabled. parseBundle can replace
     * it with null when the key is missing, and TextUtils.isEmpty treats null as empty too.
     */
    private String orderNum ="";

    /**
     * 启动安全中心
     * @param context
     */
    public static void start(Context context,boolean checkVerify){
        // Passes a null bundle, so orderNum stays empty and the share button can only show its
        // dialog.
        ActivityLauncher.startActivity(context,SafeCenterActivity.class,checkVerify,null);
    }

    /**
     * 启动安全中心 带orderNum
     * @param context
     */
    public static void start(Context context,String orderNo,boolean checkVerify){
        Bundle bundle = new Bundle();
        // The key must match the one read in parseBundle, or the order number is lost and sharing
        // is blocked.
        bundle.putString("orderNum",orderNo);
        ActivityLauncher.startActivity(context,SafeCenterActivity.class,checkVerify,bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_safe_senter;
    }

    @Override
    protected void findViews() {
        contractLayout = findViewById(R.id.safe_contract_layout);
        guideLayout = findViewById(R.id.safe_guide_layout);
        callBtn = findViewById(R.id.safe_call);
        settingHint = findViewById(R.id.setting_contact_hint_text);
        safeShare = findViewById(R.id.safe_share);
        loadingView = findViewById(R.id.loading_frame_address);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if(bundle!=null){
            orderNum = bundle.getString("orderNum");
        }
    }

    @Override
    protected void initObjects() {
        // The activity itself is passed as the ContactView, so the results of getContact come back
        // to updateContact.
        presenter = new AbsContactPresenter(this);
    }

    @Override
    protected void initData() {
        setTitle("");
        TopBarLeftCloseAdapter adapter = new TopBarLeftCloseAdapter(this);
        mTopbarView.setAdapter(adapter);
        // First load of contacts. The result arrives asynchronously in updateContact, so until
        // then the hint shows whatever the layout sets.
        presenter.getContact();
    }

    @Override
    protected void setListener() {
        contractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmergencyContactActivity.startResult(SafeCenterActivity.this, false, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only an OK result triggers a reload, so backing out of the editor keeps
                        // the current hint and makes no network call.
                        if(resultCode == Activity.RESULT_OK){
                            presenter.getContact();
                        }
                    }
                });
            }
        });

        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(SafeCenterActivity.this,ApiUrls.policePageUrl(),false);
            }
        });

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location request below starts at once. It does not wait for the permission
                // prompt or for the dial to happen.
                callPhone("110");
                //喊人-定位道详细地址后再调用联系人
                OkLocation.with(SafeCenterActivity.this).onDone(new IOkLocationManager.OnLocationDoneListener() {
                    @Override
                    public void OnLocationDone(OkLocationInfo info) {
                        // The contacts are alerted here regardless of the dialling outcome.
                        presenter.callContact(info.getAddress(),orderNum,ALARM);
                    }
                }).onField(new IOkLocationManager.OnLocationFieldListener() {
                    @Override
                    public void OnLocationField(int type) {
                        // On a location failure nothing is sent to the contacts; only the failure
                        // type is logged.
                        Logger.e(TAG, "OnLocationField type =" + type);
                    }
                }).request();
            }
        });

        safeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty order number means there is no trip to share, so a dialog
                // explains this instead of sending anything.
                if(TextUtils.isEmpty(orderNum)){
                    DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext())
                            .setTitle(getResources().getString(R.string.safe_center_share_dialog_title))
                            .setMessage(getResources().getString(R.string.safe_center_share_dialog_content))
                            .addAction(0, getString(R.string.my_account_know), 0, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }));
                }else{
                    // The loading view stays visible while the location is fetched; the failure
                    // callback below stops it.
                    loadingView.startLoading();
                    //分享行程-定位道详细地址后再调用联系人
                    OkLocation.with(SafeCenterActivity.this).onDone(new IOkLocationManager.OnLocationDoneListener() {
                        @Override
                        public void OnLocationDone(OkLocationInfo info) {
                            // Same presenter call as the alarm path; only the SHARE type differs,
                            // and orderNum is known to be non-empty here.
                            presenter.callContact(info.getAddress(),orderNum,SHARE);
                        }
                    }).onField(new IOkLocationManager.OnLocationFieldListener() {
                        @Override
                        public void OnLocationField(int type) {
                            Logger.e(TAG, "OnLocationField type =" + type);
                            stopLoading();
                        }
                    }).request();
                }

            }
        });
    }


    @Override
    public void updateContact(List<ContactBean> contactBeans) {
        // Any non-empty list counts as configured. A null list and an empty list both get the
        // second hint text and colour.
        if(contactBeans!=null &&contactBeans.size()>0){
            settingHint.setText(getString(R.string.safe_center_setting_hint_));
            settingHint.setTextColor(getResources().getColor(R.color.v999999));
        }else{
            settingHint.setText(getString(R.string.safe_center_setting_hint));
            settingHint.setTextColor(getResources().getColor(R.color.vde7261));
        }
    }

    /**
     * stopLoading and failLoading both end the same loading view, and neither shows a different
     * state for failure.
     */
    public void stopLoading(){
        loadingView.stopLoading();
    }
    public void failLoading(){
        loadingView.stopLoading();
    }

    /**
     * 拨打电话
     * @param phone 电话号码
     */
    private void callPhone(final String phone) {
        // On API 23 and above the permission is asked at runtime. Below that it is granted at
        // install time, so the number is dialled directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, new PermissionResultListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull boolean[] result) {
                    // Only one permission is requested, so result[0] is its grant flag. On a
                    // denial a toast is shown and nothing is dialled.
                    if(result[0]){
                        ActivityLauncher.dial(SafeCenterActivity.this, phone);
                    }else{
                        showToast("没有拨打电话权限");
                    }
                }
            });
        } else {
            ActivityLauncher.dial(SafeCenterActivity.this, phone);
        }
    }
}
