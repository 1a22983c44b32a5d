/*
 * Form screen for adding a new emergency contact or editing an existing one, opened for a result.
 * The second startResult passes name, id and phone as extras that parseBundle reads back, and
 * initData fills the fields from them and switches to edit mode. The sure button validates the
 * input, then hands it to EditContactPresenter. The presenter's saveSuccess or saveFaile callback
 * ends the loading view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter.EditContactContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter.EditContactPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.ActivityJumper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.ActivityResultListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.JumpParams;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.AddressLoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;

public class EditContactActivity extends BaseTitleBarActivityWithUIStuff implements EditContactContract.EditContactView {

    private EditText contactName;
    private EditText contactPhone;
    private Button contactSure;

    private EditContactPresenter presenter;
    private String name;
    private String phone;
    /**
     * Contact id from the opener; 0 means none was given.
     */
    private int id;
    private AddressLoadingLayout loadingView;
    /**
     * Starts true and is cleared in initData when any existing value arrives; it decides between
     * saveContact and editContact.
     */
    private boolean isNewContact = true;

    /**
     * 用于页面跳转
     *
     * @param currentActivity
     * @param isAnimation
     * @param activityResultListener
     */
    public static void startResult(Context currentActivity, boolean isAnimation,
                                   ActivityResultListener activityResultListener) {
        // Passes no extras, so the form opens empty in new-contact mode.
        ActivityJumper.start(currentActivity, EditContactActivity.class, isAnimation, activityResultListener);
    }

    public static void startResult(Context currentActivity, int id, String editName, String editPhone,
                                   boolean isAnimation,
                                   ActivityResultListener activityResultListener){
        // These extra keys must match the ones read in parseBundle.
        ActivityJumper.startWithParams(currentActivity, EditContactActivity.class,
                JumpParams.getInstance()
                        .putString("name",editName)
                        .putInt("id", id)
                        .putString("phone",editPhone),
                isAnimation, activityResultListener);
    }

    @Override
    protected void findViews() {
        contactName = (EditText) findViewById(R.id.contact_name_edit);
        contactPhone = (EditText) findViewById(R.id.contact_phone_edit);
        contactSure = (Button) findViewById(R.id.contact_sure_btn);
        loadingView = (AddressLoadingLayout) findViewById(R.id.loading_frame_address);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_edit_contact;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // Values are read from the launching intent rather than the bundle argument, and they are
        // null when the plain startResult opened the screen.
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        id = getIntent().getIntExtra("id",0);
    }

    @Override
    protected void initObjects() {
        presenter = new EditContactPresenter(this);
    }

    @Override
    protected void initData() {
        setTitle("");
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        // Needs the views from findViews and the extras from parseBundle. Any one of name, phone
        // or a nonzero id marks an existing contact, so a screen opened with only a phone still
        // calls editContact.
        if(!TextUtils.isEmpty(name)){
            contactName.setText(name);
            isNewContact = false;
        }
        if(!TextUtils.isEmpty(phone)){
            contactPhone.setText(phone);
            isNewContact = false;
        }
        if (id != 0){
            isNewContact = false;
        }
    }

    @Override
    protected void setListener() {
        contactSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strName = contactName.getText().toString().trim();
                String strPhone = contactPhone.getText().toString().trim();

                if (TextUtils.isEmpty(strName)) {
                    showToast(getString(R.string.safe_center_empty_name));
                } else if (TextUtils.isEmpty(strPhone)) {
                    showToast(getString(R.string.safe_center_empty_phone));
                } else if (contactPhone.getText().toString().trim().length() != 11) {
                    showToast(getString(R.string.safe_center_error_phone));
                } else {
                    // The loading view stays up until the presenter calls saveSuccess or
                    // saveFaile.
                    loadingView.startLoading();
                    if (isNewContact){
                        presenter.saveContact(contactName.getText().toString().trim(), contactPhone.getText().toString().trim());
                    }else{
                        presenter.editContact(id, contactName.getText().toString().trim(), contactPhone.getText().toString().trim());
                    }
                }
            }
        });
    }

    @Override
    public void saveSuccess() {
        loadingView.stopLoading();
        // RESULT_OK is what EmergencyContactActivity checks before reloading its list.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void saveFaile() {
        // The screen stays open with the entered text, so the user can submit again.
        loadingView.stopLoading();
    }
}
