/*
 * Talks to the server for the image-code dialog. fetchCodeImage asks for a picture as raw bytes
 * and hands them to the view, and commit sends the typed code and turns the reply into success, a
 * reload or an error message. Both require a non-empty phone number and throw otherwise. commit
 * shows a progress dialog that its after-callback closes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login.dialog;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.VerificationImageBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.callback.ByteCallback;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

public class VerificationImagePresenter extends AbsPresenter<VerificationContract.View2> implements VerificationContract.Presenter {
    public VerificationImagePresenter(@NonNull VerificationContract.View2 view) {
        super(view);
    }

    @Override
    public void commit(final String phoneNum, String code, String accessSource) {
        showPDialog();
        if (TextUtils.isEmpty(phoneNum)) {
            throw new IllegalArgumentException("手机号码不能为空");
        }

        HttpParams params = new HttpParams();
        params.put("phone", phoneNum);
        params.put("code", code);

        String url = ApiUrls.validateCodeImageUrl();
        // Only the exact string "logout" switches to the second endpoint and adds
        // accessSource=LOGOUT; any other value, including null, uses the first.
        if (TextUtils.equals("logout", accessSource)) {
            url = ApiUrls.validateCodeImageV2Url();
            params.put("accessSource", "LOGOUT");
        }

        PaxOk.post(url)
                .params(params)
                .execute(new JsonBeanCallback<VerificationImageBean>(getContext()) {
                    public void handleResponse(VerificationImageBean response, Call call, Response response2) {
                        if (null != response) {
                            // "0" clears the input before reporting success, and "204" toasts the
                            // message and loads a new image. Any other code shows its message in
                            // the dialog; with an empty message or a null reply, nothing happens.
                            if ("0".equals(response.returnCode)) {
                                mView.fillEmptyInput();
                                mView.showCommitSuccess();
                            } else if ("204".equals(response.returnCode)) {
                                showToast(response.msg);
                                fetchCodeImage(phoneNum);
                            } else if (!TextUtils.isEmpty(response.msg)) {
                                mView.showErrorPoint(response.msg);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(VerificationImageBean response, Call call, okhttp3.Response response2) {
                        handleResponse(response, call, response2);
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        mView.showCommitError(ErrorMessages.getMessage(-1));
                    }

                    @Override
                    public void onAfter(VerificationImageBean verificationImageBean, Exception e) {
                        handleAfter(verificationImageBean, e);

                    }

                    // onAfter delegates here so that the base handling runs before the progress
                    // dialog shown at the start of commit is closed.
                    public void handleAfter(VerificationImageBean verificationImageBean, Exception e) {
                        super.onAfter(verificationImageBean, e);
                        closePDialog();
                    }
                });
    }

    @Override
    public void fetchCodeImage(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            throw new IllegalArgumentException("手机号码不能为空");
        }

        String url = ApiUrls.createValidateCodeImageUrl();
        // The uid is "c", then the full number, then the number from index 6 on. For 12345678901
        // that gives c + 12345678901 + 78901, i.e. c1234567890178901. A number shorter than 6
        // characters makes substring throw.
        String uid = "c" + phoneNum + phoneNum.substring(6, phoneNum.length());

        PaxOk.post(url).params("uid", uid)
                .execute(new ByteCallback() {
                    // The bytes go to the view unchecked; only onSuccess is handled, so a failed
                    // fetch leaves the previous image in place.
                    public void handleResponse(byte[] response, Call call, okhttp3.Response response2) {
                        mView.showCodeImage(response);
                    }

                    @Override
                    public void onSuccess(byte[] response, Call call, okhttp3.Response response2) {
                        handleResponse(response, call, response2);
                    }
                });
    }
}
