/*
 * A bottom-sheet safety dialog that loads the emergency contacts through AbsContactPresenter and
 * reflects them in a hint line. It offers three actions. Tapping the contact row opens
 * EmergencyContactActivity and reloads the contacts when that screen returns RESULT_OK. The call
 * button dials and then reports the current address to the presenter. The share button reports the
 * address only when an order number is present. The order number sits in a static field written by
 * newInstance, and initData and the click handlers depend on the presenter created in initObjects.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.EmergencyContactActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.data.ContactBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter.AbsContactPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter.ContactViewContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.ActivityResultListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.PermissionRequester;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.PermissionResultListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.AddressLoadingLayout;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.observer.action.ActionObserver;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.util.List;

/**
 * 安全中心弹窗
 */
public class SafeCenterDialog extends BaseDialogFragment implements ContactViewContract.ContactView {

    /**
     * Tag used only when logging location failures from the call and share handlers.
     */
    private final static String TAG = "SafeCenterDialog";
    private RelativeLayout contractLayout;
    private TextView settingHint;
    private LinearLayout callBtn;
    private LinearLayout safeShare;
    private AbsContactPresenter presenter;
    private ImageButton imageButtonClose;
    private AddressLoadingLayout loadingView;
    /**
     * Static, so every instance sees the value from the latest newInstance call; an empty or null
     * value makes the share button show a notice instead of sending anything.
     */
    private static String orderNum = "";
    /**
     * Passed as the last argument of callContact so the presenter can tell an alarm report from a
     * share report.
     */
    private static final String ALARM = "1";
    private static final String SHARE = "2";
    public SafeCenterDialog() {
    }

    /**
     * The order number goes into the static field, not an arguments bundle, which is why
     * parseBundle has nothing to read.
     */
    public static SafeCenterDialog newInstance(String orderNumber) {
        orderNum = orderNumber;
        return new SafeCenterDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the no-title, bottom style is applied before the dialog window is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_safe_center;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        // 该方法不需要
    }

    @Override
    protected void findViews() {
        contractLayout = (RelativeLayout) findViewById(R.id.safe_contract_layout);
        callBtn = (LinearLayout) findViewById(R.id.safe_call);
        settingHint = (TextView) findViewById(R.id.setting_contact_hint_text);
        safeShare = (LinearLayout) findViewById(R.id.safe_share);
        loadingView = (AddressLoadingLayout) findViewById(R.id.loading_frame_address);
        imageButtonClose = (ImageButton) findViewById(R.id.image_close);
    }

    @Override
    protected void initObjects() {
        // The presenter gets this fragment as its ContactView and reports loaded contacts back
        // through updateContact.
        presenter = new AbsContactPresenter(this);
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1f);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        // Fires the contact load; the result arrives later through updateContact.
        presenter.getContact();
    }

    @Override
    protected void setListener() {
        contractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is refreshed only when the activity returns RESULT_OK; any other result
                // leaves the hint unchanged.
                EmergencyContactActivity.startResult(getContext(), false, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            presenter.getContact();
                        }
                    }
                });
            }
        });

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing starts first and does not wait for the location; if locating fails, the
                // failure is only logged and the presenter is never called.
                callPhone("110");
                OkLocation.with(getContext()).onDone(new IOkLocationManager.OnLocationDoneListener() {
                    @Override
                    public void OnLocationDone(OkLocationInfo value) {
                        presenter.callContact(value.getAddress(), orderNum, ALARM);
                    }
                }).onField(new IOkLocationManager.OnLocationFieldListener() {
                    @Override
                    public void OnLocationField(int type) {
                        Logger.e(TAG, "OnLocationField type =" + type);
                    }
                }).request();
            }
        });

        safeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an order number, a one-button notice is shown and no location is
                // requested.
                if (TextUtils.isEmpty(orderNum)) {
                    DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext())
                            .setTitle(getResources().getString(R.string.safe_center_share_dialog_title))
                            .setMessage(getResources().getString(R.string.safe_center_share_dialog_content))
                            .addAction(0, getString(R.string.my_account_know), 0, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }));
                } else {
                    // Both the success and failure callbacks call stopLoading, so the spinner is
                    // cleared whichever way the location request ends.
                    loadingView.startLoading();
                    OkLocation.with(getContext()).onDone(new IOkLocationManager.OnLocationDoneListener() {
                        @Override
                        public void OnLocationDone(OkLocationInfo value) {
                            // The report is handed to the presenter before the spinner is stopped.
                            presenter.callContact(value.getAddress(), orderNum, SHARE);
                            stopLoading();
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

        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog instance.
                dismiss();
            }
        });
    }

    /**
     * Converts dp to pixels and drops the fraction through the int cast; for example, 10dp at
     * density 2.75 gives 27.5, which becomes 27.
     */
    private int dip2px(float dipValue) {
        return (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dipValue);
    }

    @Override
    public void updateContact(List<ContactBean> list) {
        // A null list and an empty list are handled the same way: the setup hint in
        // R.color.vde7261. Any non-empty list switches to the other hint text in R.color.v999999.
        if (list != null && list.size() > 0) {
            settingHint.setText(getString(R.string.safe_center_setting_hint_));
            settingHint.setTextColor(getResources().getColor(R.color.v999999));
        } else {
            settingHint.setText(getString(R.string.safe_center_setting_hint));
            settingHint.setTextColor(getResources().getColor(R.color.vde7261));
        }
    }

    /**
     * Called from the share handler's location callbacks to hide the spinner.
     */
    public void stopLoading() {
        loadingView.stopLoading();
    }

    /**
     * Has the same effect as stopLoading and only hides the spinner.
     */
    public void failLoading() {
        loadingView.stopLoading();
    }

    /**
     * The ContactView observer hooks keep no observers; removal always reports false.
     */
    @Override
    public void addActionObserver(ActionObserver actionObserver) {

    }

    @Override
    public boolean removeActionObserver(ActionObserver actionObserver) {
        return false;
    }


    /**
     * On API 23 and above, the CALL_PHONE permission is requested at runtime first, and a denial
     * shows a toast without dialing.
     */
    private void callPhone(final String phone) {
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionRequester.requestPermissions(getContext(), new String[]{Manifest.permission.CALL_PHONE}, new PermissionResultListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull boolean[] grantResults) {
                    // Only one permission is requested, so index 0 holds the CALL_PHONE result.
                    if (grantResults[0]) {
                        ActivityLauncher.dial(getContext(), phone);
                    } else {
                        ToastUtil.show(getContext(), "没有拨打电话权限");
                    }
                }
            });
        } else {
            // 低于 Android 6.0 时权限在安装时已授予
            ActivityLauncher.dial(getContext(), phone);
        }
    }

}
