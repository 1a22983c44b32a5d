/*
 * Holds the state of an invoice application form, validates it and sends it to the server. The
 * view pushes each field into the presenter through the notify setters, and getBuyerInfo or
 * getLoadRemoteData fill in the company buyer fields. submit reads all of this state when the user
 * confirms. Electronic invoices (type 1) go straight to getRequestInvoice. Paper invoices first
 * call getInvoiceMsg, which either hands the filled request bean back to the view with a delivery
 * message or submits at once. A single InvoiceRequestBean is reused across all of these calls, and
 * each send path overwrites its fields from the current form state before sending.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.PhoneValidator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract.InvoiceFormContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceBuyerBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoicePromptBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceRequestBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InvoiceEditPresenter extends AbsPresenter<InvoiceFormContract.InvoiceFormView> {
    /**
     * Only the constructor sets this to zero; each successful getLoadRemoteData adds one per
     * non-empty buyer field, so a second load counts on top of the first.
     */
    private int mExtraNo;//可变参数个数（企业发票相关，开票地址、座机，开户行，银行帐号）
    /**
     * Set to true in the constructor and only read through isMoreInvoice; when false, submit
     * forces the count back to "1".
     */
    private boolean mMoreInvoice;//普通发票是否可填写多张
    /**
     * Kept as text because it comes straight from the edit box; submit parses it and requires at
     * least 1.
     */
    private String mCount;//张数
    /**
     * Amount of one invoice; submit multiplies it by mCount to get the total checked against the
     * available balance.
     */
    private String mAmount;//金额
    private String mName;//收件人
    private String mAddress;//地址
    private String mPostcode;//邮政编码
    /**
     * Used as the phone only for electronic invoices; paper invoices use mPhone instead.
     */
    private String mPhoneElectronic;//电子发票手机号
    private String mTitle;//抬头
    private String mContent;//发票内容
    private String mEmail;//邮箱
    private String mPhone;//手机号
    /**
     * Required for paper invoices; the electronic path always sends an empty area address.
     */
    private String mAreaAddress;//所在地区
    private String mProvince;
    private String mCity;
    private String mDistrict;
    /**
     * Replaced by getBuyerInfo and returned by getBuyerBean, so the view can reopen the buyer
     * screen with the last values.
     */
    private InvoiceBuyerBean mInvoiceBuyerBean;
    /**
     * Only submit assigns this, so getInvoiceMsg's copy into the request bean uses the type from
     * the latest submit.
     */
    private int mInvoiceType;//发票类型（1：电子、2：纸质）
    /**
     * Shared by every send path; getLoadRemoteData writes the registered address and phone into
     * its address and phone, but submit and getInvoiceMsg overwrite both before sending.
     */
    private InvoiceRequestBean invoiceRequestBean;

    /**
     * These five fields have no initial value in the constructor and stay null until
     * getLoadRemoteData, getBuyerInfo or notifyPayNumber set them.
     */
    private String mTaxPayerNumber;//纳税人识别号
    private String mRegisterAddress;//注册地址
    private String mRegisterPhone;//注册电话
    private String mOpenBank;//开户行
    private String mBankAccount;//银行账户

    /**
     * Starts every form string at "" so that the length() checks in submit can run before the user
     * has typed anything; the count starts at "1".
     */
    public InvoiceEditPresenter(@NonNull InvoiceFormContract.InvoiceFormView view) {
        super(view);
        mExtraNo = 0;
        mMoreInvoice = true;
        mCount = "1";
        mAmount = "";
        mName = "";
        mAddress = "";
        mPostcode = "";
        mPhoneElectronic = "";
        mTitle = "";
        mContent = "";
        mEmail = "";
        mPhone = "";
        mAreaAddress = "";
        mProvince = "";
        mCity = "";
        mDistrict = "";
        mInvoiceBuyerBean = new InvoiceBuyerBean();
        invoiceRequestBean = new InvoiceRequestBean();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Posts every field of the given bean plus clientType "0" and the login token. While the call
     * runs, a progress dialog shows and the view's button is disabled. Status 0 shows the success
     * alert. Otherwise the server's msg is shown, or a message mapped from the status code when
     * msg is empty.
     */
    public void getRequestInvoice(InvoiceRequestBean invoiceRequestBean) {
        PostRequest post = PaxOk.post(ApiUrls.applyInvoiceUrl())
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
                .params("invoiceType", String.valueOf(invoiceRequestBean.getInvoiceType()))//1：电子；2：纸质
                .params("invoiceEmail", invoiceRequestBean.getEmail())
                .params("taxpayerIdentificationNumber", invoiceRequestBean.getTaxPayerNumber())//纳税人识别号
                .params("registAddress", invoiceRequestBean.getRegisterAddress())//注册地址
                .params("registPhone", invoiceRequestBean.getRegisterPhone())//注册电话（固话）
                .params("openBank", invoiceRequestBean.getOpenBank())//开户行
                .params("bankAccount", invoiceRequestBean.getBankAccount())//银行帐号
                .params("province", invoiceRequestBean.getProvince())
                .params("city", invoiceRequestBean.getCity())
                .params("district", invoiceRequestBean.getDistrict())
                .params("token", LoginManager.getToken());
        // onBefore and onAfter bracket the call, so the dialog opened and the button disabled in
        // onBefore are always undone in onAfter, whether the call succeeds or fails.
        post.execute(new HttpJsonDataCallback(getContext()) {

            @Override
            public void onAfter(HttpJSONData httpJSONData, Exception e) {
                super.onAfter(httpJSONData, e);
                closePDialog();
                mView.changeBtnState(true);
            }

            @Override
            public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                // A null body shows nothing beyond what onAfter already undoes.
                if (httpJSONData != null) {
                    if (httpJSONData.getStatus() == 0) {
                        mView.showAlertSubmitResult(getString(R.string.invoice_txt_submit_success));
                    } else {
                        // A failure with a server message goes to showAlertSubmit, while the
                        // status-code fallback and success go to showAlertSubmitResult.
                        String msg = httpJSONData.getResult().optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            mView.showAlertSubmitResult(ErrorMessages.getErrorMessage(httpJSONData.getStatus()));
                        } else {
                            mView.showAlertSubmit(msg);
                        }
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
                mView.changeBtnState(false);
            }
        });
    }

    /**
     * Paper-invoice pre-check called by submit with the total amount, that is amount times count.
     * The request sends only that amount. With returnCode "0", the form is copied into the shared
     * request bean. A non-empty deliveryMsg then goes to the view together with the bean, and an
     * empty one sends the bean directly through getRequestInvoice. A returnCode other than "0"
     * shows nothing.
     */
    public void getInvoiceMsg(String invoiceAmount) {
        PostRequest post = PaxOk.post(ApiUrls.applyInvoiceMsgUrl())
                .params("amount", invoiceAmount);
        // Same dialog and button handling as in getRequestInvoice: disabled in onBefore and
        // restored in onAfter.
        post.execute(new JsonBeanCallback<InvoiceMsgBean>(getContext()) {
            @Override
            public void onAfter(InvoiceMsgBean invoiceMsgBean, Exception e) {
                super.onAfter(invoiceMsgBean, e);
                closePDialog();
                mView.changeBtnState(true);
            }

            @Override
            public void onSuccess(InvoiceMsgBean invoiceMsgBean, Call call, Response response) {
                if (invoiceMsgBean != null) {
                    if (invoiceMsgBean.returnCode != null) {
                        if ("0".equals(invoiceMsgBean.returnCode)) {
                            String deliveryMsg = invoiceMsgBean.deliveryMsg;
                            if (deliveryMsg != null && deliveryMsg.length() > 0) {
                                // Uses mPhone and the area address, because this path is only
                                // reached from the paper branch of submit; the amount stored is
                                // the per-invoice mAmount, not the total sent to this endpoint.
                                invoiceRequestBean.setTitle(mTitle);
                                invoiceRequestBean.setContent(mContent);
                                invoiceRequestBean.setAddress(mAddress);
                                invoiceRequestBean.setPostcode(mPostcode);
                                invoiceRequestBean.setName(mName);
                                invoiceRequestBean.setPhone(mPhone);
                                invoiceRequestBean.setAmount(mAmount);
                                invoiceRequestBean.setCount(mCount);
                                invoiceRequestBean.setInvoiceType(mInvoiceType);
                                invoiceRequestBean.setEmail(mEmail);
                                invoiceRequestBean.setAreaAddress(mAreaAddress);
                                invoiceRequestBean.setProvince(mProvince);
                                invoiceRequestBean.setCity(mCity);
                                invoiceRequestBean.setDistrict(mDistrict);
                                invoiceRequestBean.setTaxPayerNumber(mTaxPayerNumber);
                                invoiceRequestBean.setRegisterAddress(mRegisterAddress);
                                invoiceRequestBean.setRegisterPhone(mRegisterPhone);
                                invoiceRequestBean.setOpenBank(mOpenBank);
                                invoiceRequestBean.setBankAccount(mBankAccount);
                                mView.showAlertSubmit(deliveryMsg, invoiceRequestBean);
                            } else {
                                // Same copy as the branch above; the only difference is that the
                                // request is sent without asking the view first.
                                invoiceRequestBean.setTitle(mTitle);
                                invoiceRequestBean.setContent(mContent);
                                invoiceRequestBean.setAddress(mAddress);
                                invoiceRequestBean.setPostcode(mPostcode);
                                invoiceRequestBean.setName(mName);
                                invoiceRequestBean.setPhone(mPhone);
                                invoiceRequestBean.setAmount(mAmount);
                                invoiceRequestBean.setCount(mCount);
                                invoiceRequestBean.setInvoiceType(mInvoiceType);
                                invoiceRequestBean.setEmail(mEmail);
                                invoiceRequestBean.setAreaAddress(mAreaAddress);
                                invoiceRequestBean.setProvince(mProvince);
                                invoiceRequestBean.setCity(mCity);
                                invoiceRequestBean.setDistrict(mDistrict);
                                invoiceRequestBean.setTaxPayerNumber(mTaxPayerNumber);
                                invoiceRequestBean.setRegisterAddress(mRegisterAddress);
                                invoiceRequestBean.setRegisterPhone(mRegisterPhone);
                                invoiceRequestBean.setOpenBank(mOpenBank);
                                invoiceRequestBean.setBankAccount(mBankAccount);
                                getRequestInvoice(invoiceRequestBean);
                            }
                        }
                    } else {
                        // A missing returnCode is reported with the message for error code 1.
                        showToast(ErrorMessages.getErrorMessage(1));
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
                mView.changeBtnState(false);
            }
        });
    }

    /**
     * Loads the first page (up to 20) of earlier invoice records to prefill the form. Buyer fields
     * always come from the first record, whatever its type. Then the first record whose
     * invoiceType matches the requested type fills the visible fields. An invoiceType of 1 is
     * treated as electronic, and any other value makes the loop look for paper records (type 2).
     * The button state is not touched here, only the progress dialog.
     */
    public void getLoadRemoteData(final int invoiceType) {
        PostRequest post = PaxOk.post(ApiUrls.queryInvoiceUrl())
                .params("token", LoginManager.getToken())
                .params("clientType", "0")
                .params("page", "1")
                .params("limit", "20");
        post.execute(new JsonBeanCallback<InvoiceListEntity>(getContext()) {
            @Override
            public void onAfter(InvoiceListEntity invoiceListEntity, Exception e) {
                super.onAfter(invoiceListEntity, e);
                closePDialog();
            }

            @Override
            public void onSuccess(InvoiceListEntity invoices, Call call, Response response) {
                if (invoices != null) {
                    if (invoices.returnCode == 0) {
                        // An empty or missing list leaves the form and the buyer count as they
                        // were.
                        if (invoices.list != null && !invoices.list.isEmpty()) {
                            boolean isHasData = false;
                            List<InvoiceListEntity.InvoiceEntity> list = invoices.list;
                            // Each non-empty buyer field from record 0 is kept for submit and
                            // counted. For example, a record with only registAddress and
                            // bankAccount set adds 2 to mExtraNo.
                            if (!TextUtils.isEmpty(list.get(0).registAddress)) {
                                mExtraNo++;
                                invoiceRequestBean.setAddress(list.get(0).registAddress);
                                mRegisterAddress = list.get(0).registAddress;
                            }
                            if (!TextUtils.isEmpty(list.get(0).registPhone)) {
                                mExtraNo++;
                                invoiceRequestBean.setPhone(list.get(0).registPhone);
                                mRegisterPhone = list.get(0).registPhone;
                            }
                            if (!TextUtils.isEmpty(list.get(0).openBank)) {
                                mExtraNo++;
                                invoiceRequestBean.setOpenBank(list.get(0).openBank);
                                mOpenBank = list.get(0).openBank;
                            }
                            if (!TextUtils.isEmpty(list.get(0).bankAccount)) {
                                mExtraNo++;
                                invoiceRequestBean.setBankAccount(list.get(0).bankAccount);
                                mBankAccount = list.get(0).bankAccount;
                            }
                            // With a count of 2 the text becomes the "write" string, then 2, then
                            // the "item" string, in the highlight colour; with zero the default
                            // prompt is shown and the colour is left unchanged.
                            if (mExtraNo == 0) {
                                mView.setBuyerCount(getString(R.string.invoice_choose_set));
                            } else {
                                mView.setBuyerCount(getString(R.string.invoice_buyer_write) + mExtraNo + getString(R.string.invoice_buyer_word_xiang));
                                mView.setBuyerCountColor(ContextCompat.getColor(getContext(), R.color.vc8161d));
                            }
                            // Only the first matching record is used; the break stops the search
                            // once it is found.
                            if (invoiceType == 1) {
                                //电子
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).invoiceType == 1) {
                                        mView.setElectronicEmail(list.get(i).invoiceEmail);
                                        mView.setInvoiceTitle(list.get(i).invoiceTitle);
                                        mView.setElectronicPhone(list.get(i).phone);
                                        mView.setPayerNumber(list.get(i).taxpayerIdentificationNumber);
                                        isHasData = true;
                                        break;
                                    }
                                }
                                // No record of the requested type clears the fields, so nothing
                                // from a different type is shown.
                                if (!isHasData) {
                                    mView.setElectronicEmail("");
                                    mView.setInvoiceTitle("");
                                    mView.setElectronicPhone("");
                                    mView.setPayerNumber("");
                                }
                            } else {
                                //纸质
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).invoiceType == 2) {
                                        mView.setInvoiceTitle(list.get(i).invoiceTitle);
                                        mView.setPayerNumber(list.get(i).taxpayerIdentificationNumber);
                                        mView.setName(list.get(i).addressee);
                                        mView.setPostCode(list.get(i).postCode);
                                        // The area text is shown only when all three parts are
                                        // present and is joined with no separator, such as
                                        // province + city + district.
                                        if (!TextUtils.isEmpty(list.get(i).city) && !TextUtils.isEmpty(list.get(i).province) && !TextUtils.isEmpty(list.get(i).district)) {
                                            mView.setAreaAddress(list.get(i).province + list.get(i).city + list.get(i).district);
                                        } else {
                                            mView.setAreaAddress("");
                                        }
                                        mView.setPhone(list.get(i).phone);
                                        mView.setAddress(list.get(i).address);
                                        // These are stored even when empty or null, while
                                        // mAreaAddress itself changes only through
                                        // notifyAreaAddress.
                                        mProvince = list.get(i).province;
                                        mCity = list.get(i).city;
                                        mDistrict = list.get(i).district;
                                        isHasData = true;
                                        break;
                                    }
                                }
                                if (!isHasData) {
                                    mView.setInvoiceTitle("");
                                    mView.setName("");
                                    mView.setPostCode("");
                                    mView.setAreaAddress("");
                                    mView.setPhone("");
                                    mView.setAddress("");
                                    mView.setPayerNumber("");
                                }
                            }
                        }
                    } else {
                        // A non-zero returnCode shows the message mapped from that code.
                        showToast(ErrorMessages.getErrorMessage(invoices.returnCode));
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }
        });
    }

    public boolean isMoreInvoice() {
        return mMoreInvoice;
    }

    /**
     * The notify setters store raw text from the view with no checks; all validation waits until
     * submit.
     */
    public void notifyAmount(String content) {
        mAmount = content;
    }

    public void notifyCount(String count) {
        mCount = count;
    }

    public void notifyTitle(final String title) {
        mTitle = title;
    }

    public void notifyPayNumber(String payNumber) {
        mTaxPayerNumber = payNumber;
    }

    public void notifyContent(final String content) {
        mContent = content;
    }

    /**
     * Kept apart from mPhone so that switching between electronic and paper does not mix the two
     * phone numbers.
     */
    public void notifyElectronicPhone(String phone) {
        mPhoneElectronic = phone;
    }

    public void notifyEmail(String email) {
        mEmail = email;
    }

    public void notifyPhone(final String phoneNum) {
        mPhone = phoneNum;
    }

    public void notifyName(final String name) {
        mName = name;
    }

    public void notifyAreaAddress(String areaStreet) {
        mAreaAddress = areaStreet;
    }

    public void notifyProvince(String province) {
        mProvince = province;
    }

    public void notifyCity(String city) {
        mCity = city;
    }

    public void notifyDistrict(String district) {
        mDistrict = district;
    }

    public void notifyAddress(String address) {
        mAddress = address;
    }

    public void notifyPostCode(String postCode) {
        mPostcode = postCode;
    }

    //处理金额多行编辑小数多位的事件（最多2位）
    public void dealEditDecimalMany(CharSequence s) {
        // Keeps the amount field to at most two decimals and removes leading zeros, writing the
        // corrected text back and moving the cursor. "12.345" has the dot at index 2 and 3 digits
        // after it, so it is cut to subSequence(0, 5) = "12.34" with the cursor at 5.
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString()
                        .subSequence(0,
                                s.toString().indexOf(".") + 3);
                mView.setManyInvoiceEditAmount(s);
                mView.setEditSelectionMany(s.length());
            }
        }
        // A lone "." becomes "0." with the cursor after the dot.
        if (".".equals(s.toString().trim())) {
            s = "0" + s;
            mView.setManyInvoiceEditAmount(s);
            mView.setEditSelectionMany(2);
        }

        // This check sees the text as changed above. "0." keeps its dot and passes, but "05" has
        // no dot at index 1, so it is cut back to "0" with the cursor at 1.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!".".equals(s.toString().substring(1, 2))) {
                mView.setManyInvoiceEditAmount(s.subSequence(0, 1));
                mView.setEditSelectionMany(1);
            }
        }
    }

    /**
     * Takes the result of the buyer-info screen, copies its four values into the register fields
     * used by submit, and counts each value that is not the empty string. Unlike mExtraNo, this
     * count starts from zero on every call. For example, an address and a bank name give 2. A null
     * bean only clears mInvoiceBuyerBean.
     */
    public void getBuyerInfo(InvoiceBuyerBean invoiceBuyerBean) {
        int filledCount = 0;
        mInvoiceBuyerBean = invoiceBuyerBean;

        if (mInvoiceBuyerBean != null) {
            mRegisterAddress = mInvoiceBuyerBean.getAddress();
            mRegisterPhone = mInvoiceBuyerBean.getPhone();
            mOpenBank = mInvoiceBuyerBean.getBankName();
            mBankAccount = mInvoiceBuyerBean.getBankNumber();

            if (!"".equals(mRegisterAddress)) {
                filledCount = 1;
            }
            if (!"".equals(mRegisterPhone)) {
                filledCount += 1;
            }
            if (!"".equals(mOpenBank)) {
                filledCount += 1;
            }
            if (!"".equals(mBankAccount)) {
                filledCount += 1;
            }
            // The count is written back into the bean, so getBuyerBean returns it with the count
            // included.
            mInvoiceBuyerBean.setInfoNum(filledCount);

            // A non-zero count uses the highlight colour, and zero restores the default prompt in
            // grey.
            if (filledCount != 0) {
                mView.setBuyerCount(getString(R.string.invoice_buyer_write) + filledCount + getString(R.string.invoice_buyer_word_xiang));
                mView.setBuyerCountColor(ContextCompat.getColor(getContext(), R.color.vc8161d));
            } else {
                mView.setBuyerCount(getString(R.string.invoice_choose_set));
                mView.setBuyerCountColor(ContextCompat.getColor(getContext(), R.color.v666666));
            }
        }
    }

    public InvoiceBuyerBean getBuyerBean() {
        return mInvoiceBuyerBean;
    }

    /**
     * Validates the form in a fixed order, shows a toast for the first failure and stops there.
     * mAmount goes through Double.parseDouble, which throws NumberFormatException for text that is
     * not a number. For example, amount 50 and count 3 give a total of 150. Against an available
     * amount of 120 this shows the over-limit toast, and against 200 it goes on to the title
     * check.
     */
    public void submit(String availableAmount, int invoiceType) {
        Double totalMoney;
        mInvoiceType = invoiceType;

        // Must run before the count checks so that a single-invoice form always validates and
        // sends "1".
        if (!isMoreInvoice()) {
            mCount = "1";
        }
        if (mAmount.length() == 0) {
            showToast(getString(R.string.invoice_enter_amount));
        } else {
            Double amount = Double.parseDouble(mAmount);
            if (amount <= 0) {
                showToast(getString(R.string.invoice_enter_valid_amount));
            } else if (mCount.length() == 0) {
                showToast(getString(R.string.invoice_enter_count_invoice));
            } else if ("0".equals(mCount)) {
                showToast(getString(R.string.invoice_enter_validcount_invoice));
            } else {
                Double count = CoordinateParser.parseDouble(mCount);
                totalMoney = count * amount;
                if (count < 1) {
                    showToast(getString(R.string.invoice_enter_validcount_invoice));
                } else if (totalMoney > CoordinateParser.parseDouble(availableAmount)) {
                    showToast(getString(R.string.invoice_over_count_invoice));
                } else if (Double.parseDouble(availableAmount) < Double.parseDouble(mAmount)) {
                    showToast(getString(R.string.invoice_not_enough_account));
                } else if (mTitle.length() == 0) {
                    showToast(getString(R.string.invoice_enter_healder));
                } else if (mContent.length() == 0) {
                    showToast(getString(R.string.invoice_choose_content_invoice));
                } else if (mInvoiceType == 1) {
                    //电子
                    if (!PhoneValidator.isValidEmail(mEmail.replace(" ", ""))) {
                        // For electronic invoices the email is checked with spaces removed, before
                        // the phone is checked for presence and then validity.
                        showToast(getString(R.string.invoice_enter_right_email));
                    } else if (mPhoneElectronic.length() == 0) {
                        showToast(getString(R.string.invoice_enter_phonenum));
                    } else if (!PhoneValidator.isValidPhone(mPhoneElectronic)) {
                        showToast(getString(R.string.invoice_enter_right_phonenum));
                    } else {
                        // Sends the electronic phone and the space-stripped email, with an empty
                        // area address; province, city and district are still sent from the
                        // current fields.
                        invoiceRequestBean.setTitle(mTitle);
                        invoiceRequestBean.setContent(mContent);
                        invoiceRequestBean.setAddress(mAddress);
                        invoiceRequestBean.setPostcode(mPostcode);
                        invoiceRequestBean.setName(mName);
                        invoiceRequestBean.setPhone(mPhoneElectronic);
                        invoiceRequestBean.setAmount(mAmount);
                        invoiceRequestBean.setCount(mCount);
                        invoiceRequestBean.setInvoiceType(mInvoiceType);
                        invoiceRequestBean.setEmail(mEmail.replace(" ", ""));
                        invoiceRequestBean.setAreaAddress("");
                        invoiceRequestBean.setProvince(mProvince);
                        invoiceRequestBean.setCity(mCity);
                        invoiceRequestBean.setDistrict(mDistrict);
                        invoiceRequestBean.setTaxPayerNumber(mTaxPayerNumber);
                        invoiceRequestBean.setRegisterAddress(mRegisterAddress);
                        invoiceRequestBean.setRegisterPhone(mRegisterPhone);
                        invoiceRequestBean.setOpenBank(mOpenBank);
                        invoiceRequestBean.setBankAccount(mBankAccount);
                        getRequestInvoice(invoiceRequestBean);
                    }
                } else {
                    //纸质
                    if (mName.length() == 0) {
                        // Paper checks run in this order: recipient, postcode present, area,
                        // address, postcode of exactly six characters, phone present, phone valid.
                        showToast(getString(R.string.invoice_enter_recipients));
                    } else if (mPostcode.length() == 0) {
                        showToast(getString(R.string.invoice_enter_zipcode));
                    } else if (mAreaAddress.length() == 0) {
                        showToast(getString(R.string.invoice_choose_current_area));
                    } else if (mAddress.length() == 0) {
                        showToast(getString(R.string.invoice_enter_send_address));
                    } else if (mPostcode.length() != 6) {
                        showToast(getString(R.string.invoice_enter_six_zipcode));
                    } else if (mPhone.length() == 0) {
                        showToast(getString(R.string.invoice_enter_phonenum));
                    } else if (!PhoneValidator.isValidPhone(mPhone)) {
                        showToast(getString(R.string.invoice_enter_right_phonenum));
                    } else {
                        // Paper invoices go through getInvoiceMsg with the total of amount times
                        // count, and that call decides whether the view confirms first.
                        getInvoiceMsg(String.valueOf(CoordinateParser.parseDouble(mAmount) * CoordinateParser.parseDouble(mCount)));
                    }
                }
            }
        }
    }

    /**
     * Fetches an optional notice and shows it only when returnCode is "0", mswitch is "1" and the
     * prompt text is not empty. No dialog or button state is changed, and every other result is
     * ignored without a message.
     */
    public void showPointMsg() {
        PostRequest post = PaxOk.post(ApiUrls.invoicePromptUrl())
                .params("token", LoginManager.getToken());
        post.execute(new JsonBeanCallback<InvoicePromptBean>(getContext()) {

            @Override
            public void onSuccess(InvoicePromptBean invoicePromptBean, Call call, Response response) {
                if (invoicePromptBean != null) {
                    if ("0".equals(invoicePromptBean.returnCode)) {
                        if ("1".equals(invoicePromptBean.mswitch) && !TextUtils.isEmpty(invoicePromptBean.prompt)) {
                            mView.showInvoicePrompt(invoicePromptBean.prompt);
                        }
                    }
                }
            }
        });
    }
}
