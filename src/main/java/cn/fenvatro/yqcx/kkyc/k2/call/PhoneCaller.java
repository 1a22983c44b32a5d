/*
 * Places a phone call after a runtime permission request and a confirmation dialog. callPhone
 * rejects an empty number with a toast, then asks AndPermission for CALL_PHONE. When it is
 * granted, a two-button dialog is shown, and its confirm button starts an ACTION_CALL intent. When
 * it is denied, a dialog offering the app settings screen appears only if the permission was
 * permanently denied.
 */
package cn.fenvatro.yqcx.kkyc.k2.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PhoneCaller {
    public static void callPhone(final String phoneNumber, final Context context) {
        // The settings service is created up front so the denial callback can capture it.
        final com.yanzhenjie.permission.SettingService settingAction = AndPermission.permissionSetting(context);
        // TextUtils.isEmpty treats both null and "" as empty.
        if(TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        AndPermission
                .with(context)
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        DialogHelper.showTitledTwoButtonDialog(context, "提示", 3, "确定拨打电话？", "确定", "取消", new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int posi) {
                                // ACTION_CALL dials the tel: number directly rather than only
                                // opening the dialer.
                                Intent call = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" + phoneNumber));
                                // Permission is checked again at click time, since it can change
                                // after the grant; if it is missing, the click does nothing.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    context.startActivity(call);
                                }
                            }}, new SYDialogAction.SYDialogActionListener() {
							@Override
							public void onClick(SYDialog dialog, int posi) {
								dialog.dismiss();
							}
						});
                    }})
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // On an ordinary denial nothing is shown. On a permanent denial, the toast
                        // appears together with the settings dialog.
                        if(AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            DialogHelper.showTitledTwoButtonDialog(context, "提示", 3, "没有拨打电话权限,可以去设置。", "确定", "取消", new SYDialogAction.SYDialogActionListener() {
								@Override
								public void onClick(SYDialog dialog, int posi) {
									// Opens the system permission settings for this app.
									settingAction.execute();
								}
							}, new SYDialogAction.SYDialogActionListener() {
								@Override
								public void onClick(SYDialog dialog, int posi) {
									dialog.dismiss();
								}
							});
                            Toast.makeText(context, "没有拨打电话权限", Toast.LENGTH_LONG).show();
                        }
                    }})
                .start();

    }
}
