/*
 * Presenter for the first step of adding a credit card, working through the CreditCardView it is
 * given. It enables the next button only when card number, CVN and expiry are all present, and
 * stores and displays the chosen expiry. It opens the second step with REQUEST_CODE_STEPONE and
 * then sorts results in doActivityResult: the second step either finishes this page or clears the
 * form, and a camera scan fills the number and starts a bank-name lookup. loadRemoteData posts the
 * login token and, depending on the return code, opens CreditCardActivity or shows the bind
 * dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract.CreditCardContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.BindCardBankNameBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.CreditCardEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class CreditCardAddStepOnePresenter extends AbsPresenter<CreditCardContract.CreditCardView> {

    /**
     * Only a result carrying this request code is treated as a card scan by doActivityResult.
     */
    public static final int CAMERA_REQUEST_CODE = 770;
    /**
     * Result code from the second step that makes doActivityResult clear the number, CVN and date
     * fields instead of finishing this page.
     */
    public static final int RESULT_NEW_CARD = 256;
    /**
     * Bundle keys that CreditCardAddStepTwoActivity.start writes and its parseBundle reads back.
     */
    public static final String CARD_NUM = "card_number";
    public static final String CARD_CVN = "card_cvn";
    public static final String CARD_DATE = "card_date";

    // 跳转到StepTwo界面的请求码
    private static final int REQUEST_CODE_STEPONE = 115;

    /**
     * Stays null until notifyReceptionDateHasChanged receives a non-null date; a later null date
     * keeps the previous value.
     */
    private Date mReceptionDate = null; /** 信用卡有效期 */

    public CreditCardAddStepOnePresenter(@NonNull CreditCardContract.CreditCardView view) {
        super(view);

    }

    /**
     * 获取信用卡有效期
     * @return mReceptionDate
     */
    public Date getReceptionDate() {
        return mReceptionDate;
    }

    /**
     * 判断form表单下一步按钮是否可点击
     */
    public void initButton(boolean isHasNum, boolean isHasCVN, boolean isSelectDate) {
        if (isHasNum && isHasCVN && isSelectDate) {
            mView.isNextCanClick(true);
        } else {
            mView.isNextCanClick(false);
        }
    }

    /**
     * 信用卡有效期选择事件
     * @param date 时间
     * @param isHasNum 信用卡号
     * @param isHasCVN 信用卡的CVN码
     * @param isSelectDate 有效期
     */
    public void notifyReceptionDateHasChanged(Date date, boolean isHasNum,
                                              boolean isHasCVN, boolean isSelectDate) {
        // A null date leaves the stored date in place, so the fields below show the last real
        // choice.
        if (date != null) {
            mReceptionDate = date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mReceptionDate);
        // Calendar.MONTH counts from zero, so a March date gives 2 and the +1 makes it 3 for
        // display.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        mView.setTvDate(year, month);
        mView.setTvDateColor(getContext().getResources().getColor(R.color.v333333));
        mView.setValidDate(year, month);
        mView.isSelectDate(true);
        // A date has just been chosen, so the button counts it as selected (the caller's flag is
        // the one from before this choice).
        initButton(isHasNum, isHasCVN, true);
    }

    /**
     * 跳转到StepTwo界面
     * @param date 有效期
     * @param cardNum 信用卡号
     * @param cVN 信用卡CVN码
     */
    public void intentStepTwo(String date, String cardNum, String cVN) {
        Bundle args = new Bundle();
        args.putString(CARD_NUM, cardNum);
        args.putString(CARD_CVN, cVN);
        args.putString(CARD_DATE, date);
        // REQUEST_CODE_STEPONE is passed so the second step's result comes back through
        // doActivityResult.
        CreditCardAddStepTwoActivity.start(getContext(), cardNum, cVN, date, REQUEST_CODE_STEPONE);
    }

    /**
     * Returns true when the result was consumed and false so the caller can handle it; null data
     * is never consumed, even with RESULT_OK.
     */
    public boolean doActivityResult(int requestCodeStepTwo, int resultCode, Intent data) {
        if (requestCodeStepTwo == REQUEST_CODE_STEPONE && data != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Step two's data becomes this page's own result, so the caller of step one
                    // sees it.
                    mView.finishPage(Activity.RESULT_OK, data);
                    return true;
                case RESULT_NEW_CARD:
                    mView.setEtNum("");
                    mView.setEtCVN("");
                    mView.setDateTip();
                    return true;
                default:
                    break;
            }
        }
        if (requestCodeStepTwo == CAMERA_REQUEST_CODE && data != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String bankNum = data.getStringExtra("bankNum");
                    if (!TextUtils.isEmpty(bankNum)) {
                        // Scanned numbers may contain spaces; "1234 5678" becomes "12345678"
                        // before it is shown and looked up.
                        String newNum = bankNum.replace(" ", "");
                        mView.setEtNum(newNum);
                        getCreditCardName(newNum);
                    }
                    // True is returned even when the scan carried no number, so the empty result
                    // is still treated as handled.
                    return true;
            }
        }
        return false;
    }

    /** ----------------------------------- 网络请求方法-------------------------------------- */

    /** 判断是否可添加信用卡 */
    public void loadRemoteData() {
        PostRequest postRequest = PaxOk.post(ApiUrls.creditCardInfoUrl());
        postRequest.params("token", LoginManager.getToken());
        postRequest.execute(new JsonBeanCallback<CreditCardEntity>(getContext()) {
            @Override
            public void onSuccess(CreditCardEntity cardEntity, Call call, Response response) {
                handleCardResult(cardEntity, call, response);
            }

            public void handleCardResult(CreditCardEntity entity, Call call, Response response) {
                // Loading is stopped before the entity is checked, so it ends even when the
                // response parses to null.
                mView.stopLoadingLayout();
                if (entity != null) {
                    // Code 0 opens the card list and code 106 shows the bind dialog; any other
                    // code only stops the loading layout.
                    if (entity.returnCode == 0) {
                        CreditCardActivity.start(CreditCardAddStepOnePresenter.this.getContext());
                    } else if (entity.returnCode == 106) {
                        mView.showBundDialog();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mView.failLoadingLayout();
            }
        });
    }

    /** 根据卡号获取银行名称 */
    public void getCreditCardName(String bankNum) {
        PostRequest postRequest = PaxOk.post(ApiUrls.cardBinInfoUrl());
        postRequest.params("cardNo", bankNum);
        postRequest.execute(new JsonBeanCallback<BindCardBankNameBean>(getContext()) {
            @Override
            public void onSuccess(BindCardBankNameBean bankNameBean, Call call, Response response) {
                handleBankNameResult(bankNameBean, call, response);
            }

            public void handleBankNameResult(BindCardBankNameBean entity, Call call, Response response) {
                // The bank name is shown only for code 0 with a non-empty orgName; otherwise the
                // view is left as it was.
                if (entity != null && entity.code == 0 && !TextUtils.isEmpty(entity.data.orgName)) {
                    mView.showCreditCardName(entity.data.orgName);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }
    /**
     * 根据月份返回两位数带零的字符串
     */
    public String getMonth(int month) {
        // Pads single digits: 7 gives "07", while 12 stays "12".
        return month < 10 ? "0" + month : "" + month;
    }

    /**
     * 根据年份返回两位字符串
     */
    public String getYear(int year) {
        String yearText = year + "";
        // Keeps the last two characters, so 2031 gives "31"; the year must have at least two
        // digits.
        return yearText.substring(yearText.length() - 2);
    }
}
