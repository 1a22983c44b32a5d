/*
 * Electronic invoice form: the fragment binds its views, creates a presenter it also serves as
 * view for, and forwards every field's trimmed text to that presenter through notify calls as the
 * user types. The presenter pushes values and button state back through the contract setters such
 * as setInvoiceTitle and changeBtnState. The host activity feeds in the remaining amount through
 * setAmount, and content or buyer picks through setTextContent and setListInfo. When the presenter
 * reports multiple invoices, a combined watch on six fields gates the submit button. Submit hands
 * the stored amount and invoice type to the presenter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract.InvoiceFormContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceBuyerBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceRequestBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ClearEditText;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func6;

public class InvoiceEditElectronicFragment extends BaseFragmentWithUIStuff implements InvoiceFormContract.InvoiceFormView {

    private ClearEditText mEditEmail;
    private ClearEditText mEditTitle;
    private TextView mTextContent;
    private ClearEditText mEditPhoneElec;
    private Button mBtnSubmit;
    private TextView mTvAmount;
    private ClearEditText mEditManyMoney;
    private ClearEditText mEditInvoiceCount;
    private LinearLayout mLlInvoiceContent;
    private LinearLayout mLlBuyerInfo;
    private TextView mTvBuyerNo;
    private ClearEditText mEditPayerNumber;
    /**
     * Created in initObjects; initData, the listeners and the click handler all call it, so it
     * must exist before any of them run.
     */
    private InvoiceEditPresenter mInvoiceEditPresenter;
    /**
     * Last trimmed text of the amount field, refreshed on every change to it.
     */
    private String mAmount;

    /**
     * Amount pushed by the host activity; empty until setAmount is called, and it is this value,
     * not mAmount, that submit sends.
     */
    private String mEntityAmount = "";
    /**
     * Fixed at 1 in this fragment and passed both to the initial load and to submit.
     */
    private int mInvoiceType = 1;
    /**
     * Starts as "1" and is overwritten by the trimmed count field on each count change.
     */
    private String mCount = "1";

    public static InvoiceEditElectronicFragment newInstance() {
        Bundle args = new Bundle();
        InvoiceEditElectronicFragment fragment = new InvoiceEditElectronicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViews() {
        mBtnSubmit = (Button) findViewById(R.id.invoice_elec_commit);
        mTvAmount = (TextView) findViewById(R.id.invoice_text_amount);
        mTextContent = (TextView) findViewById(R.id.invoice_text_content);
        mEditTitle = (ClearEditText) findViewById(R.id.invoice_edit_title_elec);
        mEditPhoneElec = (ClearEditText) findViewById(R.id.invoice_elec_edit_phone);
        mEditEmail = (ClearEditText) findViewById(R.id.invoice_elec_edit_email);
        mEditInvoiceCount = (ClearEditText) findViewById(R.id.invoice_et_count);
        mEditManyMoney = (ClearEditText) findViewById(R.id.invoice_edit_many_amount);
        mLlInvoiceContent = (LinearLayout) findViewById(R.id.invoice_layout_content);
        mLlBuyerInfo = (LinearLayout) findViewById(R.id.invoice_ll_buyer_info);
        mTvBuyerNo = (TextView) findViewById(R.id.invoice_buyer_status);
        mEditPayerNumber = (ClearEditText) findViewById(R.id.invoice_payer_number_elec);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_invoice_edit_electronic;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        mInvoiceEditPresenter = new InvoiceEditPresenter(this);
    }

    @Override
    protected void initData() {
        // Must run after findViews and initObjects, since it reads the views and asks the
        // presenter whether multiple invoices apply.
        contentChange();
        mInvoiceEditPresenter.getLoadRemoteData(mInvoiceType);
        // Disabled after the combined watch subscribes; it then changes only on a later field edit
        // or a presenter call to changeBtnState.
        mBtnSubmit.setEnabled(false);
        mInvoiceEditPresenter.showPointMsg();
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(mOnClickListener);
        addSubscribe(RxView.clicks(mLlInvoiceContent)
                .throttleFirst(1, TimeUnit.SECONDS) //defense click twice
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        openContentPage(aVoid);
                    }
                }));

        addSubscribe(RxView.clicks(mLlBuyerInfo)
                .throttleFirst(1, TimeUnit.SECONDS) //defense click twice
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        openBuyerInfoPage(aVoid);
                    }
                }));

        // RxTextView.textChanges emits the current text on subscribe, so each handler below also
        // fires once right away with the initial field value.
        addSubscribe(RxTextView.textChanges(mEditManyMoney).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onAmountInput(charSequence);
            }
        }));

        addSubscribe(RxTextView.textChanges(mEditInvoiceCount).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                onCountInput(text);
            }
        }));

        addSubscribe(RxTextView.textChanges(mEditTitle).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                onTitleInput(text);
            }
        }));

        addSubscribe(RxTextView.textChanges(mEditPayerNumber).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                onPayerInput(text);
            }
        }));

        addSubscribe(RxTextView.textChanges(mTextContent).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                onContentInput(text);
            }
        }));

        addSubscribe(RxTextView.textChanges(mEditPhoneElec).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                onPhoneInput(text);
            }
        }));

        addSubscribe(RxTextView.textChanges(mEditEmail).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence text) {
                onEmailInput(text);
            }
        }));

    }

    public void finishPage() {
        getActivity().finish();
    }

    private void openBuyerInfoPage(Void aVoid) {
        // Request code 116 is the one the host activity's onActivityResult matches to deliver the
        // chosen buyer back through setListInfo.
        InvoiceBuyerInfoActivity.start(getActivity(), 116, mInvoiceEditPresenter.getBuyerBean());
    }

    private void openContentPage(Void aVoid) {
        // Request code 110 is matched by the host activity, which returns the picked content
        // through setTextContent.
        InvoiceContentActivity.start(getActivity(), 110);
    }

    private void onAmountInput(CharSequence text) {
        // The presenter sees the raw text first; the amount is then re-read from the field rather
        // than taken from the emitted text.
        mInvoiceEditPresenter.dealEditDecimalMany(text);
        mAmount = mEditManyMoney.getText().toString().trim();
        mInvoiceEditPresenter.notifyAmount(mAmount);
    }

    private void onCountInput(CharSequence text) {
        mCount = mEditInvoiceCount.getText().toString().trim();
        mInvoiceEditPresenter.notifyCount(mCount);
    }

    private void onTitleInput(CharSequence text) {
        mInvoiceEditPresenter.notifyTitle(mEditTitle.getText().toString().trim());
    }

    /**
     * The presenter is notified with the text as typed, before any case change below.
     */
    private void onPayerInput(CharSequence text) {
        mInvoiceEditPresenter.notifyPayNumber(mEditPayerNumber.getText().toString().trim());
        // Lowercase input is replaced by its uppercase form, which fires this handler again; the
        // second pass already matches, so it stops. For "ab12" the field becomes "AB12", the
        // presenter is notified again with it, and the cursor moves to the end at 4.
        if(!text.toString().equals(text.toString().toUpperCase())){
            mEditPayerNumber.setText(text.toString().toUpperCase());
            mEditPayerNumber.setSelection(text.toString().length());
        }
    }

    private void onContentInput(CharSequence text) {
        mInvoiceEditPresenter.notifyContent(mTextContent.getText().toString().trim());
    }

    private void onPhoneInput(CharSequence text) {
        mInvoiceEditPresenter.notifyElectronicPhone(mEditPhoneElec.getText().toString().trim());
    }

    private void onEmailInput(CharSequence text) {
        mInvoiceEditPresenter.notifyEmail(mEditEmail.getText().toString().trim());
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the activity-supplied amount and type 1; whether anything is submitted is
            // decided inside the presenter.
            mInvoiceEditPresenter.submit(mEntityAmount, mInvoiceType);
            EventTracker.reportClick(getContext(), "01-01-008");
        }
    };

    @Override
    public void changeBtnState(boolean isEnable) {
        mBtnSubmit.setEnabled(isEnable);
    }

    public void setListInfo(InvoiceBuyerBean bean) {
        mInvoiceEditPresenter.getBuyerInfo(bean);
    }

    /**
     * The host can call this before the fragment is attached, so the label is only set while
     * added; otherwise onStart shows the stored value later. With "35.00" the label reads the
     * postpay_rest_fee string formatted with "35.00".
     */
    public void setAmount(String amount) {
        Logger.i("InvoiceEditElectronicFragment 是否已经挂载到Activity"+isAdded());
        mEntityAmount = amount;
        if(isAdded()){
            mTvAmount.setText(ResourceUtils.getString(R.string.postpay_rest_fee, mEntityAmount));
        }
    }

    public void setManyInvoiceEditCount(String s) {
        mEditInvoiceCount.setText(s);
    }

    @Override
    public void setManyInvoiceEditAmount(CharSequence text) {
        mEditManyMoney.setText(text);
    }

    @Override
    public void setEditSelectionMany(int index) {
        mEditManyMoney.setSelection(index);
    }

    @Override
    public void setBuyerCount(String text) {
        mTvBuyerNo.setText(text);
    }

    @Override
    public void setBuyerCountColor(int color) {
        mTvBuyerNo.setTextColor(getResources().getColor(R.color.v222222));
    }

    @Override
    public void showInvoicePrompt(String msg) {
        // Skips the dialog when there is no activity or it is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogHelper.showCustomDialog(getActivity(), new SYDialog.SYDialogBuilder(getActivity())
                    .setMessage(msg)
                    .addAction(0, getString(R.string.app_know), 0,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog1, int which) {
                                    dialog1.dismiss();
                                }
                            }));
        }
    }

    @Override
    public void setPayerNumber(String number) {
        mEditPayerNumber.setText(number);
    }

    public void setTextContent(String invoiceContent) {
        mTextContent.setText(invoiceContent);
    }


    @Override
    public void setInvoiceTitle(String title) {
        mEditTitle.setText(title);
    }

    public void setFocusCount() {
        mEditInvoiceCount.requestFocus();
    }

    @Override
    public void setElectronicEmail(String email) {
        mEditEmail.setText(email);
    }

    @Override
    public void setElectronicPhone(String phone) {
        mEditPhoneElec.setText(phone);
    }

    /**
     * Shows the message and then closes the host activity, unlike showAlertSubmit, which only
     * shows it.
     */
    @Override
    public void showAlertSubmitResult(String msg) {
        ToastUtil.showCenter(mActivity, msg);
        finishPage();
    }

    @Override
    public void showAlertSubmit(String msg) {
        ToastUtil.showCenter(mActivity, msg);
    }

    /**
     * The setters below are left empty; this form binds no views for name, address, post code or
     * recipient phone.
     */
    @Override
    public void setName(String name) {

    }

    @Override
    public void setAreaAddress(String areaAddress) {

    }

    @Override
    public void setAddress(String address) {

    }

    @Override
    public void setPostCode(String postCode) {

    }

    @Override
    public void setPhone(String phone) {

    }

    @Override
    public void showAlertSubmit(String msg, InvoiceRequestBean requestBean) {

    }

    private void contentChange() {
        Observable<CharSequence> countOb = RxTextView.textChanges(mEditInvoiceCount);
        Observable<CharSequence> manyOb = RxTextView.textChanges(mEditManyMoney);
        Observable<CharSequence> titleOb = RxTextView.textChanges(mEditTitle);
        Observable<CharSequence> contentOb = RxTextView.textChanges(mTextContent);
        Observable<CharSequence> emailOb = RxTextView.textChanges(mEditEmail);
        Observable<CharSequence> phoneOb = RxTextView.textChanges(mEditPhoneElec);
         //  if is multy amount show
        if (mInvoiceEditPresenter.isMoreInvoice()) {
            // combineLatest waits until all six sources have emitted once, which happens at once
            // because textChanges emits on subscribe, and then reruns on any later edit.
            addSubscribe(Observable.combineLatest(countOb, manyOb, titleOb, contentOb, emailOb, phoneOb,
                    new Func6<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                        @Override
                        public Boolean call(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, CharSequence charSequence4, CharSequence charSequence5, CharSequence charSequence6) {
                            // Reads each view's current text instead of the arguments; the result
                            // is true only when count, amount, title, content, email and phone are
                            // all non-empty.
                            return !TextUtils.isEmpty(mEditInvoiceCount.getText().toString()) &&
                                    !TextUtils.isEmpty(mEditManyMoney.getText().toString()) &&
                                    !TextUtils.isEmpty(mEditTitle.getText().toString()) &&
                                    !TextUtils.isEmpty(mTextContent.getText().toString()) &&
                                    !TextUtils.isEmpty(mEditEmail.getText().toString()) &&
                                    !TextUtils.isEmpty(mEditPhoneElec.getText().toString()) ;
                        }
                    }).subscribe(new Action1<Boolean>() {
                // RxView.enabled returns an action that sets the button's enabled flag to the
                // given value.
                public void updateSubmitEnabled(Boolean aBoolean) {
                    RxView.enabled(mBtnSubmit).call(aBoolean);
                }

                @Override
                public void call(Boolean aBoolean) {
                    updateSubmitEnabled(aBoolean);
                }

            }));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the amount label each time the fragment starts, covering amounts delivered
        // while it was not yet added.
        mTvAmount.setText(ResourceUtils.getString(R.string.postpay_rest_fee, mEntityAmount));
    }
}
