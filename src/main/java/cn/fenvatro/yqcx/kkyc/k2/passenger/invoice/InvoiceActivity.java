/*
 * Runs the screen where a passenger fills in an invoice request, either electronic or paper, and
 * hands every field change to an InvoicePresenter that owns the form state. Each text field is
 * bound with RxBinding, so each edit is trimmed and pushed to a matching presenter notify method.
 * The presenter answers through the InvoiceView callbacks, which switch the visible form, refill
 * fields, and show loading states, toasts and dialogs. A separate combineLatest stream re-checks
 * the required fields on every edit and enables or disables the submit button. Two child screens
 * are started with request codes 110 and 116, and their results come back through
 * onActivityResult.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract.InvoiceContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceBuyerBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceRequestBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.weight.CityPickerInvoiceDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.KeyboardUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ClearEditText;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func7;

/**
 * Acts as the view side of the invoice contract. All subscriptions go through addSubscribe, and
 * the presenter is the only place where entered values are kept besides the widgets themselves.
 */
public class InvoiceActivity extends BaseTitleBarActivityWithUIStuff implements InvoiceContract.InvoiceView {

    /**
     * Holds the top bar's right-hand text, which always names the other invoice type so that
     * tapping it acts as the type switch.
     */
    private TopBarLeftBackAndRightTextAdapter mTopBarAdapter;

    /**
     * Holds the electronic-only and paper-only field groups; exactly one of them is visible after
     * showEInvoice or showPagerInvoice runs.
     */
    private LinearLayout mLayoutE, mLayoutPager;
    /**
     * 发票内容
     */
    private TextView mTextContent;
    private TextView mTitle;

    /**
     * Created in initObjects, so initData and setListener, which both call it, depend on
     * initObjects having run first.
     */
    private InvoicePresenter mPresenter;
    private ClearEditText mEditTitle;
    private ClearEditText mEditPagerPhone;
    /**
     * 省市区选择
     */
    private TextView mAreaAddress;
    /**
     * 详细地址
     */
    private ClearEditText mEditAddress;
    private ClearEditText mEditPostCode;
    private EditText mEditEmail;
    private EditText mEditPhoneElec;
    private ClearEditText mEditName;
    private ClearEditText mEditInvoiceCount;
    private ClearEditText mEditManyMoney;
    private TextView mTvAmount;
    private TextView mInvoiceAmountDesc;
    private TextView mTvBuyerNo;

    private LoadingLayout mLoadingLayout;
    /**
     * 发票内容选择
     */
    private LinearLayout mLlInvoiceContent;
    /**
     * 买家信息的布局
     */
    private LinearLayout mLlBuyerInfo;
    /**
     * 发票数量
     */
    private String mCount = "1";
    /**
     * 发票金额
     */
    private String mAmount;
    /**
     * Holds the last area chosen in the city picker, which is pre-selected when the picker is
     * opened again; all three are null until the first selection.
     */
    private String mDefaultProvinceName;
    private String mDefaultCityName;
    private String mDefaultDistrict;
    private ClearEditText mEditPayerNumber;//征信号
    private Button mBtnSubmit;

    /**
     * Opens this screen with an empty bundle, since parseBundle reads nothing from it.
     */
    public static void start(Context context) {
        Bundle bundle = new Bundle();
        ActivityLauncher.startActivity(context, InvoiceActivity.class, false, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTitle = (TextView) findViewById(R.id.tv_invoice_title);
        mInvoiceAmountDesc = (TextView) findViewById(R.id.tv_invoice_amount_desc);
        mBtnSubmit = (Button) findViewById(R.id.invoice_paper_commit);
        mTvAmount = (TextView) findViewById(R.id.invoice_text_amount);
        mTextContent = (TextView) findViewById(R.id.invoice_text_content);

        mEditTitle = (ClearEditText) findViewById(R.id.invoice_edit_title);
        mEditPagerPhone = (ClearEditText) findViewById(R.id.invoice_paper_edit_phone);

        mAreaAddress = (TextView) findViewById(R.id.invoice_paper_edit_area_address);
        mEditAddress = (ClearEditText) findViewById(R.id.invoice_paper_edit_address);
        mEditPostCode = (ClearEditText) findViewById(R.id.invoice_paper_edit_postcode);
        mEditInvoiceCount = (ClearEditText) findViewById(R.id.invoice_et_count);
        mEditManyMoney = (ClearEditText) findViewById(R.id.invoice_edit_many_amount);
        mEditName = (ClearEditText) findViewById(R.id.invoice_paper_edit_name);
        mLlInvoiceContent = (LinearLayout) findViewById(R.id.invoice_layout_content);
        mLlBuyerInfo = (LinearLayout) findViewById(R.id.invoice_ll_buyer_info);
        mTvBuyerNo = (TextView) findViewById(R.id.invoice_buyer_status);
        mEditPayerNumber = (ClearEditText) findViewById(R.id.invoice_payer_number);


        /*loading*/
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);

        //纸质电子 //
        mLayoutE = (LinearLayout) findViewById(R.id.layout_invoice_diff_electronic);
        mLayoutPager = (LinearLayout) findViewById(R.id.layout_invoice_diff_pager);

        mEditEmail = (EditText) findViewById(R.id.invoice_elec_edit_email);
        mEditPhoneElec = (EditText) findViewById(R.id.invoice_elec_edit_phone);
    }

    @Override
    protected void initObjects() {
        // Puts a single space in the base title bar, while the invoice type name is shown in
        // mTitle instead.
        setTitle(" ");
        mTopBarAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopBarAdapter.setRightTextStr(getString(R.string.invoice_paper));
        mTopbarView.setAdapter(mTopBarAdapter);

        // Passes this activity as the view, so presenter callbacks land in the InvoiceView methods
        // below.
        mPresenter = new InvoicePresenter(this);

        KeyboardUtil.setupSoftInput(this);
    }


    @Override
    protected void initData() {

        // Asks the presenter for the prompt message, the remote data and the invoice history in
        // that order; the history request is the one the reload button repeats.
        mPresenter.showPointMsg();
        mPresenter.getLoadRemoteDate();
        mPresenter.getHistoryInvoice();
        // Starts the submit-enable stream here; it needs the views from findViews and mPresenter
        // from initObjects.
        contentChange();
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(mOnClickListener);
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.switchInvoiceType();
            }
        });

        addSubscribe(RxView.clicks(mLoadingLayout.getReloadButton()).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.getHistoryInvoice();
                    }
                }));

        /*发票金额输入*/
        addSubscribe(RxTextView.textChanges(mEditManyMoney).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Gives the raw amount text to the presenter first, then re-reads the field. Any
                // change made to the field during that call is therefore what gets stored in
                // mAmount and reported.
                mPresenter.dealEditDecimalMany(charSequence);
                mAmount = mEditManyMoney.getText().toString().trim();
                mPresenter.notifyAmount(mAmount);
            }
        }));

        /*发票数量*/
        addSubscribe(RxTextView.textChanges(mEditInvoiceCount).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Replaces the default count of "1" with the field text. RxBinding emits the
                // current text as soon as the subscription is made, so mCount follows the field
                // from the start.
                mCount = mEditInvoiceCount.getText().toString().trim();
                mPresenter.notifyCount(mCount);
            }
        }));
        //发票抬头
        addSubscribe(RxTextView.textChanges(mEditTitle).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Sends the trimmed invoice title to the presenter on each edit.
                mPresenter.notifyTitle(mEditTitle.getText().toString().trim());

            }
        }));
        //发票抬头
        addSubscribe(RxTextView.textChanges(mEditTitle).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mPresenter.notifyTitle(mEditTitle.getText().toString().trim());
            }
        }));
        /*发票内容*/
        addSubscribe(RxView.clicks(mLlInvoiceContent).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Opens the content chooser with request code 110, which onActivityResult
                        // matches to read the chosen content.
                        InvoiceContentActivity.start(getContext(), 110);
                    }
                }));

        //征信号
        addSubscribe(RxTextView.textChanges(mEditPayerNumber).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Notifies the presenter before uppercasing. For input "ab1" the presenter first
                // receives "ab1"; setText then writes "AB1" and moves the cursor to 3. That
                // triggers a second emission where the text already equals its uppercase form, so
                // the presenter gets "AB1" and the rewrite stops there.
                mPresenter.notifyPayNumber(mEditPayerNumber.getText().toString().trim());
                // Skips the rewrite when the text is already uppercase. Without this check,
                // setText would re-trigger this same listener on every emission.
                if (!charSequence.toString().equals(charSequence.toString().toUpperCase())) {
                    mEditPayerNumber.setText(charSequence.toString().toUpperCase());
                    mEditPayerNumber.setSelection(charSequence.toString().length());
                }
            }
        }));
        /*买家信息*/
        addSubscribe(RxView.clicks(mLlBuyerInfo).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Passes the presenter's current buyer bean so the child screen can show
                        // it. The result returns under request code 116.
                        InvoiceBuyerInfoActivity.start(getContext(), 116, mPresenter.getBuyerBean());
                    }
                }));
        /*地址更多信息*/
        mAreaAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh picker on every tap and seeds it with the previously chosen
                // province, city and district.
                CityPickerInvoiceDialog cityPickerDialog = new CityPickerInvoiceDialog();
                if (!cityPickerDialog.isShowing()) {
                    cityPickerDialog.setDefaultSelectArea(mDefaultProvinceName, mDefaultCityName, mDefaultDistrict);
                    cityPickerDialog.show(getSupportFragmentManager(), "DateDialog");
                }
                cityPickerDialog.setOnSelectedListener(new CityPickerInvoiceDialog.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(String province, String city, String district) {
                        // Joins the three parts with no separator. For example, province "A", city
                        // "B" and district "C" display as "ABC". The textChanges subscription on
                        // this view then also sends "ABC" to the presenter, in addition to the
                        // separate notifyProvince call.
                        mAreaAddress.setText(province + city + district);
                        mDefaultProvinceName = province;
                        mDefaultCityName = city;
                        mDefaultDistrict = district;
                        mPresenter.notifyProvince(mDefaultProvinceName, mDefaultCityName, mDefaultDistrict);
                    }
                });
            }
        });

        // Sends the area label to the presenter whenever it changes, whether through the picker or
        // through setAreaAddress.
        addSubscribe(RxTextView.textChanges(mAreaAddress).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mPresenter.notifyAreaAddress(mAreaAddress.getText().toString().trim());
            }
        }));
        // Sends the detailed street address to the presenter on each edit.
        addSubscribe(RxTextView.textChanges(mEditAddress).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mPresenter.notifyAddress(mEditAddress.getText().toString().trim());
            }
        }));

        // 电子发票
        addSubscribe(RxTextView.textChanges(mEditPhoneElec).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Both the electronic phone field and the paper phone field report through
                // notifyPhone, so the presenter receives whichever field was edited last.
                mPresenter.notifyPhone(mEditPhoneElec.getText().toString().trim());
            }
        }));
        addSubscribe(RxTextView.textChanges(mEditEmail).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Sends the electronic invoice email to the presenter on each edit.
                mPresenter.notifyEmail(mEditEmail.getText().toString().trim());
            }
        }));

        // 纸质
        addSubscribe(RxTextView.textChanges(mEditName).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Paper-only fields: recipient name, phone and post code, each trimmed and sent to
                // the presenter.
                mPresenter.notifyName(mEditName.getText().toString().trim());
            }
        }));
        addSubscribe(RxTextView.textChanges(mEditPagerPhone).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mPresenter.notifyPhone(mEditPagerPhone.getText().toString().trim());
            }
        }));
        addSubscribe(RxTextView.textChanges(mEditPostCode).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mPresenter.notifyPostCode(mEditPostCode.getText().toString().trim());
            }
        }));

    }


    /**
     * 是否可提交
     */
    private void contentChange() {
        // Combines seven text streams, so the check runs only after each field has emitted once.
        // Because RxBinding emits the initial text right away, the first check happens as soon as
        // the stream is subscribed.
        addSubscribe(Observable.combineLatest(RxTextView.textChanges(mEditInvoiceCount),
                RxTextView.textChanges(mEditManyMoney),
                RxTextView.textChanges(mEditTitle),
                RxTextView.textChanges(mTextContent),
                RxTextView.textChanges(mEditEmail),
                RxTextView.textChanges(mEditPhoneElec),
                RxTextView.textChanges(mEditPagerPhone),
                new Func7<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {

                    @Override
                    public Boolean call(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3,
                                        CharSequence charSequence4, CharSequence charSequence5,
                                        CharSequence charSequence6, CharSequence charSequence7) {
                        // Ignores the emitted values and reads the widgets directly, so fields
                        // outside the seven streams are handled the same way as those inside them.
                        return verifyInfo();
                    }

                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean pass) {
                // Applies the result to the submit button each time any of the seven fields
                // changes.
                RxView.enabled(mBtnSubmit).call(pass);
            }
        }));
    }

    /**
     * Returns true only when count, amount, title and content are all non-empty and the phone and
     * email rules for the current type also pass. Paper name, address, post code and payer number
     * are not checked here.
     */
    private boolean verifyInfo() {
        String strCount = mEditInvoiceCount.getText().toString();
        String strMoney = mEditManyMoney.getText().toString();
        String strTitle = mEditTitle.getText().toString();
        String strCnonnet = mTextContent.getText().toString();

        String strEmail = mEditEmail.getText().toString();
        String strPhoneElec = mEditPhoneElec.getText().toString();
        String strPhonePager = mEditPagerPhone.getText().toString();
        // For type 1 (electronic), the electronic phone and the email must both be filled. For any
        // other type, only the paper phone is required and the email is ignored. For example, a
        // paper request with an empty email but a filled paper phone passes.
        int type = mPresenter.getInvoiceType();
        //1 为电子，其他为纸质
        boolean isPhoneRight = type == 1 ? !TextUtils.isEmpty(strPhoneElec) : !TextUtils.isEmpty(strPhonePager);
        boolean isEmailRight = type == 1 ? !TextUtils.isEmpty(strEmail) : true;
        // Checks emptiness only, not format: a count of "0" or an amount of "." still passes this
        // test.
        return !TextUtils.isEmpty(strCount) && !TextUtils.isEmpty(strMoney)
                && !TextUtils.isEmpty(strTitle) && !TextUtils.isEmpty(strCnonnet)
                && isEmailRight && isPhoneRight;
    }

    @Override
    public void showInvoiceAmount(String text) {
        // Shows the amount text worked out by the presenter.
        mTvAmount.setText(text);
    }

    /**
     * 纸质的发票
     */
    @Override
    public void showPagerInvoice() {
        // Switches the form to paper: the header names paper and the top bar offers electronic as
        // the alternative.
        mTitle.setText(R.string.invoice_paper);
        mTopBarAdapter.setRightTextStr(ResourceUtils.getString(R.string.invoice_electric));
        mInvoiceAmountDesc.setVisibility(View.VISIBLE);
        mLayoutPager.setVisibility(View.VISIBLE);
        mLayoutE.setVisibility(View.GONE);
        // Re-checks the button by hand, because changing the type edits none of the seven combined
        // fields and so does not fire the combined stream.
        mBtnSubmit.setEnabled(verifyInfo());

        /*切换至纸质*/
        EventTracker.reportClick(getContext(), "01-01-005");
    }

    @Override
    public void showEInvoice() {
        mTitle.setText(R.string.invoice_electric);
        // Mirrors showPagerInvoice for electronic; the amount description is made INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        mTopBarAdapter.setRightTextStr(ResourceUtils.getString(R.string.invoice_paper));
        mInvoiceAmountDesc.setVisibility(View.INVISIBLE);
        mLayoutE.setVisibility(View.VISIBLE);
        mLayoutPager.setVisibility(View.GONE);
        // Needed for the same reason as in the paper switch: the rule for the phone field depends
        // on the type, not only on the text.
        mBtnSubmit.setEnabled(verifyInfo());
        EventTracker.reportClick(getContext(), "01-01-011");
    }

    /**
     * Shows the loading state of the frame that holds the form; stopLoadingLayout and
     * failLoadingLayout end it, and a failure exposes the reload button that is bound in
     * setListener.
     */
    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoadingLayout() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showInvoicePrompt(String msg) {
        // Shows the presenter's message with a single acknowledge action that only closes the
        // dialog.
        DialogHelper.showCustomDialog(getContext(),
                new SYDialog.SYDialogBuilder(getContext())
                        .setMessage(msg)
                        .addAction(0, getString(R.string.app_know), 0, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int witch) {
                                dialog.dismiss();
                            }
                        })
        );
    }

    @Override
    public void setBuyerCount(String text) {
        // Shows the buyer-info status text next to the buyer row.
        mTvBuyerNo.setText(text);
    }

    @Override
    public void setBuyerCountColor(int color) {
        mTvBuyerNo.setTextColor(ResourceUtils.getColor(R.color.v222222));
    }

    @Override
    public void setElectronicEmail(String text) {
        // The setters below refill form fields from presenter data. Each setText also fires that
        // field's textChanges subscription, so the value flows straight back to the presenter and
        // into the submit check.
        mEditEmail.setText(text);
    }

    @Override
    public void setInvoiceTitle(String title) {
        mEditTitle.setText(title);
    }

    @Override
    public void setInvoiceContent(String content) {
        mTextContent.setText(content);
    }

    @Override
    public void setPayerNumber(String number) {
        mEditPayerNumber.setText(number);
    }

    @Override
    public void setElectronicPhone(String phone) {
        mEditPhoneElec.setText(phone);
    }

    @Override
    public void setName(String name) {
        mEditName.setText(name);
    }

    @Override
    public void setPostCode(String code) {
        mEditPostCode.setText(code);
    }

    @Override
    public void setAreaAddress(String area) {
        mAreaAddress.setText(area);
    }

    @Override
    public void setPhone(String phone) {
        mEditPagerPhone.setText(phone);
    }

    @Override
    public void setAddress(String address) {
        mEditAddress.setText(address);
    }

    @Override
    public void setManyInvoiceEditAmount(CharSequence amount) {
        // Writes the amount text back to the field, and setEditSelectionMany moves the cursor; the
        // amount listener fires again on this write.
        mEditManyMoney.setText(amount);
    }

    @Override
    public void setEditSelectionMany(int length) {
        mEditManyMoney.setSelection(length);
    }


    @Override
    public void showAlertSubmitResult(String error) {
        // Reports the final submit result and closes the screen.
        ToastUtil.showCenter(getContext(), error);
        finish();
    }

    @Override
    public void showAlertSubmit(String error) {
        // Only shows a toast and keeps the form open, so the user can correct the input and try
        // again.
        ToastUtil.showCenter(getContext(), error);
    }

    @Override
    public void showAlertSubmit(String text, final InvoiceRequestBean request) {
        // Shows a non-cancelable confirmation. Only the OK action forwards the captured request to
        // the presenter; Cancel just closes the dialog.
        DialogHelper.showCustomDialog(getContext(),
                new SYDialog.SYDialogBuilder(getContext())
                        .setTitle(getString(R.string.txt_tip))
                        .setMessage(text)
                        .setCancelable(false)
                        .setMessageGravity(1)
                        .addAction(0, getString(R.string.app_cancel), 0,
                                new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int witch) {
                                        dialog.dismiss();
                                    }
                                })
                        .addAction(0, getString(R.string.app_ok), 2,
                                new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int witch) {
                                        dialog.dismiss();
                                        // Closes the dialog before sending, so the request goes
                                        // out only after the user has confirmed.
                                        mPresenter.getRequestInvoice(request);
                                    }
                                })
        );
    }

    @Override
    public void changeBtnState(boolean isChange) {
        // Lets the presenter override the enabled state; the next field edit re-evaluates it
        // through verifyInfo.
        mBtnSubmit.setEnabled(isChange);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hands validation and sending to the presenter; the button is only clickable while
            // verifyInfo passes.
            mPresenter.submit();
            EventTracker.reportClick(getContext(), "01-01-008");
        }
    };


    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean original) {
        // Always calls the base handling first, then returns true only for the two request codes
        // this screen starts with, and only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data, original);
        // Code 110 comes from the content chooser. Setting the text also re-runs the submit check,
        // because mTextContent is one of the combined streams.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            String content = data.getStringExtra("intent_invoice_content");
            mTextContent.setText(content);
            mPresenter.notifyContent(content);
            return true;
        } else if (requestCode == 116 && resultCode == RESULT_OK) {
            // Code 116 comes from the buyer-info screen; its bean is passed to the presenter as
            // is.
            InvoiceBuyerBean buyerBean = (InvoiceBuyerBean) data.getSerializableExtra(InvoiceBuyerInfoActivity.INTENT_INVOICE_MORE);
            mPresenter.getBuyerInfo(buyerBean);
            return true;
        }
        // Results that are cancelled or unknown are not handled here and leave the form unchanged.
        return false;
    }
}
