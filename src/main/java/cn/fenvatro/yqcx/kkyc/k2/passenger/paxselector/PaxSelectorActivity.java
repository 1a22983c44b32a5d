/*
 * Lets the user choose a passenger in one of three ways: a saved history entry, a typed name and
 * phone, or a contact from the phone's address book. The choice goes back to the caller as a
 * SelectContact under PAX_SELECTOR with RESULT_OK. On start it loads the history list from the
 * server and puts the logged-in user at its head. The address book is reached by a permission
 * check, then the system contact picker, then a second permission request before the picked
 * contact's numbers are read into the input fields. Typed entries are validated, saved to history
 * in the background and returned, while swipe-delete removes an entry on the server first and then
 * from the list.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonObjectCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.HistoryContacts;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DialogUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.PhoneValidator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ContainsEmojiEditText;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.KeyboardUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择乘车人
 */

public class PaxSelectorActivity extends BaseTitleBarActivityWithUIStuff implements PermissionCallback {
    public static final String TAG = PaxSelectorActivity.class.getSimpleName();

    /**
     * One key serves both ways: start() puts the incoming contact under it, and commit() and
     * selectHistory() put the outgoing result under it.
     */
    public static final String PAX_SELECTOR = "pax_selector";

    //选择联系人姓名
    private ContainsEmojiEditText selectedContactName;
    //选择联系人手机号
    private EditText selectedContactPhone;
    /**
     * Holds the picker's result from onActivityResult until the permission callback onGranted can
     * read the contact from it.
     */
    private Intent mIntent;
    /**
     * Chooses the title (40 has its own) and the tracking codes, and is passed back inside the
     * returned SelectContact.
     */
    private int mServiceType;
    private RecyclerView allContacts;
    private LoadingLayout mLoadingLayout;
    private List<HistoryContacts.HistoryContactsInfo> mData;
    private PaxSelectorAdapter mPaxSelectorAdapter;
    private LinearLayout paxSelectorEditLayout;
    private TextView mTitle;

    protected SelectContact mSelectContact;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_paxselector;
    }

    /**
     * Puts the service type under "type" and the contact under PAX_SELECTOR, the same two keys
     * parseBundle reads; the caller gets the result back through requestCode.
     */
    public static void start(Context context, int type, SelectContact selectContact, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable(PAX_SELECTOR, selectContact);
        ActivityLauncher.launch(context, PaxSelectorActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void initBaseSelf() {
        super.initBaseSelf();
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void findViews() {
        selectedContactName = (ContainsEmojiEditText) findViewById(R.id.selected_contact_name);
        selectedContactPhone = (EditText) findViewById(R.id.selected_contact_phone);
        paxSelectorEditLayout = (LinearLayout) findViewById(R.id.pax_selector_edit_layout);
        allContacts = (RecyclerView) findViewById(R.id.all_contacts);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTitle = (TextView) findViewById(R.id.title);

        selectedContactPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Undoes the red error colour that commit() sets on an invalid number as soon as
                // the user edits the field; the check skips resetting the colour when it is
                // already normal.
                if (selectedContactPhone.getCurrentTextColor() != getResources().getColor(R.color.v222222)) {
                    selectedContactPhone.setTextColor(getResources().getColor(R.color.v222222));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initElevation();
    }

    private void initElevation() {
        ViewCompat.setElevation(paxSelectorEditLayout, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // The fields are set only when a bundle arrives; otherwise mServiceType stays 0 and the
        // default title and computed tracking codes apply. A missing "type" key gives 1.
        if (savedInstanceState != null) {
            mServiceType = savedInstanceState.getInt("type", 1);
            mSelectContact = savedInstanceState.getParcelable(PAX_SELECTOR);
        }
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        setTitle("");
        // Only service type 40 gets the replacement title; every other value, including 0, shows
        // the passenger title.
        if (mServiceType == 40) {
            mTitle.setText(ResourceUtils.getString(R.string.replace_driver_title));
        } else {
            mTitle.setText(ResourceUtils.getString(R.string.paxselector_passenger));
        }

        TopBarLeftBackAndRightTextAdapter adapter = new TopBarLeftBackAndRightTextAdapter(this);
        adapter.setRightTextStr(getString(R.string.paxselector_ok));
        mTopbarView.setAdapter(adapter);

        allContacts.addItemDecoration(new LineItemDecoration(getContext()));
        // The spinner starts before the request so it covers the wait until handleContacts stops
        // it or onError shows the failure view.
        mLoadingLayout.startLoading();
        initRecyclerView();
        initViewData();

    }

    @Override
    protected void setListener() {
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();

                // commit() runs first, so the click is reported even when validation fails. Types
                // 35 and 36 report fixed codes; any other type builds its code from the service
                // type and the suffix shown.
                if (35 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-12-10-160");
                } else if (36 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-13-10-160");
                } else {
                    EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "083"));
                }
            }
        });

        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed load shows the spinner again and repeats the same history
                // request.
                mLoadingLayout.startLoading();

                initViewData();
            }
        });

        findViewById(R.id.paxselector_contacts_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContacts();
                if (35 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-12-10-164");
                } else if (36 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-13-10-164");
                } else {
                    EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "076"));
                }
            }
        });

        mPaxSelectorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The swipe layout is needed only to close its menu; a null means the row is not
                // bound right now, so the click is ignored.
                SwipeMenuLayout itemLayout = (SwipeMenuLayout) adapter.getViewByPosition(position, R.id.pax_selector_swipe_layout);
                if (itemLayout == null) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.content:

                        HistoryContacts.HistoryContactsInfo info = (HistoryContacts.HistoryContactsInfo) adapter.getItem(position);
                        if (info == null) {
                            return;
                        }

                        // A history row is returned at once, with no validation and no new save to
                        // history, and the activity finishes.
                        PaxSelectorActivity.this.selectHistory(info.psnName, info.psnPhone);
                        if (35 == mServiceType) {
                            EventTracker.reportClick(getContext(), "08-12-10-158");
                        } else if (36 == mServiceType) {
                            EventTracker.reportClick(getContext(), "08-13-10-158");
                        } else {
                            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "087"));
                        }
                        break;

                    case R.id.delete:
                        // The swipe menu closes at once, but the row is removed only after the
                        // server confirms the delete.
                        itemLayout.quickClose();
                        PaxSelectorActivity.this.delete(position);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allContacts.setLayoutManager(layoutManager);
        allContacts.setHasFixedSize(true);
        // The adapter starts on mData and is bound to the list; handleContacts later swaps in the
        // server list through setNewData.
        mPaxSelectorAdapter = new PaxSelectorAdapter(R.layout.item_paxselector, mData);
        mPaxSelectorAdapter.bindToRecyclerView(allContacts);
    }

    protected void initViewData() {
        UserBean currentUser = LoginManager.getCurrentUser();
        // With no logged-in user no request is sent, and the loading state set in initData stays
        // as it is.
        if (currentUser != null) {
            PaxOk.post(ApiUrls.historyRiderListUrl()).params("token", currentUser.getToken()).execute(new JsonBeanCallback<HistoryContacts>(this) {
                @Override
                public void onSuccess(HistoryContacts o, Call call, Response response) {
                    handleContacts(o, call, response);
                }

                public void handleContacts(HistoryContacts historyContacts, Call call, Response response) {

                    // Loading stops before any check, so every path below ends in the filled list,
                    // the failure view or the list left as it was.
                    mLoadingLayout.stopLoading();

                    // A null body or non-zero returnCode is routed to onError, which shows the
                    // failure view with its reload button.
                    if (historyContacts == null || historyContacts.returnCode != 0) {
                        onError(call, response, null);
                        return;
                    }

                    if (null == historyContacts.data) {
                        return;
                    }

                    // The "me" entry gets id 0 and the user name as its phone, so selectHistory
                    // and commit flag the current user with the same equality test.
                    HistoryContacts.HistoryContactsInfo userInfo = new HistoryContacts.HistoryContactsInfo();
                    userInfo.id = 0;
                    UserBean currentUser = LoginManager.getCurrentUser();
                    if (currentUser != null) {
                        userInfo.psnPhone = currentUser.getUserName();
                        userInfo.psnName = PaxSelectorActivity.this.getString(R.string.paxselector_me);
                        historyContacts.data.add(0, userInfo);
                    }
                    // Size 1 means only one entry is shown, for example an empty server list plus
                    // "me"; the keyboard then opens so the user can type a passenger.
                    if (historyContacts.data.size() == 1) {
                        KeyboardUtils.showKeyboard(PaxSelectorActivity.this);
                    }
                    // The server list, now headed by "me" when a user exists, replaces the
                    // adapter's data.
                    mPaxSelectorAdapter.setNewData(historyContacts.data);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);

                    mLoadingLayout.failedLoading();
                }
            });
        }
    }

    /**
     * Sends the entry's id to the server and, on success, removes the row. position is captured
     * when delete is tapped and used again in the callback to remove that index.
     */
    private void delete(final int position) {

        List<HistoryContacts.HistoryContactsInfo> data = mPaxSelectorAdapter.getData();
        if (null == data.get(position)) {
            return;
        }

        HistoryContacts.HistoryContactsInfo historyContactsInfo = data.get(position);
        if (null == historyContactsInfo) {
            return;
        }

        UserBean currentUser = LoginManager.getCurrentUser();
        if (null == currentUser) {
            return;
        }

        // A progress dialog opens in onBefore and closes in handleAfter, reached through onAfter.
        PaxOk.post(ApiUrls.historyRiderDelUrl())
                .params("token", currentUser.getToken())
                .params("id", historyContactsInfo.id)
                .execute(new JsonObjectCallback(this) {
                    @Override
                    public void onAfter(HttpJSONData o, Exception e) {
                        handleAfter(o, e);
                    }

                    @Override
                    public void onSuccess(HttpJSONData o, Call call, Response response) {
                        handleDeleteResult(o, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        PaxSelectorActivity.this.showPDialog();
                    }

                    public void handleAfter(HttpJSONData result, Exception e) {
                        // Runs the base onAfter first, then closes the dialog opened in onBefore.
                        super.onAfter(result, e);
                        PaxSelectorActivity.this.closePDialog();
                    }

                    public void handleDeleteResult(HttpJSONData result, Call call, Response response) {
                        // A null result or non-zero status keeps the row and shows a generic error
                        // message.
                        if (result == null || result.getStatus() != 0) {
                            showToast(ErrorMessages.getMessage(1));
                            return;
                        }

                        // Removing from the backing list and calling notifyItemRemoved animates
                        // only this row instead of rebinding the whole list.
                        mPaxSelectorAdapter.getData().remove(position);
                        mPaxSelectorAdapter.notifyItemRemoved(position);

                        showToast(R.string.paxselector_delete_history_success);
                    }
                });

    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean isHandle) {
        super.onActivityResult(requestCode, resultCode, data, isHandle);
        // Any OK result, whatever its request code, is stored in mIntent, and READ_CONTACTS is
        // requested again with this activity as the callback; onGranted then reads the contact.
        // Only RESULT_OK returns true.
        if (resultCode == Activity.RESULT_OK) {
            mIntent = data;
            requestPermission(this, Manifest.permission.READ_CONTACTS);
            return true;
        }
        return false;
    }

    @Override
    public void onBeforeGranted(boolean firstRequestPermission, PermissionRequest pr, String... permission) {

    }

    /**
     * These callbacks answer the request made in onActivityResult: granting reads the stored
     * picker result, and refusing only shows a toast.
     */
    @Override
    public void onGranted(String... permission) {
        //读取手机联系人信息
        readContacts(mIntent);
    }

    @Override
    public void onRefuse(String... permission) {
        showToast(R.string.paxselector_contact_permission_is_not_open);
    }

    /**
     * 读取手机联系人信息
     */
    private void readContacts(Intent data) {
        Cursor cursor = null;
        if (data != null) {
            // The set drops numbers that are equal after clean-up, so a contact that lists one
            // number in two formats offers a single choice.
            final HashSet<String> phones = new HashSet<>();
            try {
                //取获得的联系人的姓名
                Uri uri = data.getData();
                // Queries the picked contact's URI; its first row gives the display name and the
                // _ID used to look up that contact's numbers.
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        //联系人ID,用于查询其电话号码
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        // Phone rows are matched on CONTACT_ID equal to the id read from the
                        // picked row.
                        Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        if (phoneCursor != null) {
                            while (phoneCursor.moveToNext()) {
                                //电话号码
                                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Cleans each number by removing spaces and dashes, then dropping
                                // a leading 86 or +86. Example: "+86 139-1234-5678" becomes
                                // "+8613912345678", then "13912345678".
                                phoneNumber = phoneNumber.replaceAll(" ", "");
                                phoneNumber = phoneNumber.replaceAll("-", "");
                                // The "86" test runs first but cannot match a "+86" number,
                                // because that one starts with "+".
                                if (phoneNumber.startsWith("86")) {
                                    phoneNumber = phoneNumber.substring(2, phoneNumber.length());
                                } else if (phoneNumber.startsWith("+86")) {
                                    phoneNumber = phoneNumber.substring(3, phoneNumber.length());
                                }
                                phones.add(phoneNumber);
                            }
                        }
                        final ArrayList<String> phoneList = new ArrayList<>(phones);
                        // One number fills the fields directly, several open a chooser whose pick
                        // fills them, and none leaves the fields unchanged.
                        if (phoneList.size() == 1) {
                            setContactResult(name, phoneList.get(0));
                        } else if (phoneList.size() > 1) {
                            //弹出对话框来选择需要的号码
                            DialogUtil.showChooseDialog(this, phoneList, new DialogUtil.ItemChooseListener() {
                                @Override
                                public void onItemChoose(View view, int position, long id) {
                                    setContactResult(name, phoneList.get(position));
                                }
                            }).show();
                        }
                        if (phoneCursor != null) {
                            phoneCursor.close();
                        }
                    } else {
                        Logger.e(TAG, "cursor.moveToFirst()  false");
                    }
                }
            } catch (Exception e) {
                // Any failure while reading is reported with the same message as a refused
                // contacts permission.
                e.printStackTrace();
                showToast(R.string.paxselector_contact_permission_is_not_open);
            } finally {
                // The picked-contact cursor is closed here on every path, including exceptions.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Fills the input fields from a picked contact; an empty name or phone leaves that field as it
     * was.
     */
    private void setContactResult(String name, String phone) {
        if (!TextUtils.isEmpty(name)) {
            selectedContactName.setText(name);
            // Places the cursor at the trimmed length of the name.
            selectedContactName.setSelection(selectedContactName.getText().toString().trim().length());
        }
        if (!TextUtils.isEmpty(phone)) {
            selectedContactPhone.setText(phone);
            // The cursor index is capped at 11: a 13-character number puts it after the 11th
            // character, and a 9-character one puts it at the end.
            if (phone.length() > 11) {
                selectedContactPhone.setSelection(11);
            } else {
                selectedContactPhone.setSelection(phone.length());
            }
        }
    }

    /**
     * 提交
     */
    private void commit() {
        // Spaces are stripped from the phone, so "139 1234 5678" counts as 11 characters in the
        // check below.
        final String name = selectedContactName.getText().toString();
        String phone = selectedContactPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.replace(" ", "");
        }

        // The current-user flag compares the cleaned phone with the user name, the same value the
        // "me" entry uses as its phone.
        boolean isCurrentUser = false;
        UserBean currentUser = LoginManager.getCurrentUser();
        if (currentUser != null) {
            isCurrentUser = TextUtils.equals(phone, currentUser.getUserName());
        }

        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.paxselector_please_input_pax));
            return;
        }

        // The phone must be exactly 11 characters and pass PhoneValidator; a failure turns the
        // text red until the next edit resets it.
        if (TextUtils.isEmpty(phone) || 11 != phone.length() || !PhoneValidator.isValidPhone(phone)) {
            selectedContactPhone.setTextColor(getResources().getColor(R.color.vf03b35));
            showToast(getString(R.string.paxselector_please_input_pax_num));
            return;
        }

        // The save to history is sent but not waited for; the result is set and the activity
        // finishes right away.
        addContact(name, phone);

        Intent intent = new Intent();
        intent.putExtra(PAX_SELECTOR, new SelectContact(isCurrentUser, phone, name, mServiceType));
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    /**
     * Returns the entry as given; only spaces are stripped from the phone before the current-user
     * check.
     */
    private void selectHistory(String name, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.replace(" ", "");
        }
        boolean isCurrentUser = false;
        UserBean currentUser = LoginManager.getCurrentUser();
        if (currentUser != null) {
            isCurrentUser = TextUtils.equals(phone, currentUser.getUserName());
        }
        Intent intent = new Intent();
        intent.putExtra(PAX_SELECTOR, new SelectContact(isCurrentUser, phone, name, mServiceType));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Saves the name and phone to server history; empty input or no logged-in user sends nothing,
     * and the response is only checked for null.
     */
    private void addContact(String name, String phone) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            return;
        }

        UserBean currentUser = LoginManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        PaxOk.post(ApiUrls.historyRiderAddUrl())
                .params("token", currentUser.getToken())
                .params("psnName", name)
                .params("psnPhone", phone)
                .execute(new JsonObjectCallback(this) {

                    @Override
                    public void onSuccess(HttpJSONData o, Call call, Response response) {
                        handleAddResult(o, call, response);
                    }

                    public void handleAddResult(HttpJSONData result, Call call, Response response) {
                        if (result == null) {
                            return;
                        }

                        switch (result.getStatus()) {
                            default:
                                break;
                        }
                    }

                });

    }

    /**
     * Checks READ_CONTACTS before opening the picker. On the first request the system prompt goes
     * ahead; on later ones a dialog explains the need, and its positive button calls openContacts
     * again.
     */
    private void openContacts() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onBeforeGranted(boolean firstRequestPermission, PermissionRequest pr, String... permission) {
                if (firstRequestPermission) {
                    pr.proceed();
                } else {
                    DialogHelper.showTitledDialog(getContext(), false, true, getString(R.string.paxselector_permission_exception), 3, getString(R.string.paxselector_permission_tips), getString(R.string.paxselector_permission_positive_btn), getString(R.string.cancel), new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            PaxSelectorActivity.this.openContacts();
                        }
                    }, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onGranted(@Nullable String... permission) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // The picker uses request code 0, and its result reaches onActivityResult, which
                // starts the second permission request.
                startActivityForResult(intent, 0);
            }

            @Override
            public void onRefuse(@Nullable String... permission) {
                showToast(PaxSelectorActivity.this.getString(R.string.paxselector_contact_permission_is_not_open));
            }
        }, Manifest.permission.READ_CONTACTS);
    }
}
