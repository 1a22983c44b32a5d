/*
 * Runs the second step of adding a credit card. It checks whether a card number is already bound,
 * requests a verification code and sends the full bind request. It also enables or disables the
 * view's verification and submit controls. Each request posts form fields that include the login
 * token, shows a progress dialog in onBefore and closes it in onAfter. Results go back through the
 * BindCardView held in mView. After the check, a zero count lets the view go straight to bindCard,
 * while a positive count first asks the user in a dialog that cannot be cancelled.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.content.Intent;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract.BindCardContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.BindingCardCountEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.CreditCardEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.PhoneValidator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;

import okhttp3.Call;
import okhttp3.Response;

public class CreditCardAddStepTwoPresenter extends AbsPresenter<BindCardContract.BindCardView> {
    public CreditCardAddStepTwoPresenter(@NonNull BindCardContract.BindCardView baseView) {
        super(baseView);
    }

    /**
     * Posts the card number to the check endpoint and decides, from the returned
     * BindingCardCountEntity, whether the view may bind at once or must first ask the user.
     */
    public void onSubmit(String cardNo) {
        PostRequest<BindingCardCountEntity> postRequest = (PostRequest<BindingCardCountEntity>) PaxOk.post(ApiUrls.checkCreditCardNoUrl())
                .params("token", LoginManager.getToken())
                .params("version", PaxApplication.preferences.getVersionName())
                .params("cardNo", cardNo);
        postRequest.execute(new JsonBeanCallback<BindingCardCountEntity>(getContext()) {
            @Override
            public void onSuccess(BindingCardCountEntity data, Call call, Response response) {
                // A null body leads to no action here; only the progress dialog is closed, in
                // onAfter.
                if (data != null) {
                    if (data.returnCode == 0) {
                        // For example, a count of 1 opens the two-choice dialog, and a count of 0
                        // calls bindCard directly.
                        if (data.count > 0) {
                            // Because setCancelable(false) is set, the user must pick an action:
                            // changing the card closes the page, and keeping the binding calls
                            // bindCard.
                            DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext()).setCancelable(false)
                                    .setTitle(getString(R.string.txt_tip))
                                    .setMessage(getString(R.string.credit_already_bind))
                                    .setActionStyle(1)
                                    .addAction(0, getString(R.string.credit_change_card), 0, new SYDialogAction.SYDialogActionListener() {
                                        @Override
                                        public void onClick(SYDialog syDialog, int btnId) {
                                            mView.finishPage();
                                            syDialog.dismiss();
                                        }
                                    }).addAction(0, getString(R.string.credit_keep_binding), 2, new SYDialogAction.SYDialogActionListener() {
                                        @Override
                                        public void onClick(SYDialog syDialog, int btnId) {
                                            mView.bindCard();
                                            syDialog.dismiss();
                                        }
                                    }));
                        } else {
                            mView.bindCard();
                        }

                    } else {
                        // A non-zero returnCode is turned into text through
                        // ErrorMessages.getErrorMessage, and the dialog offers only an OK action
                        // that dismisses it.
                        DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext()).setCancelable(false)
                                .setTitle(getString(R.string.txt_tip))
                                .setMessage(ErrorMessages.getErrorMessage(data.returnCode))
                                .setActionStyle(1)
                                .addAction(0, getString(R.string.app_ok), 0, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog syDialog, int btnId) {
                                        syDialog.dismiss();
                                    }
                                }));
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Pairs with closePDialog in onAfter, so the progress dialog covers the whole
                // request.
                showPDialog();
            }

            @Override
            public void onAfter(BindingCardCountEntity data, Exception e) {
                super.onAfter(data, e);
                closePDialog();
            }


        });
    }

    /**
     * Extra key under which bindingCreditCard puts the bound CreditCardEntity in the Intent handed
     * to mView.setReqResult.
     */
    public static final String INTENT_CREDIT_CARD_RESULT = "intent_credit_card_result";

    /**
     * 绑卡请求
     */
    public void bindingCreditCard(String cardNo,String cvv2,String cardHolderName,String cardHolderId, String expiredDate,String phoneNo,
    String storeableCardNo,String validCode,String bankToken) {
        // Empty strings are sent for both coordinates when no current location is available.
        String longitude = "";
        String latitude = "";
        if (OkLocation.getCurrentLocation() != null) {
            // Appending "" turns the double coordinates into their decimal string form for the
            // form fields.
            longitude = OkLocation.getCurrentLocation().getLongitude() + "";
            latitude = OkLocation.getCurrentLocation().getLatitude() + "";
        }
        // The quoted keys, such as "phoneNO" and "storableCardNo", are the field names sent to the
        // server, so renaming them changes the request even though they differ from the Java
        // parameter names.
        PostRequest<CreditCardEntity> cardEntityRequest = (PostRequest<CreditCardEntity>)
                        PaxOk.post(ApiUrls.bindCreditCardUrl())
                                .params("token", LoginManager.getToken())
                                .params("cardHolderId", cardHolderId)
                                .params("expiredDate", expiredDate)
                                .params("cvv2",cvv2)
                                .params("cardNo",cardNo)
                                .params("phoneNO", phoneNo)
                                .params("storableCardNo", storeableCardNo)
                                .params("validCode",validCode)
                                .params("bankToken",bankToken)
                                .params("longitude",longitude)
                                .params("latitude",latitude)
                                .params("cardHolderName", cardHolderName);
        cardEntityRequest.execute(new JsonBeanCallback<CreditCardEntity>(getContext()) {
            @Override
            public void onSuccess(CreditCardEntity data, Call call, Response response) {
                if (data != null) {
                    // On success, the result Intent is handed to the view before finishPage, so
                    // the caller can receive the entity when this page closes.
                    if (data.returnCode == 0) {
                        Intent intentData = new Intent();
                        intentData.putExtra(INTENT_CREDIT_CARD_RESULT, data);
                        mView.setReqResult(intentData);
                        showToast(getString(R.string.credit_bind_success));
                        mView.finishPage();
                    } else if(data.returnCode==109){
                        DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext()).setCancelable(false)
                                .setTitle(getString(R.string.txt_tip))
                                .setMessage(data.returnTextMessage)
                                .setActionStyle(1)
                                .addAction(0, getString(R.string.app_ok), 0, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog syDialog, int btnId) {
                                        syDialog.dismiss();
                                    }
                                }));
                    }else {
                        // Any other non-zero code falls back to the text that ErrorMessages maps
                        // from the code.
                        DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext()).setCancelable(false)
                                .setTitle(getString(R.string.txt_tip))
                                .setMessage(ErrorMessages.getErrorMessage(data.returnCode))
                                .setActionStyle(1)
                                .addAction(0, getString(R.string.app_ok), 0, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog syDialog, int btnId) {
                                        syDialog.dismiss();
                                    }
                                }));
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(CreditCardEntity data, Exception e) {
                super.onAfter(data, e);
                closePDialog();
            }


        });
    }
    /**
     * 获取校验码
     */
    public void acquireCode(String cardHolderName, String cardHolderId, String expiredDate,String cvv2,
                            String cardNo, String phoneNo) {
        // Sends the holder and card fields to the dynamic-code endpoint. Any non-null reply is
        // handed to acquireCodeAlert without checking returnCode, so the view decides how to react
        // to success or error.
        PostRequest<CreditCardEntity> postRequest = (PostRequest<CreditCardEntity>)
                PaxOk.post(ApiUrls.dynCodeUrl())
                        .params("token", LoginManager.getToken())
                        .params("cardHolderName",cardHolderName)
                        .params("cardHolderId", cardHolderId)
                        .params("expiredDate", expiredDate)
                        .params("cvv2", cvv2)
                        .params("cardNo",cardNo)
                        .params("phoneNO",phoneNo);

            postRequest.execute(new JsonBeanCallback<CreditCardEntity>(getContext()) {
                @Override
                public void onSuccess(CreditCardEntity data, Call call, Response response) {
                    if (data != null) {
                        mView.acquireCodeAlert(data);
                    }
                }

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    showPDialog();
                }

                @Override
                public void onAfter(CreditCardEntity data, Exception e) {
                    super.onAfter(data, e);
                    closePDialog();
                }
            });
    }

    /**
     * Enables the verification control only when all four flags are true, and switches its text
     * color between two color resources to match.
     */
    public void initAcquire(boolean isSuccessName, boolean isSuccessId, boolean isSuccessCreditNum, boolean
            isSuccessPhone) {
        if (isSuccessName && isSuccessId && isSuccessCreditNum && isSuccessPhone) {
            mView.isVerificationCanClick(true);
            mView.setVerificationTxtColor(getContext().getResources().getColor(R.color.v555555));
        } else {
            mView.isVerificationCanClick(false);
            mView.setVerificationTxtColor(getContext().getResources().getColor(R.color.vcccccc));
        }
    }

    /**
     * Applies the same all-four-flags rule to the submit control, without changing any color.
     */
    public void initSubmit(boolean isSuccessName, boolean isSuccessId, boolean isSuccessCreditNumber, boolean
            isSuccessTelephone) {
        if (isSuccessName && isSuccessId && isSuccessCreditNumber && isSuccessTelephone) {
            mView.isSubmitCanClick(true);
        } else {
            mView.isSubmitCanClick(false);
        }
    }

    /**
     * Validates the phone number read from the view, not the phoneNum argument. It then calls the
     * six-argument overload by position: regional becomes expiredDate, phoneNum becomes cvv2,
     * creditNum becomes cardNo, and the view's phone number becomes phoneNo.
     */
    public void acquireCode(String regional, String phoneNum, String creditNum) {
        if (!PhoneValidator.isValidPhone(mView.getPhoneNum())) {
            showToast(getString(R.string.credit_enter_legal_phone));
            // Passes true back to the view when validation fails and false just before the request
            // goes out.
            mView.setCanAcquire(true);
        } else {
            mView.setCanAcquire(false);
            acquireCode(mView.getName(), mView.getIdNum(),regional,phoneNum, creditNum, mView.getPhoneNum());
        }
    }

}
