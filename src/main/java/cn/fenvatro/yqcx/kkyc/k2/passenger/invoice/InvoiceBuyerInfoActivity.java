/*
 * Shows a form for the invoice buyer's registered address, phone, bank name and bank account, and
 * returns the edited values to the caller as a serialized bean. start() packs the bean into the
 * bundle, parseBundle() restores it, and initData() calls loadInfo(). When the bean's getInfoNum()
 * is 0, loadInfo() fills the fields from the first entry of the user's invoice list; otherwise it
 * fills them from the bean itself. The m* string fields mirror the EditTexts, and getConfigList()
 * copies the text back into them and the bean before the confirm button finishes with RESULT_OK.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceBuyerBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 购买方信息
 * cn.fenvatro.yqcx.kkyc.k2.passenger.invoice
 */

public class InvoiceBuyerInfoActivity extends BaseTitleBarActivityWithUIStuff {

    private TopBarLeftBackAdapter mTopBarLeftBackAdapter;

    private EditText mEdAddress;
    private EditText mEdPhone;
    private EditText mEdBankName;
    private EditText mEdBankNumber;
    private String mAddress = "";  //地址
    private String mPhone = "";    //电话
    private String mBankName = ""; //开户行
    private String mBankNumber = "";   //账号
    private Button mBtnConfirm;

    /**
     * Starts as an empty bean so that getConfigList() has a target when no bundle arrives;
     * parseBundle() replaces it with whatever was stored under "buyer", which may be null.
     */
    private InvoiceBuyerBean mInvoiceBuyerBean = new InvoiceBuyerBean();

    /**
     * Extra key under which the confirm handler returns the filled bean to the calling activity's
     * result.
     */
    public static String INTENT_INVOICE_MORE = "intent_invoice_more";

    /**
     * Serializes the bean under "buyer", the key parseBundle() reads, and opens this screen for a
     * result with the given requestCode.
     */
    public static void start(Context context, int requestCode, InvoiceBuyerBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("buyer", bean);
        ActivityLauncher.startForResult(context, InvoiceBuyerInfoActivity.class, false, bundle, requestCode);
    }


    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_invoice_buyer_info;
    }

    @Override
    protected void findViews() {
        mEdAddress = (EditText) findViewById(R.id.invoice_buyer_et_register_address);
        mEdPhone = (EditText) findViewById(R.id.invoice_buyer_et_register_phone);
        mEdBankName = (EditText) findViewById(R.id.invoice_buyer_et_register_bank);
        mEdBankNumber = (EditText) findViewById(R.id.invoice_buyer_et_bank_no);
        mBtnConfirm = (Button) findViewById(R.id.invoice_buyer_info_confirm);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mInvoiceBuyerBean = (InvoiceBuyerBean) bundle.getSerializable("buyer");
        }
    }

    @Override
    protected void initObjects() {
        mTopBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
    }

    @Override
    protected void initData() {
        // A single space as the title gives the top bar a non-empty title with no visible text.
        setTitle(" ");
        mTopbarView.setAdapter(mTopBarLeftBackAdapter);
        loadInfo();
    }

    /**
     * Posts the user's token with clientType "0", page "1" and limit "20", which asks for at most
     * 20 invoices from the first page; only the first returned entry is ever read.
     */
    private void loadInfo() {
        PaxOk.<InvoiceListEntity>post(ApiUrls.queryInvoiceUrl())
                .params("token", LoginManager.getToken())
                .params("clientType", "0")
                .params("page", "1")
                .params("limit", "20")
                .execute(new JsonBeanCallback<InvoiceListEntity>(getContext()) {

                    @Override
                    public void onAfter(InvoiceListEntity invoiceListEntity, Exception e) {
                        finishLoading(invoiceListEntity, e);
                    }

                    @Override
                    public void onSuccess(InvoiceListEntity result, Call call, Response response) {
                        handleResult(result, call, response);
                    }

                    public void handleResult(InvoiceListEntity result, Call call, Response response) {
                        if (result != null) {
                            // An infoNum of 0 means the bean carries no saved buyer details, so
                            // the most recent invoice's details are used as defaults; any other
                            // value shows the bean's own values instead.
                            if(mInvoiceBuyerBean != null && mInvoiceBuyerBean.getInfoNum() == 0) {
                                if (result.returnCode == 0) {
                                    if (result.list != null && !result.list.isEmpty()) {
                                        List<InvoiceListEntity.InvoiceEntity> list = result.list;
                                        String addr = list.get(0).registAddress;
                                        String phone = list.get(0).registPhone;
                                        String bank = list.get(0).openBank;
                                        String account = list.get(0).bankAccount;
                                        // Each field is overwritten only when the server value is
                                        // non-empty. For example, an address of "A" and an empty
                                        // phone fill the address field and leave the phone field
                                        // unchanged.
                                        if (!TextUtils.isEmpty(addr)) {
                                            mAddress = addr;
                                            mEdAddress.setText(mAddress);
                                        }
                                        if (!TextUtils.isEmpty(phone)) {
                                            mPhone = phone;
                                            mEdPhone.setText(mPhone);
                                        }
                                        if (!TextUtils.isEmpty(bank)) {
                                            mBankName = bank;
                                            mEdBankName.setText(mBankName);
                                        }
                                        if (!TextUtils.isEmpty(account)) {
                                            mBankNumber = account;
                                            mEdBankNumber.setText(mBankNumber);
                                        }

                                    }
                                } else {
                                    // Error codes are reported only on the prefill path; the
                                    // branch that uses the bean ignores returnCode.
                                    showToast(ErrorMessages.getErrorMessage(result.returnCode));
                                }
                            } else if(mInvoiceBuyerBean != null) {
                                mAddress = mInvoiceBuyerBean.getAddress();
                                mPhone = mInvoiceBuyerBean.getPhone();
                                mBankName = mInvoiceBuyerBean.getBankName();
                                mBankNumber = mInvoiceBuyerBean.getBankNumber();

                                mEdAddress.setText(mAddress);
                                mEdPhone.setText(mPhone);
                                mEdBankName.setText(mBankName);
                                mEdBankNumber.setText(mBankNumber);
                            }
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The progress dialog opened here stays up until finishLoading() closes it
                        // from onAfter().
                        showPDialog();
                    }

                    public void finishLoading(InvoiceListEntity result, Exception e) {
                        // Calls the callback's own onAfter before closing the dialog, because the
                        // overridden onAfter delegates here instead of calling super itself.
                        super.onAfter(result, e);
                        closePDialog();
                    }
                });

    }

    @Override
    protected void setListener() {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getConfigList() currently returns true, so every tap returns the bean and closes
                // the screen.
                boolean getConfig = getConfigList();
                if (getConfig) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_INVOICE_MORE, mInvoiceBuyerBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Reads the four EditTexts into the mirror fields and the bean, including empty strings. It
     * needs the non-null bean that the default initializer or parseBundle() supplies.
     */
    private boolean getConfigList() {
        mAddress = mEdAddress.getText().toString();
        mPhone = mEdPhone.getText().toString();
        mBankName = mEdBankName.getText().toString();
        mBankNumber = mEdBankNumber.getText().toString();
        mInvoiceBuyerBean.setAddress(mAddress);
        mInvoiceBuyerBean.setPhone(mPhone);
        mInvoiceBuyerBean.setBankName(mBankName);
        mInvoiceBuyerBean.setBankNumber(mBankNumber);
        return true;
    }
}
