/*
 * Toolbar call handler that chooses which number to dial for the current conversation and places
 * the call, asking for CALL_PHONE first when needed. If the conversation has a virtual number, it
 * dials that number, unless it equals the user's own number, in which case it dials the other
 * party's real number. If not, it posts a request for a virtual number and dials the returned one.
 * It falls back to the other party's number when the reply lacks one or the request fails.
 */
package com.xuhao.android.imm.listener;

import android.Manifest;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.xuhao.android.lib.IToastView;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.net.JsonCallback;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.contract.ChatContract.ChatView;
import com.xuhao.android.imm.http.VirtualPhoneBean;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.url.UrlConfig;
import com.xuhao.android.imm.utils.EventTracker;
import com.xuhao.android.imm.utils.UserSettings;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Desc: 拨打电话的监听类.
 */

public class ToolbarCallClickListener implements View.OnClickListener {
    private ChatView mView;
    /**
     * Always CALL_PHONE; checked and requested in callPhone.
     */
    private String permission;

    public ToolbarCallClickListener(ChatView mView) {
        this.mView = mView;
        permission = Manifest.permission.CALL_PHONE;
    }

    @Override
    public void onClick(View v) {
        try {
            // Without a view or a conversation the click does nothing.
            if (mView != null && mView.getConversation() != null) {
                // Passengers record event 272; every other identity records 56.
                if (UserSettings.getIdentity() == Identity.PASSENGER) {
                    EventTracker.clickEvent(UserSettings.getIdentity(), 272);
                } else {
                    EventTracker.clickEvent(UserSettings.getIdentity(), 56);
                }
                final Conversation conversation = mView.getConversation();
                if (conversation == null) {
                    return;
                }
                final String phone = conversation.getToVirtualPhone();
                // A null or empty virtual number triggers a server request. The request is
                // asynchronous, so dialing happens in its callback.
                if (TextUtils.isEmpty(phone)) {
                    // 请求虚拟号
                    String driver;
                    String passenger;
                    String baseUrl;
                    // The caller's own number fills its role's parameter. A driver sends its tel
                    // as driverPhone and the other party's as customerPhone, and a passenger does
                    // the reverse. The URL also follows the identity.
                    if (UserSettings.getIdentity() == Identity.DRIVER) {
                        driver = UserSettings.getUserTel();
                        passenger = conversation.getToTel();
                        baseUrl = UrlConfig.getDriverVirtualTrumpetUrl();
                    } else {
                        driver = conversation.getToTel();
                        passenger = UserSettings.getUserTel();
                        baseUrl = UrlConfig.getPassengerVirtualTrumpetUrl();
                    }
                    // orderNo carries the conversation's scene id.
                    PostRequest request = PaxOk.post(baseUrl)
                            .params("orderNo", conversation.getSceneId())
                            .params("driverPhone", driver)
                            .params("customerPhone", passenger);

                    request.execute(new JsonCallback<VirtualPhoneBean>() {
                        @Override
                        public void onSuccess(VirtualPhoneBean bean, Call call, Response response) {
                            handleResult(bean, call, response);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // When the request fails, the other party's real number is dialed.
                            callPhone(v, conversation.getToTel());
                        }

                        // A reply whose data has customPhone "X" dials X. A null reply, null data
                        // or empty customPhone dials conversation.getToTel().
                        void handleResult(VirtualPhoneBean result, Call call, Response response) {
                            String phoneString = "";
                            if (result != null) {
                                VirtualPhoneBean.DataBean dataBean = result.getData();
                                if (dataBean != null) {
                                    phoneString = dataBean.getCustomPhone();
                                }
                            }
                            // 没有拿到虚拟号时使用对方手机号
                            if (TextUtils.isEmpty(phoneString)) {
                                phoneString = conversation.getToTel();
                            }
                            callPhone(v, phoneString);
                        }
                    });
                } else {
                    String phoneString;
                    final String tel = UserSettings.getUserTel();
                    // E.g. a stored virtual number equal to the user's own tel dials the other
                    // party's tel; any other stored number is dialed as is.
                    if (!TextUtils.isEmpty(tel) && tel.equals(phone)) {
                        phoneString = conversation.getToTel();
                    } else {
                        phoneString = phone;
                    }
                    callPhone(v, phoneString);
                }

            }
        } catch (Exception ex) {
            // Exceptions thrown while resolving the number or sending the request are logged and
            // swallowed.
            Logger.errorThrowable(ex.getMessage(), ex);
        }
    }

    /**
     * Dials phoneString at once if CALL_PHONE is granted. Otherwise it requests the permission
     * through the chat view, dials once it is granted and shows a toast if it is refused.
     */
    private void callPhone(final View view, final String phoneString) {
        if (mView.checkPermissionsIsGranted(permission)) {
            // 已经有权限直接打电话
            ActivityLauncher.callPhone(view.getContext(), phoneString);
        } else {
            // 没有权限申请权限，然后直接打电话
            mView.requestPermission(new PermissionCallback() {
                @Override
                public void onBeforeGranted(boolean rationale, PermissionRequest request, String... permissions) {
                    // Continues the permission request at the rationale step without extra UI.
                    request.proceed();
                }

                @Override
                public void onGranted(@Nullable String... permissions) {
                    ActivityLauncher.callPhone(view.getContext(),phoneString);
                }

                // Casts the chat view to IToastView, so the view implementation must also
                // implement it, or this throws ClassCastException.
                @Override
                public void onRefuse(@Nullable String... permissions) {
                    ((IToastView) mView).showToast(R.string.im_get_location_permission_fail);
                }
            }, permission);
        }
    }
}
