/*
 * Acts as the presenter for the card-completion screen. It fetches the stored card number, submits
 * a new expiry date with every other card field left blank, and keeps the selected expiry date.
 * The only state is mReceptionDate, which the date dialog reads as its default selection and which
 * stays null until a non-null date is passed in. getMonth and getYear turn the month and year into
 * the two-digit parts that the view joins into "MMYY".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract.ReceptionDateContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.CreditCardEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class CreditCardCompletePresenter extends AbsPresenter<ReceptionDateContract.ReceptionDateView> {
    /**
     * Last selected expiry date; getReceptionDate returns null until notifyReceptionDateHasChanged
     * receives a non-null date.
     */
    private Date mReceptionDate = null;

    public CreditCardCompletePresenter(@NonNull ReceptionDateContract.ReceptionDateView baseView) {
        super(baseView);
    }

    public void checkCreditCardInfo() {
        // Sends only the login token; a returnCode of 0 shows the card number, and any other code
        // shows a toast.
        PostRequest<CreditCardEntity> cardEntityRequest = (PostRequest<CreditCardEntity>) PaxOk.post(ApiUrls
                .creditCardInfoUrl())
                .params("token", LoginManager.getToken());
        cardEntityRequest.execute(new JsonBeanCallback<CreditCardEntity>(getContext()) {
            @Override
            public void onSuccess(CreditCardEntity data, Call call, Response response) {
                if (data != null) {
                    if (data.returnCode == 0) {
                        mView.showTvCardNo(data.cardNo);
                    } else {
                        showToast(ErrorMessages.getErrorMessage(data.returnCode));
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
     * Only expiredDate carries a value; every other card field is sent as an empty string.
     */
    public void submitCardInfo(String date) {
        PostRequest<HttpJSONData> httpJSONDataRequest = (PostRequest<HttpJSONData>)
                PaxOk.post(ApiUrls.updateCreditCardUrl())
                        .params("token", LoginManager.getToken())
                        .params("expiredDate", date)
                        .params("cardHolderName","")
                        .params("cardHolderId","")
                        .params("cvv2","")
                        .params("cardNo","")
                        .params("phoneNO", "")
                        .params("storableCardNo", "");

        httpJSONDataRequest.execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onSuccess(HttpJSONData data, Call call, Response response) {
                if (data != null) {
                    // A status of 0 means success. Unlike checkCreditCardInfo, a null body here
                    // shows a network-error toast instead of being ignored.
                    if (data.getStatus() == 0) {
                        showToast(getString(R.string.credit_fix_success));
                        mView.finishPage();
                    } else {
                        showToast(ErrorMessages.getErrorMessage(data.getStatus()));
                    }
                } else {
                    showToast(getString(R.string.network_connect_exception));
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(HttpJSONData data, Exception e) {
                super.onAfter(data, e);
                closePDialog();
            }
        });
    }

    public Date getReceptionDate() {
        return this.mReceptionDate;
    }

    /**
     * A null argument keeps the previously stored date and still refreshes the view from it.
     */
    public void notifyReceptionDateHasChanged(Date mReceptionDate) {

        if (mReceptionDate != null) {
            this.mReceptionDate = mReceptionDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.mReceptionDate);

        // Calendar.MONTH counts from 0, so adding 1 turns March's value of 2 into 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        this.mView.showReceptionDateHasChanged(year, month);
    }


    /**
     * Pads single-digit months with a leading zero: 3 gives "03", and 12 stays "12".
     */
    public String getMonth(int month) {
        String stringMonth;
        if (month < 10) {
            stringMonth = "0" + month;
        } else {
            stringMonth = month + "";
        }
        return stringMonth;
    }


    /**
     * Keeps only the last two characters of the year's decimal form, so 2029 gives "29".
     */
    public String getYear(int year) {
        String stringYear = year + "";
        return stringYear.substring(stringYear.length() - 2);
    }
}
