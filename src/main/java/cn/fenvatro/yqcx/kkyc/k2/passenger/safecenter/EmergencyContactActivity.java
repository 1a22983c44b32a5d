/*
 * Lists emergency contacts and lets them be added, edited or deleted. The list is requested
 * through EmergencyContactPresenter.getContact and arrives in updateContact. Adding and editing
 * open EditContactActivity for a result, and deleting goes through deleteContact, whose callbacks
 * end the loading view. After any confirmed change the list is reloaded. mData is shared by the
 * click handler, the adapter and updateContact.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.adapter.ContactAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.data.ContactBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter.EmergencyContactContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter.EmergencyContactPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.ActivityJumper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump.ActivityResultListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.AddressLoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;

import java.util.ArrayList;
import java.util.List;

public class EmergencyContactActivity extends BaseTitleBarActivityWithUIStuff implements EmergencyContactContract.EmergencyContactView {

    private TextView addContractText;
    private RecyclerView rlvList;
    private ContactAdapter adapter;
    /**
     * Created in findViews and handed to ContactAdapter. It is refilled in place and never
     * reassigned, so it must exist before setListener or updateContact runs.
     */
    private List<ContactBean> mData;

    private EmergencyContactPresenter presenter;
    private AddressLoadingLayout loadingView;

    /**
     * 用于页面跳转
     *
     * @param currentActivity
     * @param isAnimation
     * @param activityResultListener
     */
    public static void startResult(Context currentActivity, boolean isAnimation,
                                   ActivityResultListener activityResultListener) {
        ActivityJumper.start(currentActivity, EmergencyContactActivity.class, isAnimation, activityResultListener);
    }

    @Override
    protected void findViews() {
        addContractText = (TextView) findViewById(R.id.add_contract_text);
        rlvList = (RecyclerView) findViewById(R.id.rlv_list);
        loadingView = (AddressLoadingLayout) findViewById(R.id.loading_frame_address);
        rlvList.setLayoutManager(new LinearLayoutManager(this));
        mData = new ArrayList<>();
        adapter = new ContactAdapter(mData);
        rlvList.setAdapter(adapter);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_emergency_contact;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        presenter = new EmergencyContactPresenter(this);

    }

    @Override
    protected void initData() {
        setTitle("");
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        // Loads the contacts as soon as the screen opens; the list stays empty until updateContact
        // runs.
        presenter.getContact();
    }

    @Override
    protected void setListener() {
        addContractText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of five is checked against the locally loaded list: with 5 rows a tap
                // shows the dialog, and with 4 it opens the editor. Until the first load finishes
                // the list is empty, so the editor opens.
                if (mData.size() >= 5) {
                    DialogHelper.showCustomDialog(getContext(),
                            new SYDialog.SYDialogBuilder(getContext())
                                    .setTitle(getResources().getString(R.string.safe_center_dialog_title))
                                    .setMessage(getResources().getString(R.string.safe_center_share_dialog_content))
                                    .addAction(0, getString(R.string.my_account_know),
                                            0, new SYDialogAction.SYDialogActionListener() {
                                                @Override
                                                public void onClick(SYDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }));
                } else {
                    EditContactActivity.startResult(EmergencyContactActivity.this, false, new ActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // Only a confirmed save triggers the reload; backing out of the editor
                            // leaves the list and this screen's result unchanged.
                            if (resultCode == RESULT_OK) {
                                presenter.getContact();
                                // Set on every confirmed add, edit or delete, so closing this
                                // screen later returns RESULT_OK to its own opener.
                                setResult(RESULT_OK);
                            }
                        }
                    });
                }
            }
        });

        adapter.setOnClickListener(new ContactAdapter.ContactActionListener() {
            @Override
            public void onContactAction(View view, int id, String name, String phone, int position) {
                // The tapped child view decides the action; taps on any other view id are ignored.
                switch (view.getId()) {
                    case R.id.contact_edit:
                        // Passes the row's current values, so the editor opens prefilled and in
                        // edit mode.
                        EditContactActivity.startResult(EmergencyContactActivity.this, id, name, phone,false, new ActivityResultListener() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (resultCode == RESULT_OK) {
                                    presenter.getContact();
                                    setResult(RESULT_OK);
                                }
                            }
                        });
                        break;
                    case R.id.contact_delete:
                        // The loading view stays up until deleteSuccess or deleteFail is called.
                        loadingView.startLoading();
                        presenter.deleteContact(id);
                        break;
                }
            }
        });
    }

    @Override
    public void deleteSuccess() {
        loadingView.stopLoading();
        // The deleted row stays on screen until this reload returns through updateContact.
        presenter.getContact();
        setResult(RESULT_OK);
    }

    @Override
    public void deleteFail() {
        // Unlike deleteSuccess, a failure shows the loading view's failed state and neither
        // reloads nor sets a result.
        loadingView.failedLoading();
    }

    @Override
    public void updateContact(List<ContactBean> data) {
        // Clears and refills the same list object given to the adapter, then notifies through the
        // RecyclerView's adapter, which is that ContactAdapter.
        mData.clear();
        mData.addAll(data);
        rlvList.getAdapter().notifyDataSetChanged();
    }

    public void stopLoading() {


    }

    public void failLoading() {

    }

}
