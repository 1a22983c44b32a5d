/*
 * Displays one invoice record handed over as a serialized entity, with no network access. start()
 * stores the entity under "data" and parseBundle() reads it back. initData() then fills the screen
 * only if the entity is non-null, in three steps: initInvoiceState() sets the status text,
 * initInvoiceBaseInfo() sets the date, amount, title, contact fields and the buyer rows, and
 * initInvoiceType() chooses which delivery rows are visible. Every step reads the shared mInvoice,
 * so all of them depend on parseBundle() having set it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceListEntity;
import cn.xuhao.android.lib.activity.BaseTitleBarActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发票详情
 * cn.fenvatro.yqcx.kkyc.k2.passenger.invoice
 */

public class InvoiceDetailActivity extends BaseTitleBarActivity {

    private TopBarLeftBackAdapter mTopBarLeftBackAdapter;

    private TextView mProcess;        //状态
    private TextView mInvoiceType;    //电子发票/纸质发票
    private TextView mDate;           //申请时间
    private TextView mMoney;          //金额
    private TextView mInvoiceCount;   //张数
    private TextView mTitle;          //发票抬头
    private TextView mContent;        //发票内容
    private TextView mEmail;          //邮箱
    private TextView mExpressName;    //快递公司
    private TextView mExpressNum;     //快递单号
    private TextView mReceiver;       //收件人
    private TextView mPhone;          //发票联系电话
    private TextView mAddr;           //发票地址
    private TextView mPostcode;       //邮政编码

    /**
     * Delivery rows that initInvoiceType() shows or hides depending on whether the invoice is
     * electronic or paper.
     */
    private LinearLayout mLlAddress;
    private LinearLayout mLlEmail;
    private LinearLayout mLlPost;
    private LinearLayout mLlName;

    private TextView mTvBuyerNo;              //	个人不填（企业必填）
    private TextView mTvBuyerAddress;         //注册地址
    private TextView mTvBuyerPhone;           //注册电话
    private TextView mTvBuyerBank;            //开户行
    private TextView mTvBuyerBankNo;          //银行账户

    /**
     * Buyer rows that initInvoiceBuyerInfo() only ever makes visible, one for each non-empty
     * field; rows for empty fields keep the visibility set in the layout.
     */
    private LinearLayout mLlBuyerNo;
    private LinearLayout mLlBuyerAddress;
    private LinearLayout mLlBuyerPhone;
    private LinearLayout mLlBuyerBank;
    private LinearLayout mLlBuyerBankNo;


    private InvoiceListEntity.InvoiceEntity mInvoice;

    /**
     * Opens the screen as a plain start rather than for a result, since this screen returns
     * nothing.
     */
    public static void start(Context context, InvoiceListEntity.InvoiceEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", entity);
        ActivityLauncher.start(context, InvoiceDetailActivity.class, false, bundle);
    }


    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    protected void findViews() {
        mProcess = (TextView) findViewById(R.id.invoice_detail_process);
        mInvoiceType = (TextView) findViewById(R.id.invoice_detail_process_type);
        mDate = (TextView) findViewById(R.id.invoice_detail_date);
        mMoney = (TextView) findViewById(R.id.invoice_detail_money);
        mTitle = (TextView) findViewById(R.id.invoice_detail_title);
        mContent = (TextView) findViewById(R.id.invoice_detail_content);
        mReceiver = (TextView) findViewById(R.id.invoice_detail_receiver);
        mPhone = (TextView) findViewById(R.id.invoice_detail_phone);
        mAddr = (TextView) findViewById(R.id.invoice_detail_addr);
        mPostcode = (TextView) findViewById(R.id.invoice_detail_postcode);
        mEmail = (TextView) findViewById(R.id.invoice_detail_email);
        mExpressName = (TextView) findViewById(R.id.invoice_detail_txt_express_name);
        mExpressNum = (TextView) findViewById(R.id.invoice_detail_txt_express_num);
        mInvoiceCount = (TextView) findViewById(R.id.invoice_detail_tv_count);
        mLlAddress = (LinearLayout) findViewById(R.id.invoice_detail_ll_address);
        mLlEmail = (LinearLayout) findViewById(R.id.invoice_detail_ll_email);
        mLlPost = (LinearLayout) findViewById(R.id.invoice_detail_ll_post);
        mLlName = (LinearLayout) findViewById(R.id.invoice_detail_ll_name);

        mTvBuyerNo = (TextView) findViewById(R.id.invoice_detail_buyer_no);
        mTvBuyerAddress = (TextView) findViewById(R.id.invoice_detail_buyer_address);
        mTvBuyerPhone = (TextView) findViewById(R.id.invoice_detail_buyer_phone);
        mTvBuyerBank = (TextView) findViewById(R.id.invoice_detail_buyer_bank);
        mTvBuyerBankNo = (TextView) findViewById(R.id.invoice_detail_buyer_bank_no);

        mLlBuyerNo = (LinearLayout) findViewById(R.id.invoice_detail_ll_buyer_no);
        mLlBuyerAddress = (LinearLayout) findViewById(R.id.invoice_detail_ll_buyer_address);
        mLlBuyerPhone = (LinearLayout) findViewById(R.id.invoice_detail_ll_buyer_phone);
        mLlBuyerBank = (LinearLayout) findViewById(R.id.invoice_detail_ll_buyer_bank);
        mLlBuyerBankNo = (LinearLayout) findViewById(R.id.invoice_detail_ll_buyer_bank_no);

    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // Reads the bundle without a null check and expects the "data" key that start() writes.
        mInvoice = (InvoiceListEntity.InvoiceEntity) bundle.getSerializable("data");
    }

    @Override
    protected void initObjects() {
        mTopBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
    }

    @Override
    protected void initData() {
        setTitle(" ");
        mTopbarView.setAdapter(mTopBarLeftBackAdapter);
        // A missing entity leaves every view as laid out, because all three initializers read
        // mInvoice fields.
        if (mInvoice != null) {
            initInvoiceState();
            initInvoiceBaseInfo();
            initInvoiceType();
        }
    }

    private void initInvoiceBaseInfo() {
        DateFormat formatter = new SimpleDateFormat(getString(R.string.invoice_date_format));
        // Appending "000" turns a value in seconds into the milliseconds that Date expects. For
        // example, 1500000000 becomes 1500000000000.
        mDate.setText(formatter.format(new Date(Long.valueOf(mInvoice.createDate + "000"))));

        // invoiceType 1 is treated as electronic, and every other value as paper.
        // initInvoiceType() and initInvoiceState() use the same test.
        if (mInvoice.invoiceType == 1) {
            mInvoiceType.setText(getString(R.string.invoice_electric));
        } else {
            mInvoiceType.setText(getString(R.string.invoice_paper));
        }

        String invoiceNum = "";
        // The count is shown only when it differs from 1. A count of 3 gets the invoice_count
        // text, while a single invoice leaves the count view blank.
        if (mInvoice.invoiceNum != 1) {
            //张数
            invoiceNum = getString(R.string.invoice_count, mInvoice.invoiceNum);
        }

        // Casting to long truncates rather than rounds, so an amountString of "12.80" is shown as
        // 12 followed by the invoice_yuan suffix.
        mMoney.setText((long) Double.parseDouble(mInvoice.amountString) + getString(R.string.invoice_yuan));
        mInvoiceCount.setText(invoiceNum);

        mTitle.setText(mInvoice.invoiceTitle);
        mContent.setText(mInvoice.invoiceContent);
        mReceiver.setText(mInvoice.addressee);
        mPhone.setText(mInvoice.phone);
        // Area and street address are joined with no separator.
        mAddr.setText(String.format("%s%s", mInvoice.areaAddress, mInvoice.address));
        mPostcode.setText(mInvoice.postCode);
        mEmail.setText(mInvoice.invoiceEmail);

        initInvoiceBuyerInfo();
    }

    private void initInvoiceBuyerInfo(){
        // Each buyer row is made visible and filled only when its field is non-empty.
        if (!TextUtils.isEmpty(mInvoice.taxpayerIdentificationNumber)) {
            mLlBuyerNo.setVisibility(View.VISIBLE);
            mTvBuyerNo.setText(mInvoice.taxpayerIdentificationNumber);
        }
        if (!TextUtils.isEmpty(mInvoice.registAddress)) {
            mLlBuyerAddress.setVisibility(View.VISIBLE);
            mTvBuyerAddress.setText(mInvoice.registAddress);
        }

        if (!TextUtils.isEmpty(mInvoice.registPhone)) {
            mLlBuyerPhone.setVisibility(View.VISIBLE);
            mTvBuyerPhone.setText(mInvoice.registPhone);
        }

        if (!TextUtils.isEmpty(mInvoice.openBank)) {
            mLlBuyerBank.setVisibility(View.VISIBLE);
            mTvBuyerBank.setText(mInvoice.openBank);
        }

        if (!TextUtils.isEmpty(mInvoice.bankAccount)) {
            mLlBuyerBankNo.setVisibility(View.VISIBLE);
            mTvBuyerBankNo.setText(mInvoice.bankAccount);
        }
    }

    private void initInvoiceType() {
        // For electronic invoices the email row is shown, and the address, postcode and name rows
        // are hidden.
        if (mInvoice.invoiceType == 1) {
            mLlEmail.setVisibility(View.VISIBLE);
            mLlAddress.setVisibility(View.GONE);
            mLlPost.setVisibility(View.GONE);
            mLlName.setVisibility(View.GONE);

        } else {
            // For paper invoices the express row appears only when status is 3 or 1 and an express
            // company is present.
            if (mInvoice.status == 3 || mInvoice.status == 1) {
                //快递
                if (!TextUtils.isEmpty(mInvoice.express)) {
                    String express = mInvoice.express;
                    // Long company names are cut to 4 characters plus "...", so "ABCDEFG" is shown
                    // as "ABCD...".
                    if (express.length() > 4) {
                        express = mInvoice.express.substring(0, 4) + "...";
                    }

                    mExpressName.setText(express);
                    mExpressNum.setText(mInvoice.expressNo);

                    findViewById(R.id.invoice_detail_ll_express).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private void initInvoiceState() {
        // Statuses 0 and 4 share one text, and status 1 further splits on invoiceType. Any status
        // outside 0 to 4, as well as 3, falls through to invoice_already_send_invoice.
        if (mInvoice.status == 0 || mInvoice.status == 4) {
            //待开发票
            mProcess.setText(getString(R.string.invoice_wait_make_invoice));
        } else if (mInvoice.status == 1) {
            //已开发票
            if (mInvoice.invoiceType == 1) {
                mProcess.setText(getString(R.string.invoice_already_make_elec_invoice));
            } else {
                mProcess.setText(getString(R.string.invoice_already_make_invoice));
            }
        } else if (mInvoice.status == 2) {
            //已作废
            mProcess.setText(getString(R.string.invoice_already_cancel_invoice));
        } else {
            mProcess.setText(getString(R.string.invoice_already_send_invoice));
        }
    }

    @Override
    protected void setListener() {

    }


}
