/*
 * Lets the user pick one or more passengers from a locally stored contact history and returns the
 * picks to the calling screen as an activity result. initData loads the history from
 * ContactItemDao into mHistoryItems and merges in the passengers passed by start(). It then sorts
 * selected entries first and shows them through ContactAdapter. New entries come from the phone
 * address book, a second contact screen or a manual input dialog, and all three paths end in
 * setContactResult, which writes to the DAO and to mHistoryItems. initData relies on the adapter
 * and DAO that initObjects creates, so initObjects must run before it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.ContactItemDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.adapter.ContactAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data.ContactItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DialogUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.KeyboardUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description 选择乘客
 */

public class ChoosePassengerActivity extends BaseTitleBarActivityWithUIStuff implements BaseQuickAdapter.OnItemChildClickListener, PermissionCallback {
    private static final String TAG = ChoosePassengerActivity.class.toString();

    private Button mButtonSelectFromPhone;
    private Button mButtonSelectFromEnterprise;
    private Button mButtonSelectFromHandInput;

    private EditText mSearchBox;
    private ImageView mSearchBoxClear;
    private RecyclerView mContactHistoryListView;
    private ContactAdapter mContactHistoryAdapter;
    private Button mButtonSure;
    private Button mButtonCancel;

    /**
     * Holds the intent returned by the phone contact picker until READ_CONTACTS is confirmed
     * again; onGranted then passes it to readContacts. It stays null until a phone pick returns
     * RESULT_OK.
     */
    private Intent mIntent;
    /**
     * The two request codes let onActivityResult tell a phone address-book pick from an enterprise
     * contact-book pick.
     */
    private static final int REQ_SELECT_FROM_CONTACT_PHONE = 1;
    private static final int REQ_SELECT_FROM_CONTACT_ENTERPRISE = 2;
    /**
     * Extra key used both for the passengers that start() passes in and for the confirmed
     * selection placed in the result intent.
     */
    public static final String SELECTED_ITEMS = "SELECTED_ITEMS";
    private TopBarLeftBackAndRightTextAdapter mtopBarAdapter;
    /**
     * When true, the manual dialog marks the position field with a star and requires it. Confirm
     * also refuses any selected passenger whose position name is empty.
     */
    private boolean isDutyNeed;
    /**
     * Full candidate list and the same instance the adapter is built with. Search hands the
     * adapter a filtered copy, but this list stays complete, and confirm reads from it.
     */
    List<ContactItem> mHistoryItems = new ArrayList<>();
    ContactItemDao mContactItemDao;

    /**
     * Phone numbers whose box is ticked in the input dialog. initObjects replaces this initial
     * list with the "setContactList" extra, so callers must pass a non-null list because the
     * dialog and the delete handler iterate it.
     */
    ArrayList<String> mSetContactList =new ArrayList<>();

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_enterprise_contact_choose_passenger;
    }

    @Override
    protected void findViews() {
        mSearchBox = (EditText) findViewById(R.id.choose_address_edt_search_input);
        mSearchBoxClear = (ImageView) findViewById(R.id.choose_address_iv_clear);
        mButtonSelectFromPhone = (Button) findViewById(R.id.select_from_phone_btn);
        mButtonSelectFromEnterprise = (Button) findViewById(R.id.select_form_enterprise_btn);
        mButtonSelectFromHandInput = (Button) findViewById(R.id.select_from_hand_input_btn);
        mContactHistoryListView = (RecyclerView) findViewById(R.id.contact_history_list_view);
        mButtonSure = (Button) findViewById(R.id.choose_contact_btn_sure);
        mButtonCancel = (Button) findViewById(R.id.choose_contact_btn_cancel);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        // Unchecked cast of the serializable extra written by start(); getSerializableExtra gives
        // null when the key is absent.
        mSetContactList = (ArrayList<String>) getIntent().getSerializableExtra("setContactList");
        // The adapter is built here and reads mSetContactList, so the extra must be read on the
        // line before.
        initContactHistoryListView();
        mtopBarAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mtopBarAdapter.setRightTextStr(getResources().getString(R.string.btn_cancel));

        mContactItemDao = GreenDaoManager.getInstance().getSession().getContactItemDao();
        // Asks for READ_CONTACTS up front with no callback. The phone-pick path asks again later
        // with its own callback in openContacts and with this activity as callback in
        // onActivityResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestPermission(null, Manifest.permission.READ_CONTACTS);
            }
        });
    }

    @Override
    protected void initData() {
        setTitle(getResources().getString(R.string.enterprise_contact_title_choose));
        mTopbarView.setAdapter(mtopBarAdapter);
        // Clears the DAO's cache of loaded entities, so loadAll builds fresh objects from the
        // database rather than returning instances whose selected flag an earlier screen may have
        // changed.
        mContactItemDao.detachAll();
        mHistoryItems.addAll(mContactItemDao.loadAll());
        ArrayList<ContactItem> checkedItem = getIntent().getParcelableArrayListExtra(SELECTED_ITEMS);
        isDutyNeed = getIntent().getBooleanExtra("isDutyNeed", false);

        // Indexes the incoming selection by phone, so two passed-in items with the same phone
        // collapse to the later one.
        Map<String, ContactItem> checkedMap = new HashMap<>();
        if (checkedItem != null && checkedItem.size() > 0) {
            for (ContactItem item : checkedItem) {
                checkedMap.put(item.getPhone(), item);
            }
        }

        //保存本地所有待选乘客 根据hashmap去重
        Map<String, ContactItem> allMap = new HashMap<>();

        // Example: the history holds phones A and B, and the caller passes B and C. B is found in
        // allMap and marked selected, while C is marked selected, inserted into the DAO and
        // appended, giving A, B*, C*.
        if (mHistoryItems != null && mHistoryItems.size() > 0) {
            for (ContactItem item : mHistoryItems) {
                allMap.put(item.getPhone(), item);
                if (checkedMap.containsKey(item.getPhone())) {
                    item.setSelected(true);
                }
            }
            if (checkedItem != null && checkedItem.size() > 0) {
                for (ContactItem item : checkedItem) {
                    // Only phones missing from the stored history are inserted. If insert throws,
                    // the item is silently skipped and not added to the list, because add comes
                    // after insert inside the try.
                    if (!allMap.containsKey(item.getPhone())) {
                        try {
                            item.setSelected(true);
                            mContactItemDao.insert(item);
                            mHistoryItems.add(item);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } else {
            // With an empty history allMap stays empty, so every passed-in item is inserted and
            // appended as selected.
            if (checkedItem != null && checkedItem.size() > 0) {
                for (ContactItem item : checkedItem) {
                    if (!allMap.containsKey(item.getPhone())) {
                        try {
                            item.setSelected(true);
                            mContactItemDao.insert(item);
                            mHistoryItems.add(item);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        //重新排序，使得已经选中的联系人显示在上面
        Collections.sort(mHistoryItems, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                ContactItem user1 = (ContactItem) lhs;
                ContactItem user2 = (ContactItem) rhs;
                return compareSelected(user1, user2);
            }

            public int compareSelected(ContactItem u1, ContactItem u2) {
                // Returns -1 when only the left item is selected and 1 when only the right one is,
                // so selected entries move ahead and equal flags keep their order.
                return u1.isSelected() == u2.isSelected() ? 0 : u1.isSelected() ? -1 : 1;
            }
        });
        mContactHistoryAdapter.setNewData(mHistoryItems);
    }

    @Override
    protected void setListener() {
        mButtonSelectFromPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContacts();
            }
        });
        mButtonSelectFromEnterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the enterprise contact book. Its result comes back under
                // REQ_SELECT_FROM_CONTACT_ENTERPRISE with a ContactItem under "RESULT".
                ActivityLauncher.launch(ChoosePassengerActivity.this, ContactBookActivity.class, false, null,
                        REQ_SELECT_FROM_CONTACT_ENTERPRISE);
            }
        });
        mButtonSelectFromHandInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null name, phone and job number open the dialog with empty fields for a new
                // passenger.
                createInputContactDialog(ChoosePassengerActivity.this, R.string.btn_cancel, R.string.btn_sure, null, null,null).show();
            }
        });
        mSearchBoxClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchBox.setText("");
                // Puts the full history back into the adapter after a search had replaced it with
                // a filtered list.
                mContactHistoryAdapter.setNewData(mHistoryItems);
                mSearchBoxClear.setVisibility(View.INVISIBLE);
            }
        });
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. A name must start with the query,
                // but a phone only needs to contain it. For example, "138" matches phone
                // 13812345678, and "张" matches name 张三 but not 李张. An empty query leaves the
                // current list as it is but still hides the keyboard and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = ChoosePassengerActivity.this.mSearchBox.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        List<ContactItem> resultcontacts = new ArrayList<ContactItem>();
                        for (ContactItem item : mHistoryItems) {
                            if ((item.getName() != null && item.getName().startsWith(query))
                                    || (item.getPhone() != null && item.getPhone().contains(query))) {
                                resultcontacts.add(item);
                            }
                        }
                        mContactHistoryAdapter.setNewData(resultcontacts);
                        mSearchBoxClear.setVisibility(View.VISIBLE);
                    }
                    KeyboardUtil.hideSoftInput(ChoosePassengerActivity.this);
                    return true;
                }
                return false;
            }
        });
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-bar right text was set to the cancel string in initObjects; this path
                // reports RESULT_CANCELED explicitly.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        mButtonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ArrayList<ContactItem> selectedItems = new ArrayList<>();
                // Reads the full history, so selected items hidden by a search are still returned.
                for (ContactItem item : mHistoryItems) {
                    if (item.isSelected()) {
                        selectedItems.add(item);
                    }
                }
                // With nothing selected, a toast is shown and the screen stays open with no result
                // set.
                if (selectedItems.size() == 0) {
                    ToastUtil.showCenter(ChoosePassengerActivity.this, "请至少选择1位乘客");
                    return;
                }
                // Every selected item is checked before anything is returned, so the first one
                // missing a position name blocks the whole confirm.
                for (ContactItem item : selectedItems) {
                    if (isDutyNeed && TextUtils.isEmpty(item.getPostionName())) {
                        ToastUtil.showCenter(ChoosePassengerActivity.this, getResources().getString(R.string.enterprise_contact_hint_job));
                        return;
                    }
                }

                bundle.putParcelableArrayList(SELECTED_ITEMS, selectedItems);
                // Returned under "mSetContactList", a different key from the "setContactList" key
                // that initObjects reads.
                bundle.putSerializable("mSetContactList",mSetContactList);
                intent.putExtras(bundle);
                ToastUtil.showCenter(ChoosePassengerActivity.this, String.format("选择%d位乘客", selectedItems.size()));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, unlike the top-bar cancel.
                ChoosePassengerActivity.this.finish();
            }
        });
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean isLauncherChanged) {
        super.onActivityResult(requestCode, resultCode, data, isLauncherChanged);
        // Both request codes are handled only on RESULT_OK, so a cancelled picker leaves the list
        // untouched.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQ_SELECT_FROM_CONTACT_PHONE) {
                // Rather than reading the contact here, the intent is kept and READ_CONTACTS is
                // requested with this activity as callback. onGranted then calls readContacts, and
                // this branch alone returns true.
                mIntent = data;
                requestPermission(this, Manifest.permission.READ_CONTACTS);
                return true;
            } else if (requestCode == REQ_SELECT_FROM_CONTACT_ENTERPRISE) {
                // Expects the contact book to return a non-null intent carrying a ContactItem
                // under "RESULT". Only its name, phone and position name are copied into a new
                // selected entry.
                ContactItem contactItem = data.getParcelableExtra("RESULT");
                setContactResult(contactItem.getName(), contactItem.getPhone(), contactItem.getPostionName());
            }
        }
        return false;
    }

    @Override
    public void onBeforeGranted(boolean isFirstRequest, PermissionRequest request, String... needRequestPermissions) {

    }

    @Override
    public void onGranted(String... needRequestPermissions) {
        // readContacts returns without work while mIntent is still null, so a grant before any
        // phone pick has no effect here.
        readContacts(mIntent);
    }

    @Override
    public void onRefuse(String... needRequestPermissions) {
        // Shown when READ_CONTACTS is refused after a phone pick; the picked contact is then not
        // read.
        showToast(R.string.paxselector_contact_permission_is_not_open);
    }

    private void initContactHistoryListView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mContactHistoryListView.setLayoutManager(layoutManager);
        // The row list keeps a fixed size, so adapter changes do not trigger a re-measure of the
        // RecyclerView itself.
        mContactHistoryListView.setHasFixedSize(true);
        // The adapter shares mHistoryItems and mSetContactList. Tapping a row reopens the input
        // dialog filled with that row's name, phone and position name.
        mContactHistoryAdapter = new ContactAdapter(mHistoryItems,mSetContactList, new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, String phone, String jobNumber) {
                createInputContactDialog(ChoosePassengerActivity.this, R.string.btn_cancel, R.string.btn_sure, name, phone,jobNumber).show();
            }
        });
        mContactHistoryAdapter.bindToRecyclerView(mContactHistoryListView);
        mContactHistoryAdapter.setEmptyView(R.layout.fragment_contact_list_empty);
        // Child clicks drive onItemChildClick, which handles the row's delete view.
        mContactHistoryAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Copies the selection into an ArrayList because a Bundle stores parcelable lists only as
     * ArrayList, and a null selection becomes an empty list. The three keys must match those read
     * in initObjects and initData.
     */
    public static void start(Context activity, int requesetCode, List<ContactItem> selectedItems, boolean isDutyNeed,ArrayList<String> mSetContactList) {
        ArrayList<ContactItem> selectItemList = new ArrayList<>();
        if (selectedItems != null) {
            selectItemList.addAll(selectedItems);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(SELECTED_ITEMS, selectItemList);
        bundle.putBoolean("isDutyNeed", isDutyNeed);
        bundle.putSerializable("setContactList",mSetContactList);
        ActivityLauncher.launch(activity, ChoosePassengerActivity.class, false, bundle, requesetCode);
    }

    /**
     * 打开通讯录
     */
    private void openContacts() {
        // On the first request the system prompt proceeds directly. On later requests an
        // explanation dialog is shown, and its positive button calls openContacts again, so the
        // flow restarts from here.
        requestPermission(new PermissionCallback() {
            @Override
            public void onBeforeGranted(boolean isFirstRequest, PermissionRequest request, String... needRequestPermissions) {
                if (isFirstRequest) {
                    request.proceed();
                } else {
                    DialogHelper.showTitledDialog(getContext(), false, true, getString(R.string.paxselector_permission_exception),
                            3, getString(R.string.paxselector_permission_tips),
                            getString(R.string.paxselector_permission_positive_btn), getString(R.string.cancel),
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                    openContacts();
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
            public void onGranted(@Nullable String... needRequestPermission) {
                // Opens the system contact picker; the chosen contact URI comes back in
                // onActivityResult under REQ_SELECT_FROM_CONTACT_PHONE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                        REQ_SELECT_FROM_CONTACT_PHONE);
            }

            @Override
            public void onRefuse(@Nullable String... needRequestPermission) {
                showToast(getString(R.string.paxselector_contact_permission_is_not_open));
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    /**
     * 解析手机通讯录信息
     */
    private void readContacts(Intent data) {
        // Reads the name and _ID of the picked contact, then queries every phone row for that
        // contact id. Each number is normalised and collected; one number is applied at once,
        // while several open a chooser dialog.
        Cursor cursor = null;
        if (data != null) {
            // A set, so numbers that are equal after normalisation count once. For example, "138
            // 1234-5678" and "+8613812345678" both become 13812345678.
            final HashSet<String> phoneNumbers = new HashSet<>();
            try {
                // 获得联系人的ID号
                Uri uri = data.getData();
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (null == cursor) {
                    return;
                }
                // 获得DATA表中的名字
                if (cursor.moveToFirst()) {
                    final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    // 条件为联系人ID
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
                    // 获得DATA表中的电话号码，条件为联系人ID,因为手机号码可能会有多个
                    Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{String.valueOf(contactId)}, null);

                    if (null != phone) {
                        while (phone.moveToNext()) {
                            String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Spaces and dashes are removed before the prefix check. A number
                            // starting with "+" never starts with "86", so the two prefix branches
                            // cannot both apply.
                            phoneNumber = phoneNumber.replaceAll(" ", "");
                            phoneNumber = phoneNumber.replaceAll("-", "");
                            if (phoneNumber.startsWith("86")) {
                                phoneNumber = phoneNumber.substring(2, phoneNumber.length());
                            } else if (phoneNumber.startsWith("+86")) {
                                phoneNumber = phoneNumber.substring(3, phoneNumber.length());
                            }
                            phoneNumbers.add(phoneNumber);
                        }
                    }
                    // The list is built from a HashSet, so the chooser's order does not follow the
                    // address book's order.
                    final ArrayList<String> phoneNumberList = new ArrayList<>(phoneNumbers);
                    if (phoneNumberList.size() == 1) {
                        String jobNumber = "";
                        // Scans the whole history and keeps the position name of the last entry
                        // with the same phone. When none matches, it stays an empty string.
                        for (ContactItem item : mHistoryItems) {
                            jobNumber = item.getPhone().equals(phoneNumberList.get(0)) ? item.getPostionName() : jobNumber;
                        }
                        setContactResult(name, phoneNumberList.get(0), jobNumber);
                    } else if (phoneNumberList.size() > 1) {
                        // The chooser's index selects from the same phoneNumberList, and the
                        // position name is looked up again for the chosen number.
                        DialogUtil.showChooseDialog(this, phoneNumberList, new DialogUtil.ItemChooseListener() {
                            @Override
                            public void onItemChoose(View view, int which, long id) {
                                String jobNumber = "";
                                for (ContactItem item : mHistoryItems) {
                                    jobNumber = item.getPhone().equals(phoneNumberList.get(which)) ? item.getPostionName() : jobNumber;
                                }
                                setContactResult(name, phoneNumberList.get(which), jobNumber);
                            }
                        }).show();
                    }
                    if (null != phone) {
                        phone.close();
                    }
                } else {
                    Logger.e(TAG, "cursor.moveToFirst()  false");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.paxselector_contact_permission_is_not_open);
            } finally {
                // The contact cursor is closed on every path, including the early checks and
                // exceptions inside the try.
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Builds a new selected entry and upserts it with insertOrReplace. Every history entry with
     * the same phone is then replaced in place, or the entry is appended when none matches. For
     * example, an unselected 13812345678 at index 2 becomes the new selected object at index 2. If
     * the DAO throws, the list is left as it was, but the adapter is still refreshed.
     */
    private void setContactResult(final String name, final String phone, String jobNumber) {
        mContactItemDao.queryBuilder().where(ContactItemDao.Properties.Phone.eq(phone)).list();
        ContactItem contactItem = new ContactItem();
        contactItem.setType("e");
        contactItem.setName(name);
        contactItem.setPhone(phone);
        contactItem.setPostionName(jobNumber);
        contactItem.setSelected(true);
        try {
            mContactItemDao.insertOrReplace(contactItem);
            boolean isexit = false;
            if (mHistoryItems != null && mHistoryItems.size() > 0) {
                for (int i = 0; i < mHistoryItems.size(); i++) {
                    if (mHistoryItems.get(i).getPhone().equals(phone)) {
                        isexit = true;
                        mHistoryItems.set(i, contactItem);
                    }
                }
            }
            if (!isexit) {
                mHistoryItems.add(contactItem);
            }

        } catch (Exception e) {

        }
        // Refreshes whatever list the adapter holds. While a search result is shown, that is the
        // filtered copy, not mHistoryItems.
        mContactHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.enterprise_contact_delete:
                // position indexes the adapter's current list, which is why the item is taken from
                // the adapter and removed from mHistoryItems by identity.
                ContactItem item = mContactHistoryAdapter.getItem(position);
                mContactHistoryAdapter.remove(position);
                // While a search is shown the adapter holds the filtered list, so the full history
                // drops the item too; confirm reads the full history.
                mHistoryItems.remove(item);
                // Deletes the row from local storage as well, so the entry does not come back on
                // the next loadAll.
                mContactItemDao.delete(item);

                // The iterator removes every copy of the deleted phone from mSetContactList, not
                // just the first.
                Iterator<String> iterator = mSetContactList.iterator();
                while (iterator.hasNext()) {
                    if(iterator.next().equals(item.getPhone())){
                        iterator.remove();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds, but does not show, the add/edit dialog. Name, phone and position name prefill it
     * when they are non-empty. On confirm it validates the fields, updates mSetContactList from
     * the checkbox and passes the entry to setContactResult.
     */
    private DialogUtil.PassengerDialog createInputContactDialog( @NonNull Context context, int cancelRes, int sureRes, String name, String phone, String jobNumber) {
        final DialogUtil.PassengerDialog mDialog = new DialogUtil.PassengerDialog(context, R.style.DialogCommonStyle, Gravity.CENTER);
        mDialog.setContentView(R.layout.dialog_input_contact);
        Button mRightBt = (Button) mDialog.findViewById(R.id.right_bt);
        Button mLeftBt = (Button) mDialog.findViewById(R.id.left_bt);
        TextView mTextJobStar = (TextView)mDialog.findViewById(R.id.text_job_star);
        final EditText txtName = (EditText) mDialog.findViewById(R.id.enterprise_contact_name);
        final EditText txtPhone = (EditText) mDialog.findViewById(R.id.enterprise_contact_phone);
        final EditText txtJobNumber = (EditText) mDialog.findViewById(R.id.enterprise_contact_job);
        LinearLayout layoutSetContact = (LinearLayout)mDialog.findViewById(R.id.layout_set_contact);
        final CheckBox mCheckSetContact = (CheckBox)mDialog.findViewById(R.id.check_set_contact);

        // The checkbox starts ticked when the phone is already in mSetContactList; a null phone
        // never matches.
        for (String s : mSetContactList) {
            if(s.equals(phone)){
                mCheckSetContact.setChecked(true);
            }
        }

        // Tapping anywhere on the row toggles the checkbox.
        layoutSetContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckSetContact.setChecked(!mCheckSetContact.isChecked());
            }
        });

        if (isDutyNeed) {
            mTextJobStar.setText("*");
        }
        if (!TextUtils.isEmpty(name)) {
            txtName.setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            txtPhone.setText(phone);
        }
        if (!TextUtils.isEmpty(jobNumber)) {
            txtJobNumber.setText(jobNumber);
        }
        // When the entry matches the logged-in user's name and user name, both fields are locked,
        // so only the position name can be edited.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && name.equals(LoginManager.getCurrentUser().getName()) && phone.equals(LoginManager.getCurrentUser().getUserName())) {
            txtName.setEnabled(false);
            txtPhone.setEnabled(false);
        }
        mRightBt.setText(sureRes);
        mLeftBt.setText(cancelRes);
        mDialog.setOkButton(mRightBt);
        mRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contactName = txtName.getText().toString();
                String contactPhone = txtPhone.getText().toString();
                String contactJobNumber = txtJobNumber.getText().toString();
                // Fields are checked in the order name, phone, position. The first empty one shows
                // a toast and keeps the dialog open.
                if (TextUtils.isEmpty(contactName)) {
                    ToastUtil.showCenter(ChoosePassengerActivity.this, getResources().getString(R.string.enterprise_contact_hint_name));
                } else if (TextUtils.isEmpty(contactPhone)) {
                    ToastUtil.showCenter(ChoosePassengerActivity.this, getResources().getString(R.string.enterprise_contact_hint_phone));
                } else if (isDutyNeed && TextUtils.isEmpty(contactJobNumber)) {
                    ToastUtil.showCenter(ChoosePassengerActivity.this, getResources().getString(R.string.enterprise_contact_hint_job));
                } else {
                    // Checking adds the phone only when it is not listed yet, so unchecking
                    // removes its single copy.
                    if(mCheckSetContact.isChecked()){
                        if (!mSetContactList.contains(contactPhone)) {
                            mSetContactList.add(contactPhone);
                        }
                    }else {
                        mSetContactList.remove(contactPhone);
                    }
                    // The adapter gets the updated phone list before setContactResult refreshes
                    // it, so the tick state is current on that refresh.
                    mContactHistoryAdapter.updateSetContact(mSetContactList);
                    setContactResult(contactName, contactPhone, contactJobNumber);
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setOtherButton(mLeftBt);
        mLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Back presses and outside touches are ignored, so only the two buttons close the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }
}
