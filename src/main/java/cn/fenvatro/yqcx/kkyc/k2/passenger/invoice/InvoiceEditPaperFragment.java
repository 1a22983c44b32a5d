/*
 * Fragment that runs a paper invoice form and hands its state to InvoiceEditPresenter, which it
 * creates with itself as the InvoiceFormView. Each input field is watched with RxBinding, and
 * every edit forwards the field's trimmed text to a matching presenter notify method. The
 * presenter can write back through the view setters, which in turn fire those same watchers.
 * Submitting passes the stored entity amount and invoice type to the presenter. Confirm, result
 * and prompt dialogs or toasts report the outcome, and a successful result closes the host
 * activity.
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.weight.CityPickerInvoiceDialog;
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
import rx.functions.Func9;

public class InvoiceEditPaperFragment extends BaseFragmentWithUIStuff implements InvoiceFormContract.InvoiceFormView {
    /**
     * Fixed type code that is passed unchanged to both getLoadRemoteData and submit; no code here
     * ever changes it.
     */
    private int mInvoiceType = 2;
    private Button mBtnSubmit;
    private InvoiceEditPresenter mInvoiceEditPresenter;

    private TextView mTvAmount;//金额
    private TextView mTextContent;
    private ClearEditText mEditTitle;
    private ClearEditText mEditPhone;
    private TextView mAreaAddress;
    private ClearEditText mEditAddress;
    private ClearEditText mEditPostCode;
    private ClearEditText mEditInvoiceCount;
    private ClearEditText mEditManyMoney;
    private LinearLayout mLlInvoiceContent;
    private ClearEditText mEditName;
    private LinearLayout mLlBuyerInfo;
    private TextView mTvBuyerNo;
    private ClearEditText mEditPayerNumber;

    /**
     * Trimmed text of the amount field in the many-invoice layout, refreshed on every edit. Submit
     * does not send it; it sends mEntityAmount.
     */
    private String mAmount;
    /**
     * Starts at "1" and is replaced by the trimmed count field text on its first text-change
     * emission, which can be an empty string.
     */
    private String mCount = "1";
    /**
     * Last area chosen in the picker, kept so the next picker opens preselected on it. Each is
     * null until the first selection.
     */
    private String mDefaultProvinceName;
    private String mDefaultCityName;
    private String mDefaultDistrict;

    /**
     * Amount shown in mTvAmount and sent on submit. It starts empty so the label can be formatted
     * before setAmount is called.
     */
    private String mEntityAmount = "";

    /**
     * The arguments bundle is empty, and parseBundle reads nothing from it.
     */
    public static InvoiceEditPaperFragment newInstance() {
        Bundle args = new Bundle();
        InvoiceEditPaperFragment fragment = new InvoiceEditPaperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViews() {
        mBtnSubmit = (Button) findViewById(R.id.invoice_paper_commit);
        mTvAmount = (TextView) findViewById(R.id.invoice_text_amount);
        mTextContent = (TextView) findViewById(R.id.invoice_text_content);
        mEditTitle = (ClearEditText) findViewById(R.id.invoice_edit_title);
        mEditPhone = (ClearEditText) findViewById(R.id.invoice_paper_edit_phone);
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

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_invoice_edit_paper;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        // The presenter must exist before initData and setListener run, because both dereference
        // it.
        mInvoiceEditPresenter = new InvoiceEditPresenter(this);
    }

    @Override
    protected void initData() {
        // contentChange subscribes before the remote load, so fields filled by the load update the
        // button state. The explicit disable afterwards overrides the value the watcher emits on
        // subscribe, and the button stays off until a later edit.
        contentChange();
        mInvoiceEditPresenter.getLoadRemoteData(mInvoiceType);
        mBtnSubmit.setEnabled(false);
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(mOnClickListener);
        // throttleFirst drops extra taps within one second of the first, so a double tap opens the
        // content screen only once. 110 is the request code handed to the start helper.
        addSubscribe(RxView.clicks(mLlInvoiceContent).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        InvoiceContentActivity.start(getActivity(), 110);
                    }
                }));
        addSubscribe(RxView.clicks(mLlBuyerInfo).throttleFirst(1,TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Passes the presenter's current buyer bean so the buyer screen can
                            // open on existing data, with request code 116.
                            InvoiceBuyerInfoActivity.start(getActivity(), 116, mInvoiceEditPresenter.getBuyerBean());
                        }
                    }));

        mAreaAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, and it is preselected with the cached
                // province, city and district.
                CityPickerInvoiceDialog categoryPickerDialog = new CityPickerInvoiceDialog();
                if (!categoryPickerDialog.isShowing()) {
                    categoryPickerDialog.setDefaultSelectArea(mDefaultProvinceName,mDefaultCityName,mDefaultDistrict);
                    categoryPickerDialog.show(getFragmentManager(), "DateDialog");
                }
                // The listener is attached after show(); it only has to be in place before the
                // user picks an area.
                categoryPickerDialog.setOnSelectedListener(new CityPickerInvoiceDialog.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(String province, String city, String district) {
                        // Setting this text also fires the mAreaAddress watcher below, so the
                        // presenter receives both the joined string and the three separate parts.
                        mAreaAddress.setText(province + city + district);
                        //缓存地址
                        mDefaultProvinceName = province;
                        mDefaultCityName = city;
                        mDefaultDistrict = district;
                        mInvoiceEditPresenter.notifyProvince(mDefaultProvinceName);
                        mInvoiceEditPresenter.notifyCity(mDefaultCityName);
                        mInvoiceEditPresenter.notifyDistrict(mDefaultDistrict);
                    }
                });
            }
        });
        addSubscribe(RxTextView.textChanges(mEditManyMoney).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // The raw sequence goes to dealEditDecimalMany first. If that rewrites the field
                // through setManyInvoiceEditAmount, this watcher runs again with the new text
                // before notifyAmount sees the final value.
                mInvoiceEditPresenter.dealEditDecimalMany(charSequence);
                mAmount = mEditManyMoney.getText().toString().trim();
                mInvoiceEditPresenter.notifyAmount(mAmount);
            }
        }));
        addSubscribe(RxTextView.textChanges(mEditInvoiceCount).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // An empty field gives an empty string here, and the presenter receives that as
                // the count.
                mCount = mEditInvoiceCount.getText().toString().trim();
                mInvoiceEditPresenter.notifyCount(mCount);
            }
        }));

        addSubscribe(RxTextView.textChanges(mEditTitle).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mInvoiceEditPresenter.notifyTitle(mEditTitle.getText().toString().trim());

            }
        }));

        addSubscribe(RxTextView.textChanges(mEditPayerNumber).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // The presenter is notified before the text is uppercased. For input "ab1" it
                // first gets "ab1".
                mInvoiceEditPresenter.notifyPayNumber(mEditPayerNumber.getText().toString().trim());
                // Forces the payer number to uppercase. setText re-enters this watcher with "AB1",
                // which now equals its uppercase form, so there is no further rewrite and the
                // presenter is notified again with "AB1". The cursor moves to the end, index 3.
                if(!charSequence.toString().equals(charSequence.toString().toUpperCase())){
                    mEditPayerNumber.setText(charSequence.toString().toUpperCase());
                    mEditPayerNumber.setSelection(charSequence.toString().length());
                }
            }
        }));
        // mTextContent is a TextView filled by setTextContent, so this watcher fires on
        // programmatic changes, not typing.
        addSubscribe(RxTextView.textChanges(mTextContent).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mInvoiceEditPresenter.notifyContent(mTextContent.getText().toString().trim());
            }
        }));

        addSubscribe(RxTextView.textChanges(mEditName).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mInvoiceEditPresenter.notifyName(mEditName.getText().toString().trim());
            }
        }));
        addSubscribe(RxTextView.textChanges(mEditPhone).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mInvoiceEditPresenter.notifyPhone(mEditPhone.getText().toString().trim());
            }
        }));
        // Fires whenever the picker callback or setAreaAddress replaces the area text.
        addSubscribe(RxTextView.textChanges(mAreaAddress).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mInvoiceEditPresenter.notifyAreaAddress(mAreaAddress.getText().toString().trim());
            }
        }));
        addSubscribe(RxTextView.textChanges(mEditAddress).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mInvoiceEditPresenter.notifyAddress(mEditAddress.getText().toString().trim());
            }
        }));
        addSubscribe(RxTextView.textChanges(mEditPostCode).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mInvoiceEditPresenter.notifyPostCode(mEditPostCode.getText().toString().trim());
            }
        }));

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends mEntityAmount, which comes from setAmount, together with the fixed type. The
            // presenter then decides whether to show a confirm dialog, a toast or a result.
            mInvoiceEditPresenter.submit(mEntityAmount, mInvoiceType);
            // Reports the submit tap to the event tracker under a fixed event id.
            EventTracker.reportClick(getContext(), "01-01-008");
        }
    };

    /**
     * getActivity() is null once the fragment is detached, and this call assumes it is still
     * attached.
     */
    public void finishPage() {
        getActivity().finish();
    }

    @Override
    public void setBuyerCount(String buyerCount) {
        mTvBuyerNo.setText(buyerCount);
    }

    @Override
    public void setBuyerCountColor(int color) {
        mTvBuyerNo.setTextColor(getResources().getColor(R.color.v222222));
    }

    @Override
    public void setInvoiceTitle(String title) {
        mEditTitle.setText(title);
    }

    @Override
    public void setPayerNumber(String number) {
        mEditPayerNumber.setText(number);
    }

    @Override
    public void setName(String name) {
        mEditName.setText(name);
    }
    @Override
    public void setPostCode(String postCode) {
        mEditPostCode.setText(postCode);
    }

    @Override
    public void setAreaAddress(String areaAddress) {
        mAreaAddress.setText(areaAddress);

    }

    @Override
    public void setPhone(String phone) {
        mEditPhone.setText(phone);

    }

    @Override
    public void setAddress(String address) {
        mEditAddress.setText(address);

    }

    @Override
    public void setManyInvoiceEditAmount(CharSequence editAmount) {
        mEditManyMoney.setText(editAmount);
    }

    public void setManyInvoiceEditCount(String editCount) {
        mEditInvoiceCount.setText(editCount);
    }

    @Override
    public void setEditSelectionMany(int editSelectionMany) {
        mEditManyMoney.setSelection(editSelectionMany);
    }

    @Override
    public void changeBtnState(boolean isChange) {
        mBtnSubmit.setEnabled(isChange);
    }

    public void setTextContent(String content) {
        mTextContent.setText(content);
    }

    /**
     * Hands the buyer bean to the presenter, which decides how it fills the form.
     */
    public void setListInfo(InvoiceBuyerBean bean) {
        mInvoiceEditPresenter.getBuyerInfo(bean);
    }

    @Override
    public void showAlertSubmit(String message, final InvoiceRequestBean requestBean) {
        DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext())
                .setTitle(getString(R.string.txt_tip))
                .setMessage(message)
                .setCancelable(false)
                .setActionOrientation(1)
                .addAction(0, getString(R.string.app_cancel), 0, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, getString(R.string.app_ok), 2, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        mInvoiceEditPresenter.getRequestInvoice(requestBean);
                    }
                }));
    }

    @Override
    public void showAlertSubmitResult(String message) {
        ToastUtil.showCenter(mActivity, message);
        finishPage();
    }

    @Override
    public void showAlertSubmit(String message) {
        ToastUtil.showCenter(mActivity, message);
    }

    @Override
    public void showInvoicePrompt(String message) {
        // Skips the dialog when the fragment is detached or the activity is closing, since there
        // is no window to show it on.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext())
                .setMessage(message)
                .addAction(0, getString(R.string.app_know), 0, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }));
    }

    public void setFocusCount(){
        // Moves input focus to the count field.
        mEditInvoiceCount.requestFocus();
    }

    /**
     * Drives the submit button from nine fields, but only when the presenter reports
     * isMoreInvoice(); otherwise no watcher is added here.
     */
    private void contentChange() {
        final Observable<CharSequence> count = RxTextView.textChanges(mEditInvoiceCount);
        final Observable<CharSequence> amount = RxTextView.textChanges(mEditManyMoney);
        final Observable<CharSequence> title = RxTextView.textChanges(mEditTitle);
        final Observable<CharSequence> content = RxTextView.textChanges(mTextContent);
        final Observable<CharSequence> phone = RxTextView.textChanges(mEditPhone);
        final Observable<CharSequence> name = RxTextView.textChanges(mEditName);
        final Observable<CharSequence> areaAddress = RxTextView.textChanges(mAreaAddress);
        final Observable<CharSequence> address = RxTextView.textChanges(mEditAddress);
        final Observable<CharSequence> postcode = RxTextView.textChanges(mEditPostCode);
        if (mInvoiceEditPresenter.isMoreInvoice()) {

            // combineLatest emits once every source has emitted. RxTextView emits the current text
            // on subscribe, so a first result arrives immediately and then one arrives after every
            // edit in any of the nine fields.
            addSubscribe(Observable.combineLatest(count, amount, title, content, name, phone, areaAddress, address, postcode, new Func9<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, CharSequence charSequence4, CharSequence charSequence5, CharSequence charSequence6, CharSequence charSequence7, CharSequence charSequence8, CharSequence charSequence9) {
                    // Reads the views directly instead of the emitted values. isEmpty does not
                    // trim, so a field holding only spaces counts as filled. If all fields are
                    // filled except the postcode, the result is false and the button is disabled.
                    return !TextUtils.isEmpty(mEditInvoiceCount.getText().toString())
                            && !TextUtils.isEmpty(mEditManyMoney.getText().toString())
                            && !TextUtils.isEmpty(mEditTitle.getText().toString())
                            && !TextUtils.isEmpty(mTextContent.getText().toString())
                            && !TextUtils.isEmpty(mEditName.getText().toString())
                            && !TextUtils.isEmpty(mEditPhone.getText().toString())
                            && !TextUtils.isEmpty(mAreaAddress.getText().toString())
                            && !TextUtils.isEmpty(mEditAddress.getText().toString())
                            && !TextUtils.isEmpty(mEditPostCode.getText().toString());
                }
            }).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // Applies the computed flag to the button's enabled state.
                    RxView.enabled(mBtnSubmit).call(aBoolean);
                }
            }));
        }
    }

    @Override
    public void setElectronicEmail(String email) {
    }

    @Override
    public void setElectronicPhone(String phone) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the stored amount each time the fragment becomes visible, which covers a
        // setAmount that arrived before the fragment was added.
        mTvAmount.setText(ResourceUtils.getString(R.string.postpay_rest_fee, mEntityAmount));
    }

    /**
     * Always stores the amount, but updates the label only while the fragment is added. Otherwise
     * onStart shows it later. For example, setAmount("12.5") before attach leaves the label
     * untouched until onStart formats "12.5".
     */
    public void setAmount(String amount) {
        Logger.i("InvoiceEditPaperFragment 是否已经挂载到Activity" + isAdded());
        mEntityAmount = amount;
        if (isAdded()) {
            mTvAmount.setText(ResourceUtils.getString(R.string.postpay_rest_fee, mEntityAmount));
        }
    }
}
