/*
 * Drives the passenger invoice form: it keeps every field the user enters in one request bean and
 * fills that bean from the user's most recent invoice. It also validates the form and posts the
 * invoice application. The view pushes edits in through the notify methods, while
 * getLoadRemoteDate, getHistoryInvoice and showPointMsg load the invoiceable balance, the last
 * invoice and an optional prompt. submit reads the loaded balance and the current invoice type, so
 * the balance must have arrived before any amount can pass its checks. The electronic type submits
 * directly; the paper type first asks the server for a delivery message, and only then does
 * getRequestInvoice send the bean.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.PhoneValidator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract.InvoiceContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceAmountEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceBuyerBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoicePromptBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceRequestBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Presenter for the invoice screen; every network callback reports back through mView, and the
 * shared request bean is the single source for what is finally posted.
 */
public class InvoicePresenter extends AbsPresenter<InvoiceContract.InvoiceView> {

    /**
     * Invoice type posted with the request: 1 is the electronic form (email and phone), and any
     * other value takes the paper path with a postal address; switchInvoiceType toggles between 1
     * and 2.
     */
    private int mInvoiceType = 1;
    /**
     * Buyer registration details, replaced wholesale by getBuyerInfo and filled field by field
     * from history.
     */
    private InvoiceBuyerBean mBuyerBean = new InvoiceBuyerBean();
    /**
     * Accumulates all form values from the notify methods and history; submit validates it and
     * getRequestInvoice posts it.
     */
    private InvoiceRequestBean mRequestBean = new InvoiceRequestBean();
    /**
     * Invoiceable balance as returned by the server; stays null until a successful amount response
     * carries a non-empty value.
     */
    private String mTotalAmount;

    public InvoicePresenter(@NonNull InvoiceContract.InvoiceView view) {
        super(view);
    }

    /**
     * Normalises amount text as typed and writes any correction back through the view, moving the
     * caret to match. Each step reassigns charSequence, so later checks see the corrected text.
     * Examples: "12.345" has 3 digits after the dot (6 - 1 - 2), so it is cut to "12.34" with the
     * caret at 5. "." becomes "0." with the caret at 2. "05" is cut to "0" with the caret at 1.
     * "0." and "0.5" pass the zero check because their second character is the dot.
     */
    public void dealEditDecimalMany(CharSequence charSequence) {
        if (charSequence.toString().contains(".")) {// 为了考虑输入.的情况
            if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {// 小数点后面最多两位
                charSequence = charSequence.toString().subSequence(0,
                        charSequence.toString().indexOf(".") + 3);
                mView.setManyInvoiceEditAmount(charSequence);
                mView.setEditSelectionMany(charSequence.length());
            }
        }
        // Runs after truncation; the rewritten "0." then reaches the zero check below with a dot
        // in position 1 and is left as is.
        if (".".equals(charSequence.toString().trim())) {
            charSequence = "0" + charSequence;
            mView.setManyInvoiceEditAmount(charSequence);
            mView.setEditSelectionMany(2);
        }

        if (charSequence.toString().startsWith("0")
                && charSequence.toString().trim().length() > 1) {
            if (!".".equals(charSequence.toString().substring(1, 2))) {// 0后面无.的情况
                mView.setManyInvoiceEditAmount(charSequence.subSequence(0, 1));
                mView.setEditSelectionMany(1);
            }
        }
    }

    public void notifyCount(String count) {
        mRequestBean.setCount(count);
    }

    public void notifyAmount(String amount) {
        mRequestBean.setAmount(amount);
    }

    public void notifyTitle(String title) {
        mRequestBean.setTitle(title);
    }

    public void notifyContent(String content) {
        mRequestBean.setContent(content);
    }

    public void notifyPayNumber(String payNumber) {
        mRequestBean.setTaxPayerNumber(payNumber);
    }

    /**
     * Spaces are stripped before storing; an empty value is ignored, so the previously stored
     * email stays in the bean.
     */
    public void notifyEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            mRequestBean.setEmail(email.replace(" ", ""));
        }
    }

    public void notifyPostCode(String postCode) {
        mRequestBean.setPostcode(postCode);
    }

    public void notifyPhone(String phone) {
        mRequestBean.setPhone(phone);
    }

    public void notifyName(String name) {
        mRequestBean.setName(name);
    }

    /**
     * All three parts are stored together; the combined area text is stored separately through
     * notifyAreaAddress.
     */
    public void notifyProvince(String pro, String city, String district) {
        mRequestBean.setProvince(pro);
        mRequestBean.setCity(city);
        mRequestBean.setDistrict(district);
    }

    public void notifyAreaAddress(String area) {
        mRequestBean.setAreaAddress(area);
    }

    public void notifyAddress(String addr) {
        mRequestBean.setAddress(addr);
    }

    public InvoiceBuyerBean getBuyerBean() {
        return mBuyerBean;
    }

    /**
     * Adopts the given buyer bean and copies each non-empty field into the request bean, counting
     * how many of the four were filled. Example: address and phone set, bank fields empty, gives
     * count 2, and the view shows the formatted count in the highlight colour. Empty fields do not
     * clear values already in the request bean. A null bean replaces the stored one and skips all
     * view updates.
     */
    public void getBuyerInfo(InvoiceBuyerBean bean) {
        mBuyerBean = bean;
        if (mBuyerBean != null) {
            int count = 0;
            if (!TextUtils.isEmpty(mBuyerBean.getAddress())) {
                count++;
                mRequestBean.setRegisterAddress(mBuyerBean.getAddress());
            }
            if (!TextUtils.isEmpty(mBuyerBean.getPhone())) {
                count++;
                mRequestBean.setRegisterPhone(mBuyerBean.getPhone());
            }
            if (!TextUtils.isEmpty(mBuyerBean.getBankName())) {
                count++;
                mRequestBean.setOpenBank(mBuyerBean.getBankName());
            }
            if (!TextUtils.isEmpty(mBuyerBean.getBankNumber())) {
                count++;
                mRequestBean.setBankAccount(mBuyerBean.getBankNumber());
            }
            mBuyerBean.setInfoNum(count);
            if (count != 0) {
                mView.setBuyerCount(ResourceUtils.getString(R.string.invoice_buyer_write_format, count));
                mView.setBuyerCountColor(ResourceUtils.getColor(R.color.vc8161d));
            } else {
                mView.setBuyerCount(getString(R.string.invoice_choose_set));
                mView.setBuyerCountColor(ResourceUtils.getColor(R.color.v666666));
            }
        }
    }

    /**
     * 加载可开发票金额
     */
    public void getLoadRemoteDate() {
        // Asks for the balance that can still be invoiced for this token.
        PostRequest<InvoiceAmountEntity> request = PaxOk.<InvoiceAmountEntity>post(ApiUrls.invoiceAmountUrl())
                .params("token", LoginManager.getToken())
                .params("clientType", "0");
        request.execute(new JsonBeanCallback<InvoiceAmountEntity>(
                getContext()) {

            @Override
            public void onAfter(InvoiceAmountEntity amountEntity, Exception e) {
                handleAmountAfter(amountEntity, e);
            }

            @Override
            public void onSuccess(InvoiceAmountEntity amountEntity, Call call, Response response) {
                handleAmount(amountEntity, call, response);
            }

            // Success needs return code "0"; a successful reply with an empty amount is still
            // shown as a load failure, and mTotalAmount keeps its old value.
            public void handleAmount(InvoiceAmountEntity amountEntity, Call call, Response response) {
                if (amountEntity != null && TextUtils.equals("0", amountEntity.returnCode)) {
                    mView.stopLoadingLayout();
                    if (!TextUtils.isEmpty(amountEntity.amount)) {
                        mTotalAmount = amountEntity.amount;
                        String left = ResourceUtils
                                .getString(R.string.postpay_rest_fee,
                                        amountEntity.amount);
                        mView.showInvoiceAmount(left);
                    } else {
                        mView.failLoadingLayout();
                    }


                }
            }

            // Called from onAfter; super.onAfter here reaches the base callback, not the override
            // above, so there is no recursion. Any reply that is null or not code "0" marks the
            // loading layout as failed.
            public void handleAmountAfter(InvoiceAmountEntity amountEntity, Exception e) {
                super.onAfter(amountEntity, e);
                if (amountEntity != null && TextUtils.equals("0", amountEntity.returnCode)) {

                } else {
                    mView.failLoadingLayout();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mView.failLoadingLayout();
            }


        });
    }

    /**
     * 获取历史发票信息
     */
    public void getHistoryInvoice() {

        // Asks for page 1 with a limit of 1 to get the user's latest invoice for prefilling the
        // form.
        PostRequest<InvoiceListEntity> request = PaxOk.<InvoiceListEntity>post(ApiUrls.queryInvoiceUrl())
                .params("token", LoginManager.getToken())
                .params("clientType", "0")
                .params("page", "1")
                .params("limit", "1");
        request.execute(new JsonBeanCallback<InvoiceListEntity>(
                getContext()) {
            @Override
            public void onAfter(InvoiceListEntity listEntity, Exception e) {
                handleHistoryAfter(listEntity, e);
            }

            @Override
            public void onSuccess(InvoiceListEntity invoiceListEntity, Call call, Response response) {
                handleHistory(invoiceListEntity, call, response);
            }

            // A non-zero numeric return code is shown as a mapped error toast; a null entity shows
            // nothing.
            public void handleHistory(InvoiceListEntity invoiceListEntity, Call call, Response response) {
                if (invoiceListEntity != null) {
                    if (invoiceListEntity.returnCode != 0) {
                        InvoicePresenter.this.showToast(ErrorMessages.getErrorMessage(invoiceListEntity.returnCode));
                    } else {
                        applyHistoryInvoices(invoiceListEntity.list);
                    }
                }
            }

            // The progress dialog opened here is closed in handleHistoryAfter, which runs from
            // onAfter.
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                InvoicePresenter.this.showPDialog();
            }

            public void handleHistoryAfter(InvoiceListEntity invoiceListEntity, Exception e) {
                super.onAfter(invoiceListEntity, e);
                InvoicePresenter.this.closePDialog();
            }
        });
    }

    /**
     * Prefills the form from history. The first entry supplies title, content, taxpayer number,
     * phone and buyer details. The email comes from the first entry of type 1, and the postal
     * fields come from the first entry of any other type. Only the electronic-form fields are
     * pushed to the view here. The postal fields are shown later by refreshAddressViews when the
     * user switches to the paper type.
     */
    private void applyHistoryInvoices(List<InvoiceListEntity.InvoiceEntity> historyList) {
        if (historyList == null || historyList.isEmpty()) {
            return;
        }

        int size = historyList.size();
        InvoiceListEntity.InvoiceEntity firstHistory = historyList.get(0);

        mRequestBean.setContent(firstHistory.invoiceContent);
        mRequestBean.setTitle(firstHistory.invoiceTitle);
        mRequestBean.setTaxPayerNumber(firstHistory.taxpayerIdentificationNumber);
        mRequestBean.setPhone(firstHistory.phone);

        fillBuyerInfoFromEntity(firstHistory);

        for (int i = 0; i < size; i++) {
            InvoiceListEntity.InvoiceEntity temp = historyList.get(i);
            if (temp.invoiceType == 1) {
                mRequestBean.setEmail(temp.invoiceEmail);
                break;
            }
        }

        for (int i = 0; i < size; i++) {
            InvoiceListEntity.InvoiceEntity temp = historyList.get(i);
            if (temp.invoiceType != 1) {
                // 纸质类型
                mRequestBean.setName(temp.addressee);
                // The area is set only when province, city and district are all non-empty; it is
                // their plain concatenation, so "A", "B", "C" becomes "ABC".
                if (!TextUtils.isEmpty(temp.city) && !TextUtils.isEmpty(temp.province) && !TextUtils.isEmpty(temp.district)) {
                    mRequestBean.setAreaAddress(temp.province + temp.city + temp.district);
                    mRequestBean.setProvince(temp.province);
                    mRequestBean.setCity(temp.city);
                    mRequestBean.setDistrict(temp.district);
                }
                mRequestBean.setPostcode(temp.postCode);
                mRequestBean.setAddress(temp.address);
                break;
            }
        }
        mView.setElectronicEmail(mRequestBean.getEmail());
        mView.setInvoiceTitle(mRequestBean.getTitle());
        mView.setElectronicPhone(mRequestBean.getPhone());
        mView.setPayerNumber(mRequestBean.getTaxPayerNumber());
        mView.setInvoiceContent(mRequestBean.getContent());

    }

    /**
     * Mirrors each non-empty registration field from a history entry into both the request bean
     * and the buyer bean, then updates the count label. When no field is present, only the text is
     * reset and the label colour is left unchanged.
     */
    private void fillBuyerInfoFromEntity(InvoiceListEntity.InvoiceEntity entity) {
        if (entity == null) {
            return;
        }
        int infoNum = 0;
        if (!TextUtils.isEmpty(entity.registAddress)) {
            infoNum++;
            mRequestBean.setRegisterAddress(entity.registAddress);
            mBuyerBean.setAddress(entity.registAddress);
        }
        if (!TextUtils.isEmpty(entity.registPhone)) {
            infoNum++;
            mRequestBean.setRegisterPhone(entity.registPhone);
            mBuyerBean.setPhone(entity.registPhone);
        }
        if (!TextUtils.isEmpty(entity.openBank)) {
            infoNum++;
            mRequestBean.setOpenBank(entity.openBank);
            mBuyerBean.setBankName(entity.openBank);
        }
        if (!TextUtils.isEmpty(entity.bankAccount)) {
            infoNum++;
            mRequestBean.setBankAccount(entity.bankAccount);
            mBuyerBean.setBankNumber(entity.bankAccount);
        }

        mBuyerBean.setInfoNum(infoNum);

        if (infoNum == 0) {
            mView.setBuyerCount(ResourceUtils.getString(R.string.invoice_choose_set));
        } else {
            mView.setBuyerCount(ResourceUtils.getString(R.string.invoice_buyer_write_format, infoNum));
            mView.setBuyerCountColor(ResourceUtils.getColor(R.color.vc8161d));
        }
    }

    /**
     * Fetches an optional notice; it is shown only when the return code is "0", the switch is "1"
     * and the prompt text is non-empty.
     */
    public void showPointMsg() {

        PostRequest<InvoicePromptBean> request = PaxOk.<InvoicePromptBean>post(ApiUrls.invoicePromptUrl())
                .params("token",
                        LoginManager.getToken());
        request.execute(new JsonBeanCallback<InvoicePromptBean>(
                getContext()) {

            @Override
            public void onSuccess(InvoicePromptBean promptBean, Call call, Response response) {
                handlePrompt(promptBean, call, response);
            }

            public void handlePrompt(InvoicePromptBean promptBean, Call call, Response response) {
                if (promptBean != null && "0".equals(promptBean.returnCode)) {
                    if ("1".equals(promptBean.mswitch) && !TextUtils.isEmpty(promptBean.prompt)) {
                        mView.showInvoicePrompt(promptBean.prompt);
                    }
                }
            }
        });
    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast. Amount and
     * count are checked before the balance, so the balance checks parse only non-empty, positive
     * values. Example: amount "50", count "3", balance "120": 50 × 3 = 150 exceeds 120, so the
     * over-count message is shown. The electronic type then needs a valid email and phone and
     * posts straight away. The paper type needs recipient, postcode, area, address, a 6-character
     * postcode and a valid phone.
     */
    public void submit() {
        String amount = mRequestBean.getAmount();
        if (TextUtils.isEmpty(amount)) {
            showToast(getString(R.string.invoice_enter_amount));
        } else if (CoordinateParser.toDouble(amount) <= 0) {
            showToast(getString(R.string.invoice_enter_valid_amount));
        } else if (TextUtils.isEmpty(mRequestBean.getCount())) {
            showToast(getString(R.string.invoice_enter_count_invoice));
        } else if ("0".equals(mRequestBean.getCount())) {
            showToast(getString(R.string.invoice_enter_validcount_invoice));
        } else if (CoordinateParser.toDouble(mRequestBean.getCount()) < 1) {
            showToast(getString(R.string.invoice_enter_validcount_invoice));
        } else if (CoordinateParser.toDouble(mRequestBean.getAmount()) * CoordinateParser.toDouble(mRequestBean.getCount()) > CoordinateParser.toDouble(mTotalAmount)) {
            showToast(getString(R.string.invoice_over_count_invoice));
        } else if (Double.parseDouble(mTotalAmount) < Double.parseDouble(amount)) {
            showToast(getString(R.string.invoice_not_enough_account));
        } else if (TextUtils.isEmpty(mRequestBean.getTitle())) {
            showToast(getString(R.string.invoice_enter_healder));
        } else if (TextUtils.isEmpty(mRequestBean.getContent())) {
            showToast(getString(R.string.invoice_choose_content_invoice));
        } else {
            if (mInvoiceType == 1) {
                String email = mRequestBean.getEmail();
                // Spaces are removed only for validation; the stored email keeps whatever
                // notifyEmail saved.
                if (TextUtils.isEmpty(email) || !PhoneValidator.isValidEmail(email.replace(" ", ""))) {
                    showToast(getString(R.string.invoice_enter_right_email));
                } else if (TextUtils.isEmpty(mRequestBean.getPhone())) {
                    showToast(getString(R.string.invoice_enter_phonenum));
                } else if (!PhoneValidator.isValidPhone(mRequestBean.getPhone())) {
                    showToast(getString(R.string.invoice_enter_right_phonenum));
                } else {
                    // The invoice type is written into the bean before the request is sent.
                    mRequestBean.setInvoiceType(mInvoiceType);
                    getRequestInvoice(mRequestBean);
                }
            } else {
                if (mRequestBean.getName().length() == 0) {
                    showToast(getString(R.string.invoice_enter_recipients));
                } else if (TextUtils.isEmpty(mRequestBean.getPostcode())) {
                    showToast(getString(R.string.invoice_enter_zipcode));
                } else if (TextUtils.isEmpty(mRequestBean.getAreaAddress())) {
                    showToast(getString(R.string.invoice_choose_current_area));
                } else if (TextUtils.isEmpty(mRequestBean.getAddress())) {
                    showToast(getString(R.string.invoice_enter_send_address));
                } else if (mRequestBean.getPostcode().length() != 6) {
                    showToast(getString(R.string.invoice_enter_six_zipcode));
                } else if (mRequestBean.getPhone().length() == 0) {
                    showToast(getString(R.string.invoice_enter_phonenum));
                } else if (!PhoneValidator.isValidPhone(mRequestBean.getPhone())) {
                    showToast(getString(R.string.invoice_enter_right_phonenum));
                } else {
                    // The paper path does not post directly. It first sends the total (amount ×
                    // count) to the delivery-message check, for example "50" × "3" sent as
                    // "150.0".
                    mRequestBean.setInvoiceType(mInvoiceType);
                    double totalAmount = CoordinateParser.toDouble(amount) * CoordinateParser.toDouble(mRequestBean.getCount());
                    getInvoiceMsg(String.valueOf(totalAmount));
                }
            }

        }

    }

    /**
     * Posts every bean field whatever the invoice type, so paper fields travel with electronic
     * requests and the reverse. invoiceType is sent as its decimal text.
     */
    public void getRequestInvoice(InvoiceRequestBean invoiceRequestBean) {
        PostRequest<HttpJSONData> request = PaxOk.<HttpJSONData>post(ApiUrls.applyInvoiceUrl())
                .params("invoiceTitle", invoiceRequestBean.getTitle())
                .params("invoiceContent", invoiceRequestBean.getContent())
                .params("address", invoiceRequestBean.getAddress())
                .params("areaAddress", invoiceRequestBean.getAreaAddress())
                .params("postCode", invoiceRequestBean.getPostcode())
                .params("addressee", invoiceRequestBean.getName())
                .params("phone", invoiceRequestBean.getPhone())
                .params("amount", invoiceRequestBean.getAmount())
                .params("clientType", "0")
                .params("invoiceNum", invoiceRequestBean.getCount())
                .params("invoiceType", String.valueOf(invoiceRequestBean.getInvoiceType()))
                .params("invoiceEmail", invoiceRequestBean.getEmail())
                .params("taxpayerIdentificationNumber", invoiceRequestBean.getTaxPayerNumber())
                .params("registAddress", invoiceRequestBean.getRegisterAddress())
                .params("registPhone", invoiceRequestBean.getRegisterPhone())
                .params("openBank", invoiceRequestBean.getOpenBank())
                .params("bankAccount", invoiceRequestBean.getBankAccount())
                .params("province", invoiceRequestBean.getProvince())
                .params("city", invoiceRequestBean.getCity())
                .params("district", invoiceRequestBean.getDistrict())
                .params("token", LoginManager.getToken());
        request.execute(new HttpJsonDataCallback(
                getContext()) {


            @Override
            public void onAfter(HttpJSONData jsonData, Exception e) {
                handleSubmitAfter(jsonData, e);
            }

            @Override
            public void onSuccess(HttpJSONData jsonData, Call call, Response response) {
                handleSubmit(jsonData, call, response);
            }

            // Status 0 is success. Otherwise the server's "msg" text from the result is shown if
            // present, and if not, the status is mapped to a local error message.
            public void handleSubmit(HttpJSONData jsonData, Call call, Response response) {
                if (jsonData != null) {
                    if (jsonData.getStatus() == 0) {
                        mView.showAlertSubmitResult(ResourceUtils.getString(R.string.invoice_txt_submit_success));
                    } else {
                        String errMsg = jsonData.getResult().optString("msg");
                        if (TextUtils.isEmpty(errMsg)) {
                            mView.showAlertSubmitResult(ErrorMessages.getErrorMessage(jsonData.getStatus()));
                        } else {
                            mView.showAlertSubmit(errMsg);
                        }
                    }
                }
            }

            // The submit button is disabled for the duration of the request and re-enabled in
            // handleSubmitAfter.
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                InvoicePresenter.this.showPDialog();
                mView.changeBtnState(false);
            }

            public void handleSubmitAfter(HttpJSONData entity, Exception e) {
                super.onAfter(entity, e);
                InvoicePresenter.this.closePDialog();
                mView.changeBtnState(true);
            }

        });
    }

    /**
     * Asks the server for a delivery message for the given total; if a message comes back, the
     * view shows it with the request bean, and if the message is empty the invoice is posted
     * immediately.
     */
    public void getInvoiceMsg(String amont) {
        PostRequest<InvoiceMsgBean> request = PaxOk.<InvoiceMsgBean>post(ApiUrls.applyInvoiceMsgUrl()).params("amount", amont);
        request.execute(new JsonBeanCallback<InvoiceMsgBean>(
                getContext()) {

            @Override
            public void onAfter(InvoiceMsgBean msgBean, Exception e) {
                handleMsgAfter(msgBean, e);
            }

            @Override
            public void onSuccess(InvoiceMsgBean msgBean, Call call, Response response) {
                handleMsg(msgBean, call, response);
            }

            public void handleMsg(InvoiceMsgBean msgBean, Call call, Response response) {
                if (msgBean != null) {
                    // A non-null code other than "0" is shown as a mapped error message. A null
                    // code shows nothing.
                    if (msgBean.returnCode != null && !TextUtils.equals("0", msgBean.returnCode)) {
                        InvoicePresenter.this.showToast(ErrorMessages.getErrorMessage(Integer
                                .parseInt(msgBean.returnCode)));
                    } else if (TextUtils.equals("0", msgBean.returnCode)) {
                        String msg = msgBean.deliveryMsg;

                        if (!TextUtils.isEmpty(msg)) {
                            mView.showAlertSubmit(msg, mRequestBean);
                        } else {
                            InvoicePresenter.this.getRequestInvoice(mRequestBean);
                        }

                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                InvoicePresenter.this.showPDialog();
                mView.changeBtnState(false);
            }

            public void handleMsgAfter(InvoiceMsgBean msgBean, Exception e) {
                super.onAfter(msgBean, e);
                InvoicePresenter.this.closePDialog();
                mView.changeBtnState(true);
            }
        });
    }

    /**
     * Toggles between type 1 and type 2; any value other than 1 resets to 1. Only switching to the
     * paper type refreshes the address fields, because those are not pushed to the view when
     * history loads.
     */
    public void switchInvoiceType() {
        if (1 == mInvoiceType) {
            mInvoiceType = 2;
            mView.showPagerInvoice();
            refreshAddressViews();
        } else {
            mInvoiceType = 1;
            mView.showEInvoice();
        }
    }

    public int getInvoiceType() {
        return mInvoiceType;
    }

    /**
     * Copies the stored recipient, postcode, area, phone and address into the paper form's views.
     */
    private void refreshAddressViews() {
        if (mRequestBean != null) {
            mView.setName(mRequestBean.getName());
            mView.setPostCode(mRequestBean.getPostcode());
            mView.setAreaAddress(mRequestBean.getAreaAddress());
            mView.setPhone(mRequestBean.getPhone());
            mView.setAddress(mRequestBean.getAddress());
        }
    }

}
