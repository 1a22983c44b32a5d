/*
 * Builds the passenger's chat screen on top of the base chat activity by supplying its layout,
 * toolbar, refresh view, message list and adapter. It switches the bottom panel between typed
 * text, a hold-to-talk voice button, a quick-phrase panel and a two-item grid menu for sharing
 * location and calling the driver. The menu, the recording animation and the quick-phrase panel
 * live in ViewStubs that are inflated the first time they are shown, and the views they hold stay
 * null until then, so every show, hide and setter method checks for null first. Location actions
 * first ask for the coarse-location permission and then open a map screen or ask the presenter to
 * send a location-enter message. A text watcher swaps the more and send buttons, and a disabled
 * conversation turns off every leaf view in the bottom panel.
 */
package com.xuhao.android.imm.sdk;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.BaseMessageAdapter;
import com.xuhao.android.imm.adapter.MenuAdapter;
import com.xuhao.android.imm.adapter.PassengerMessageAdapter;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.bean.MenuItem;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.dialog.LocationDialogFragment;
import com.xuhao.android.imm.dialog.PassengerAddQuickWordFragment;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.listener.EnterShareLocationClickListener;
import com.xuhao.android.imm.listener.InputClickListener;
import com.xuhao.android.imm.listener.InputModeClickListener;
import com.xuhao.android.imm.listener.InputTouchListener;
import com.xuhao.android.imm.listener.LocationClickListener;
import com.xuhao.android.imm.listener.MoreClickListener;
import com.xuhao.android.imm.listener.QuickWordPanelListener;
import com.xuhao.android.imm.listener.ShareCancelClickListener;
import com.xuhao.android.imm.listener.ShareConfirmClickListener;
import com.xuhao.android.imm.listener.ToolbarBackClickListener;
import com.xuhao.android.imm.listener.ToolbarCallClickListener;
import com.xuhao.android.imm.listener.VoiceModeClickListener;
import com.xuhao.android.imm.manager.UserCache;
import com.xuhao.android.imm.url.UrlConfig;
import com.xuhao.android.imm.utils.EventTracker;
import com.xuhao.android.imm.utils.SpacesItemDecoration;
import com.xuhao.android.imm.utils.UserSettings;
import com.xuhao.android.imm.view.PassengerQuickWordManageView;

import java.util.ArrayList;
import java.util.List;

public class PassengerChatActivity extends BaseChatActivity {

    /**
     * Number of columns in the menu grid; the two items added in inflateMenuLayout fill half of
     * one row.
     */
    private static final int MENU_COUNT_EACH_LINE = 4;
    private ImageView mToolbarBack;
    private TextView mToolbarTitle;
    /**
     * Once a stub has inflated, its visibility reads VISIBLE, and the inflate methods use that as
     * their "already inflated" flag.
     */
    private ViewStub mBottomViewStub, mVoiceAnimViewStub, mQuickWordViewStub;
    private LinearLayout mBottomPanel;
    private PassengerQuickWordManageView mQuickWordLayout;
    private EditText mInputView;
    private RecyclerView mMenuRecyclerView;
    private MenuAdapter mMenuAdapter;
    private TextView mVoiceView, mDisableView, mCurrentShareUser;
    private ImageView mInputModeButton, mVoiceModeButton, mQuickButton, mSendButton, mMoreButton, mEnterShareLocation;
    private TextView mShareCancelButton, mShareConfirmButton;
    private LinearLayout mShareLocationTipConfirm;
    private RelativeLayout mShareLocationTip;
    protected LocationDialogFragment mLocationDialog;
    /**
     * Stored by setNeedShowMenu and returned by isNeedShowMenu; nothing else in this class reads
     * it.
     */
    private boolean isNeedShowMenu;
    /**
     * These three views stay null until the voice animation stub inflates, and until then
     * setVoiceHint and setVoiceAnimImage do nothing.
     */
    private RelativeLayout mVoiceAnimLayout;
    private ImageView mVoiceAnimView;
    private TextView mVoiceHintView;

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.im_activity_passenger_chat;
    }

    @Override
    public int getToolBarResId() {
        return R.id.toolbar;
    }

    @Override
    public int getRefreshViewResId() {
        return R.id.refreshLayout;
    }

    public View getLoadingView() {
        // Inflates a new view with no parent on every call, so each caller gets its own instance.
        return LayoutInflater.from(this).inflate(R.layout.im_loading_layout, null);
    }

    @Override
    public int getMessageViewResId() {
        return R.id.chat_msg_view;
    }

    @Override
    public BaseMessageAdapter getMessageAdapter() {
        return new PassengerMessageAdapter(getPresenter());
    }

    @Override
    protected void findViews() {
        mToolbarBack = (ImageView) findViewById(R.id.toolbar_back);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mBottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);
        mVoiceAnimViewStub = (ViewStub) findViewById(R.id.voice_anim_viewstub);
        mBottomViewStub = (ViewStub) findViewById(R.id.bottom_viewstub);
        mQuickWordViewStub = (ViewStub) findViewById(R.id.quick_viewstub);
        mInputView = (EditText) findViewById(R.id.input_view);
        mVoiceView = (TextView) findViewById(R.id.voice_view);
        mDisableView = (TextView) findViewById(R.id.disable_view);
        mInputModeButton = (ImageView) findViewById(R.id.input_mode_button);
        mVoiceModeButton = (ImageView) findViewById(R.id.voice_mode_button);
        mQuickButton = (ImageView) findViewById(R.id.quick_button);
        mSendButton = (ImageView) findViewById(R.id.send_button);
        mMoreButton = (ImageView) findViewById(R.id.more_button);
        mEnterShareLocation = (ImageView) findViewById(R.id.enter_share_location);
        mShareLocationTip = (RelativeLayout) findViewById(R.id.share_location_tip);
        mShareLocationTipConfirm = (LinearLayout) findViewById(R.id.share_location_tip_confirm);
        mShareConfirmButton = (TextView) findViewById(R.id.share_confirm_button);
        mShareCancelButton = (TextView) findViewById(R.id.share_cancel_button);
        mCurrentShareUser = (TextView) findViewById(R.id.current_share_user);
        // Text mode is the starting mode, so the button that switches back to text starts hidden.
        hideInputModeButton();
        // Needs mBottomPanel, which is found above. If mConversation is null, the panel is left as
        // the layout defines it.
        setBottomPanelEnable(mConversation);
    }

    @Override
    protected void initObjects() {
        // With no conversation, neither the title nor the quick panel is set. A disabled
        // conversation still gets its title, but its quick panel is not inflated, so no quick-word
        // list is requested either.
        if (mConversation != null) {
            mToolbarTitle.setText(mConversation.getDriverName());
            if (!mConversation.isDisable()) {
                showQuickLayout();
            }
        }
    }

    @Override
    protected void setListener() {
        mToolbarBack.setOnClickListener(new ToolbarBackClickListener(this));
        mVoiceModeButton.setOnClickListener(new VoiceModeClickListener(this));
        mInputModeButton.setOnClickListener(new InputModeClickListener(this));
        mEnterShareLocation.setOnClickListener(new EnterShareLocationClickListener(this));
        mShareCancelButton.setOnClickListener(new ShareCancelClickListener(this));
        mShareConfirmButton.setOnClickListener(new ShareConfirmClickListener(this));
        mMoreButton.setOnClickListener(new MoreClickListener(this));
        mInputView.setOnTouchListener(new InputTouchListener(this));
        mInputView.setOnClickListener(new InputClickListener(this));
        // The watcher and the two click listeners below are field initialisers, so they already
        // exist when setListener runs.
        mInputView.addTextChangedListener(mTextChangedListener);
        mVoiceView.setOnTouchListener(getVoiceTouchListener());
        mSendButton.setOnClickListener(mSendClickListener);
        mQuickButton.setOnClickListener(mQuickClickLisner);
    }

    @Nullable
    private String getInputText() {
        // Trimmed, so input of only spaces gives "" and counts as empty for sending. Null only
        // when the input view was never found.
        return mInputView == null ? null : mInputView.getText().toString().trim();
    }

    public void showVoiceAnimLayout() {
        inflateVoiceAnimLayout();
        if (mVoiceAnimLayout != null) {
            mVoiceAnimLayout.setVisibility(View.VISIBLE);
        }
    }

    private void inflateVoiceAnimLayout() {
        // After the first inflate the stub reports VISIBLE, so this block and its lookups run only
        // once.
        if (mVoiceAnimViewStub.getVisibility() != View.VISIBLE) {
            mVoiceAnimViewStub.setVisibility(View.VISIBLE);
            // These ids come from the inflated layout, so they can only be found after the stub
            // has been made visible.
            mVoiceAnimLayout = (RelativeLayout) findViewById(R.id.voice_anim_layout);
            mVoiceAnimView = (ImageView) findViewById(R.id.voice_anim_image);
            mVoiceHintView = (TextView) findViewById(R.id.voice_hint);
        }
    }

    public void hideVoiceAnimLayout() {
        if (mVoiceAnimLayout != null) {
            mVoiceAnimLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVoiceHint(int resId) {
        if (mVoiceHintView != null) {
            mVoiceHintView.setText(getString(resId));
        }
    }

    @Override
    public void setVoiceAnimImage(int resId) {
        if (mVoiceAnimView != null) {
            mVoiceAnimView.setImageResource(resId);
        }
    }

    @Override
    public boolean isMenuShown() {
        // isShown is true only when the view and all its ancestors are visible, so a hidden parent
        // makes this false even when the RecyclerView itself is VISIBLE.
        return mMenuRecyclerView == null ? false : mMenuRecyclerView.isShown();
    }

    @Override
    public boolean isQuickLayoutShown() {
        return mQuickWordLayout == null ? false : mQuickWordLayout.isShown();
    }

    @Override
    public void showMenu() {
        inflateMenuLayout();
        if (mMenuRecyclerView != null) {
            mMenuRecyclerView.setVisibility(View.VISIBLE);
            shouldShowLastMessage();
        }
    }

    private void inflateMenuLayout() {
        if (mBottomViewStub.getVisibility() != View.VISIBLE) {
            mBottomViewStub.setVisibility(View.VISIBLE);
            mMenuRecyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
            if (mMenuAdapter == null) {
                // The menu holds two entries in this order: share location, then call driver, each
                // with its own click listener.
                List<MenuItem> list = new ArrayList<MenuItem>();
                list.add(new MenuItem(R.drawable.im_passenger_location_icon, R.string.im_share_location, new LocationClickListener(this)));
                list.add(new MenuItem(R.drawable.im_call, R.string.im_call_driver, new ToolbarCallClickListener(this)));
                mMenuAdapter = new MenuAdapter(this, list);
                mMenuRecyclerView.setAdapter(mMenuAdapter);
                mMenuRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), MENU_COUNT_EACH_LINE));
                // Spacing between grid cells comes from a dimension resource and is converted to
                // pixels here.
                mMenuRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.im_bottom_input_cursor_size)));
            }
        }
    }

    public void showQuickLayout() {
        inflateQuickLayout();
        if (mQuickWordLayout != null) {
            // The soft keyboard is closed so that it does not stay open over the quick panel.
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            mQuickWordLayout.setVisibility(View.VISIBLE);
            // The quick panel belongs with text mode, so showing it also leaves voice mode through
            // showInputView.
            showInputView();
        }
    }

    @Override
    public void loadQuickLayout(List<QuickWordBean> quickWordDatas) {
        // A list that arrives while the quick panel field is still null is dropped.
        if (mQuickWordLayout != null) {
            mQuickWordLayout.bindData(quickWordDatas);
        }
    }

    private void inflateQuickLayout() {
        if (mQuickWordViewStub.getVisibility() != View.VISIBLE) {
            // The list is requested only once, on first inflate; later refreshes go through
            // onAddQuickWordComplete. The result of getConversation() is used directly, so it has
            // to be non-null here.
            mPresenter.loadQuickWordList(UserSettings.getUserID(), Identity.PASSENGER, getConversation().getServeType(), getAppVersion());//拉取快捷短语
            mQuickWordViewStub.setVisibility(View.VISIBLE);
            mQuickWordLayout = (PassengerQuickWordManageView) findViewById(R.id.quick_word_manageview);
            // The panel's listener gets both this activity and the presenter.
            mQuickWordLayout.setListner(new QuickWordPanelListener(this, mPresenter));
        }
    }


    @Override
    public void hideMenu() {
        if (mMenuRecyclerView != null) {
            mMenuRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isNeedShowMenu() {
        return isNeedShowMenu;
    }

    @Override
    public void hideQuickLayout() {
        if (mQuickWordLayout != null) {
            mQuickWordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNeedShowMenu(boolean isNeedShow) {
        this.isNeedShowMenu = isNeedShow;
    }

    @Override
    public void showInputView() {
        // Enters text mode only when input is not already shown: it hides the switch-to-text
        // button and the voice view and shows the switch-to-voice button.
        if (mInputView != null && !isInputViewShown()) {
            hideInputModeButton();
            hideVoiceView();
            showVoiceModeButton();
            mInputView.setVisibility(View.VISIBLE);
        }
    }

    public void hideInputView() {
        if (mInputView != null && isInputViewShown()) {
            mInputView.setVisibility(View.GONE);
        }
    }

    public boolean isInputViewShown() {
        return mInputView == null ? false : mInputView.isShown();
    }

    public void setVoiceView(String text) {
        if (mVoiceView != null) {
            mVoiceView.setText(text);
        }
    }

    @Override
    public void showVoiceView() {
        // The reverse of showInputView. It also closes the quick panel, the soft keyboard and the
        // menu, so only the hold-to-talk button stays in the panel.
        if (mVoiceView != null && !isVoiceViewShown()) {
            hideVoiceModeButton();
            hideInputView();
            hideQuickLayout();
            showInputModeButton();
            mVoiceView.setVisibility(View.VISIBLE);
            hideSoftKeyboard();
            hideMenu();
        }
    }

    public void hideVoiceView() {
        if (mVoiceView != null && isVoiceViewShown()) {
            mVoiceView.setVisibility(View.GONE);
        }
    }

    public boolean isVoiceViewShown() {
        return mVoiceView == null ? false : mVoiceView.isShown();
    }

    private void showVoiceModeButton() {
        if (mVoiceModeButton != null) {
            mVoiceModeButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideVoiceModeButton() {
        if (mVoiceModeButton != null) {
            mVoiceModeButton.setVisibility(View.GONE);
        }
    }

    private void showInputModeButton() {
        if (mInputModeButton != null) {
            mInputModeButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideInputModeButton() {
        if (mInputModeButton != null) {
            mInputModeButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void showLocationDialog() {
        // One dialog instance is reused for later calls; show is called each time with an empty
        // tag.
        if (mLocationDialog == null) {
            mLocationDialog = new LocationDialogFragment();
        }
        mLocationDialog.show(getSupportFragmentManager(), "");
    }

    public void hideLocationDialog() {
        if (mLocationDialog != null && mLocationDialog.isShowing()) {
            mLocationDialog.dismiss();
        }
    }

    /**
     * 打开地图
     */
    public void openMap() {
        // Logged before the permission request, so the tap is counted whether or not location is
        // granted.
        EventTracker.clickEvent(Identity.PASSENGER, 227);
        requestPermission(new PermissionCallback() {
            @Override
            public void onBeforeGranted(boolean rationale, PermissionRequest request, String... permission) {
                // The request goes on at once whatever the rationale flag is, with no explanation
                // shown first.
                request.proceed();
            }

            @Override
            public void onGranted(@Nullable String... permission) {
                // Uses the same request code as openMap(LocationInfo), so a result handler cannot
                // tell the two map screens apart by code alone.
                ActivityLauncher.start(PassengerChatActivity.this, MapActivity.class, false, null, 10087);
                // The location dialog closes only after the permission is granted; if it is
                // refused, the dialog stays open and a toast is shown.
                hideLocationDialog();
            }

            @Override
            public void onRefuse(@Nullable String... permission) {
                showToast(R.string.im_get_permission_fail);
            }
        },  Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void openMap(LocationInfo location) {
        // location is read later inside the callback, so the parameter must stay unassigned in
        // this method (effectively final).
        requestPermission(new PermissionCallback() {
            @Override
            public void onBeforeGranted(boolean rationale, PermissionRequest request, String... permission) {
                request.proceed();
            }

            @Override
            public void onGranted(@Nullable String... permission) {
                Bundle bundle = new Bundle();
                // Passed under the UrlConfig.mapLocationDir key. Unlike openMap(), this path does
                // not dismiss the location dialog.
                bundle.putParcelable(UrlConfig.mapLocationDir, location);
                ActivityLauncher.start(PassengerChatActivity.this, MapLocationActivity.class, false, bundle, 10087);
            }

            @Override
            public void onRefuse(@Nullable String... permission) {
                showToast(R.string.im_get_permission_fail);
            }
        },  Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void showAddQuickDialog() {
        Bundle bundle = new Bundle();
        // The fragment gets the current conversation under the key "conversation" and reports back
        // through onAddQuickWordComplete, which reloads the list.
        bundle.putParcelable("conversation", mConversation);
        PassengerAddQuickWordFragment addQuickWordFragment = new PassengerAddQuickWordFragment();
        addQuickWordFragment.setOnAddQuickWordCompleted(this);
        addQuickWordFragment.setArguments(bundle);
        addQuickWordFragment.show(getSupportFragmentManager(), "passager");
    }

    @Override
    public void deleteQuickWords(List<QuickWordBean> list) {
        if (mQuickWordLayout != null) {
            mQuickWordLayout.removeData(list);
        }
    }

    /**
     * 获取定位权限后发送进入位置共享消息
     */
    @Override
    public void openLocation() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onBeforeGranted(boolean rationale, PermissionRequest request, String... permission) {
                request.proceed();
            }

            @Override
            public void onGranted(@Nullable String... permission) {
                // Runs only after the permission is granted; the dialog is then closed, while a
                // refusal leaves it open and shows a toast.
                mPresenter.sendLocationEnterMessage();
                hideLocationDialog();
            }

            @Override
            public void onRefuse(@Nullable String... permission) {
                showToast(R.string.im_get_permission_fail);
            }
        },  Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void showShareTips() {
        // With no cached user, no tip is shown at all.
        UserBean userBean = UserCache.getInstance().getUser();
        if (userBean != null) {
            // If the stored phone number matches the cached user's, the local user is the sharer;
            // otherwise the tip says the driver is sharing. UserSettings.getUserTel() is
            // dereferenced directly.
            if (UserSettings.getUserTel().equals(userBean.getUserTel())) {
                mCurrentShareUser.setText(getString(R.string.im_you_share_location));
            } else {
                mCurrentShareUser.setText(getString(R.string.im_driver_share_location));
            }
            if (mShareLocationTip != null) {
                mShareLocationTip.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void showShareTipsConfirm() {
        // Swaps the plain tip for the confirm bar, so these methods never leave both visible.
        if (mShareLocationTip != null) {
            mShareLocationTip.setVisibility(View.GONE);
        }
        if (mShareLocationTipConfirm != null) {
            mShareLocationTipConfirm.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void hideShareTips() {
        if (mShareLocationTip != null) {
            mShareLocationTip.setVisibility(View.GONE);
        }
        if (mShareLocationTipConfirm != null) {
            mShareLocationTipConfirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecordView() {
        // The order matters: the overlay is inflated in showVoiceAnimLayout before the hint and
        // image are set, because those setters do nothing while their views are null.
        mVoiceView.setPressed(true);
        // Holds a wake lock for the length of the recording; hideRecordView releases it.
        getWakeLock().acquire();
        showVoiceAnimLayout();
        setVoiceHint(R.string.im_move_up_to_cancel);
        setVoiceAnimImage(R.drawable.im_record_voice);
        setVoiceView(getString(R.string.im_passenger_release_to_send));
    }

    @Override
    public void hideRecordView() {
        removeStartRecordMessage();
        mVoiceView.setPressed(false);
        hideVoiceAnimLayout();
        // Guarded because releasing a wake lock that is not held throws.
        if (getWakeLock().isHeld()) {
            getWakeLock().release();
        }
        setVoiceView(getString(R.string.im_passenger_press_to_speak));
    }

    /**
     * After each edit, non-blank text shows send and hides more, and blank text does the reverse;
     * for example "  " trims to length 0, so the more button returns.
     */
    private TextWatcher mTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                if (s.toString().trim().length() > 0) {
                    hideMoreButton();
                    showSendButton();
                } else {
                    hideSendButton();
                    showMoreButton();
                }
            }
        }
    };

    private void showMoreButton() {
        if (mMoreButton != null) {
            mMoreButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideMoreButton() {
        if (mMoreButton != null) {
            mMoreButton.setVisibility(View.GONE);
        }
    }

    private void showSendButton() {
        if (mSendButton != null) {
            mSendButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideSendButton() {
        if (mSendButton != null) {
            mSendButton.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.clickEvent(Identity.PASSENGER, 271);
            // Blank or all-space input shows a toast and sends nothing.
            if (TextUtils.isEmpty(getInputText())) {
                showToast(R.string.im_content_empty);
            } else {
                mPresenter.sendTextMessage(getInputText());
                // Clearing the field fires the watcher above, which hides send and brings back the
                // more button.
                mInputView.setText("");
            }
        }
    };

    @Override
    public void setBottomPanelEnable(Conversation conversation) {
        // A null conversation leaves the panel unchanged.
        if (conversation != null) {
            if (conversation.isDisable()) {
                showDisableView();
            } else {
                hideDisableView();
            }
            // Disabled conversations disable every leaf view in the bottom panel; enabled ones
            // re-enable them.
            setBottomPanelEnable(mBottomPanel, !conversation.isDisable());
        }
    }

    private void showDisableView() {
        if (mDisableView != null) {
            // Input is hidden first so the disabled notice takes its place.
            hideInputView();
            mDisableView.setVisibility(View.VISIBLE);
        }
    }

    private void hideDisableView() {
        if (mDisableView != null) {
            mDisableView.setVisibility(View.GONE);
            // Re-enabling always returns to text mode, because showInputView also hides the voice
            // view.
            showInputView();
        }
    }

    @Override
    public void setPanelEnable(boolean enable) {
        if (enable) {
            hideDisableView();
        } else {
            showDisableView();
        }
        setBottomPanelEnable(mBottomPanel, enable);
    }

    /**
     * Recurses into nested groups and sets the enabled state only on leaf views. For a panel
     * holding a LinearLayout with an EditText and an ImageView, both leaves change but the
     * LinearLayout does not.
     */
    private void setBottomPanelEnable(ViewGroup viewGroup, boolean enable) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view != null) {
                if (view instanceof ViewGroup) {
                    setBottomPanelEnable((ViewGroup) view, enable);
                } else {
                    view.setEnabled(enable);
                }
            }
        }
    }


    private View.OnClickListener mQuickClickLisner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu is always closed first, and the tap then toggles the quick panel.
            hideMenu();
            if (isQuickLayoutShown()) {
                hideQuickLayout();
            } else {
                showQuickLayout();
                // On opening, the list is scrolled to its last message after a delay, giving the
                // panel time to lay out.
                showLastMessageDelated(SHOW_DELAY_MILLILS);
            }
        }
    };

    @Override
    public void onAddQuickWordComplete() {
        if (mPresenter != null) {
            // Reloads the quick-word list after a phrase is added; this runs only when a presenter
            // exists.
            mPresenter.loadQuickWordList(UserSettings.getUserID(), Identity.PASSENGER, getConversation().getServeType(), getAppVersion());
        }
    }
}
