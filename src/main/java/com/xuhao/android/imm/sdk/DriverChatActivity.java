/*
 * Runs the driver's side of a chat screen on top of BaseChatActivity, which receives the layout
 * and view ids and calls back into the view methods here. The bottom panel switches between a text
 * input and a press-to-talk voice view, and only one is visible at a time. The voice animation,
 * the menu grid and the quick-word panel each come from a ViewStub that is inflated on first use.
 * Location actions first request coarse location permission. The conversation's disabled flag
 * drives the call button, a disabled notice and the enabled state of every control in the bottom
 * panel. setListener dereferences the views that findViews looks up, so findViews must run first.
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

import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.DriverMessageAdapter;
import com.xuhao.android.imm.adapter.MenuAdapter;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.bean.MenuItem;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.dialog.DriverAddQuickWordFragment;
import com.xuhao.android.imm.dialog.LocationDialogFragment;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.listener.DriverQuickWordListener;
import com.xuhao.android.imm.listener.EnterShareLocationClickListener;
import com.xuhao.android.imm.listener.InputClickListener;
import com.xuhao.android.imm.listener.InputModeClickListener;
import com.xuhao.android.imm.listener.InputTouchListener;
import com.xuhao.android.imm.listener.MoreClickListener;
import com.xuhao.android.imm.listener.ShareCancelClickListener;
import com.xuhao.android.imm.listener.ShareConfirmClickListener;
import com.xuhao.android.imm.listener.ToolbarBackClickListener;
import com.xuhao.android.imm.listener.ToolbarCallClickListener;
import com.xuhao.android.imm.listener.VoiceModeClickListener;
import com.xuhao.android.imm.manager.UserCache;
import com.xuhao.android.imm.url.UrlConfig;
import com.xuhao.android.imm.utils.SpacesItemDecoration;
import com.xuhao.android.imm.utils.EventTracker;
import com.xuhao.android.imm.utils.PhoneUtils;
import com.xuhao.android.imm.utils.UserSettings;
import com.xuhao.android.imm.view.DriverQuickWordManageView;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：司机版聊天页面
 */
public class DriverChatActivity extends BaseChatActivity {
    /**
     * View references set in findViews; those held only inside a stub's layout stay null until
     * that stub is inflated.
     */
    private ImageView mToolbarBack;
    private ImageView mToolbarCall;
    private TextView mToolbarTitle;
    private LinearLayout mBottomPanel;
    /**
     * Each stub is inflated at most once, guarded by its own visibility becoming VISIBLE.
     */
    private ViewStub mVoiceAnimViewStub, mBottomViewStub, mQuickWordViewStub;
    /**
     * The voice animation fields are filled only by inflateVoiceAnimLayout, so anything reading
     * them checks for null first.
     */
    private RelativeLayout mVoiceAnimLayout;
    private ImageView mVoiceAnimView;
    private TextView mVoiceHintView;
    protected LocationDialogFragment mLocationDialog;
    private DriverQuickWordManageView mQuickWordLayout;

    private EditText mInputView;
    private TextView mVoiceView;
    private TextView mDisableView;
    private ImageView mInputModeButton, mVoiceModeButton, mQuickButton, mSendButton, mMoreButton, mEnterShareLocation;

    private RelativeLayout mShareLocationTip;
    private LinearLayout mShareLocationTipConfirm;
    private TextView mShareConfirmButton, mShareCancelButton, mCurrentShareUser;

    private RecyclerView mMenuRecyclerView;
    private MenuAdapter mMenuAdapter;

    /**
     * Plain flag that only the accessor pair below reads or writes.
     */
    private boolean isNeedShowMenu;
    /**
     * Column count for the menu's GridLayoutManager, so four items fill one row.
     */
    private static final int MENU_COUNT_EACH_LINE = 4;

    /**
     * Tracks the input text so that the more button and the send button reflect whether there is
     * anything to send.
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
                // Trimming means whitespace-only text counts as empty; for example "  " has
                // trimmed length 0 and takes the else branch.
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


    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.im_activity_driver_chat;
    }

    @Override
    public int getToolBarResId() {
        return R.id.toolbar;
    }

    @Override
    public int getRefreshViewResId() {
        return R.id.refreshLayout;
    }

    /**
     * Inflates a fresh loading view on every call, with no parent attached.
     */
    public View getLoadingView() {
        return LayoutInflater.from(this).inflate(R.layout.im_loading_layout, null);
    }

    @Override
    public int getMessageViewResId() {
        return R.id.chat_msg_view;
    }

    @Override
    public DriverMessageAdapter getMessageAdapter() {
        // Builds a new adapter on each call and passes it the base class presenter.
        return new DriverMessageAdapter(getPresenter());
    }

    @Override
    protected void findViews() {
        mToolbarBack = (ImageView) findViewById(R.id.toolbar_back);
        mToolbarCall = (ImageView) findViewById(R.id.toolbar_call);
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

        // Text input is the starting mode, so the button that switches back to text starts hidden.
        hideInputModeButton();
        // mConversation may still be null here, in which case the call returns at once and leaves
        // the panel as laid out.
        setBottomPanelEnable(mConversation);

    }

    @Override
    protected void initObjects() {
        if (mConversation != null) {
            // Only the last four digits of the other party's phone go into the title format
            // string.
            String phone = PhoneUtils.getLastFour(mConversation.getToTel());
            mToolbarTitle.setText(getString(R.string.im_passengerPhone, phone));
            // The quick-word panel opens by itself only when the conversation is not disabled.
            if (!mConversation.isDisable()) {
                showQuickLayout();
            }
        }
    }

    @Override
    protected void setListener() {
        mToolbarBack.setOnClickListener(new ToolbarBackClickListener(this));
        mToolbarCall.setOnClickListener(new ToolbarCallClickListener(this));
        mVoiceModeButton.setOnClickListener(new VoiceModeClickListener(this));
        mInputModeButton.setOnClickListener(new InputModeClickListener(this));
        mEnterShareLocation.setOnClickListener(new EnterShareLocationClickListener(this));
        mShareCancelButton.setOnClickListener(new ShareCancelClickListener(this));
        mShareConfirmButton.setOnClickListener(new ShareConfirmClickListener(this));
        mMoreButton.setOnClickListener(new MoreClickListener(this));
        // The input view gets a touch listener, a click listener and the text watcher, so tapping
        // it and typing are handled separately.
        mInputView.setOnTouchListener(new InputTouchListener(this));
        mInputView.setOnClickListener(new InputClickListener(this));
        mInputView.addTextChangedListener(mTextChangedListener);
        mVoiceView.setOnTouchListener(getVoiceTouchListener());
        mSendButton.setOnClickListener(mSendClickListener);
        mQuickButton.setOnClickListener(mQuickClickLisner);
    }

    @Nullable
    private String getInputText() {
        // Returns the trimmed text, or null when the view was never found.
        return mInputView == null ? null : mInputView.getText().toString().trim();
    }

    private View.OnClickListener mSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.clickEvent(Identity.DRIVER, 59);
            // TextUtils.isEmpty treats both null and "" as empty, so trimmed whitespace-only input
            // shows the toast and sends nothing.
            if (TextUtils.isEmpty(getInputText())) {
                showToast(R.string.im_content_empty);
            } else {
                mPresenter.sendTextMessage(getInputText());
                // Clearing the field fires the text watcher with empty text, which takes its blank
                // branch.
                mInputView.setText("");
            }
        }
    };

    private View.OnClickListener mQuickClickLisner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.clickEvent(Identity.DRIVER, 53);
            // The menu is hidden before the toggle, so the menu and the quick-word panel are never
            // open together.
            hideMenu();
            if (isQuickLayoutShown()) {
                hideQuickLayout();
            } else {
                showQuickLayout();
                // When the panel opens, the last message is shown after SHOW_DELAY_MILLILS.
                showLastMessageDelated(SHOW_DELAY_MILLILS);
            }
        }
    };

    public void showVoiceAnimLayout() {
        // Inflation may not have produced the layout, which is why the null check follows.
        inflateVoiceAnimLayout();
        if (mVoiceAnimLayout != null)
            mVoiceAnimLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 首次使用时加载录音动画布局
     */
    private void inflateVoiceAnimLayout() {
        // Setting a ViewStub to VISIBLE inflates it, and the stub object keeps reporting VISIBLE
        // afterwards, so this body runs only on the first call.
        if (mVoiceAnimViewStub.getVisibility() != View.VISIBLE) {
            mVoiceAnimViewStub.setVisibility(View.VISIBLE);
            // These ids are looked up after inflation because they live in the stub's layout, not
            // in the activity's base layout.
            mVoiceAnimLayout = (RelativeLayout) findViewById(R.id.voice_anim_layout);
            mVoiceAnimView = (ImageView) findViewById(R.id.voice_anim_image);
            mVoiceHintView = (TextView) findViewById(R.id.voice_hint);
        }
    }

    public void hideVoiceAnimLayout() {
        if (mVoiceAnimLayout != null)
            mVoiceAnimLayout.setVisibility(View.GONE);
    }

    @Override
    public void setVoiceHint(int resId) {
        // Does nothing until the voice animation layout has been inflated; showRecordView inflates
        // it before setting the hint.
        if (mVoiceHintView != null) {
            mVoiceHintView.setText(getString(resId));
        }
    }

    @Override
    public void setVoiceAnimImage(int resId) {
        if (mVoiceAnimView != null)
            mVoiceAnimView.setImageResource(resId);
    }

    @Override
    public boolean isMenuShown() {
        // isShown is true only when the view and all its ancestors are visible, so a visible menu
        // inside a hidden parent reports false.
        return mMenuRecyclerView == null ? false : mMenuRecyclerView.isShown();
    }

    @Override
    public boolean isQuickLayoutShown() {
        return mQuickWordLayout == null ? false : mQuickWordLayout.isShown();
    }

    @Override
    public void showMenu() {
        inflateMenuLayout();
        if (mMenuRecyclerView != null)
            mMenuRecyclerView.setVisibility(View.VISIBLE);
    }

    public void showQuickLayout() {
        // First inflation also starts loading the quick-word list through the presenter.
        inflateQuickLayout();
        if (mQuickWordLayout != null) {
            if (mInputMethodManager != null) {
                // The soft keyboard is dismissed so that it and the quick-word panel don't both
                // take screen space.
                mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            mQuickWordLayout.setVisibility(View.VISIBLE);
            // Opening quick words always switches the bottom panel to text mode.
            showInputView();
        }
    }

    @Override
    public void loadQuickLayout(List<QuickWordBean> list) {
        // Data that arrives before the quick-word panel is inflated is dropped, not kept.
        if (mQuickWordLayout != null) {
            mQuickWordLayout.bindData(list);
        }
    }

    private void inflateMenuLayout() {
        if (mBottomViewStub.getVisibility() != View.VISIBLE) {
            mBottomViewStub.setVisibility(View.VISIBLE);
            mMenuRecyclerView = (RecyclerView) findViewById(R.id.menu_recyclerview);
            // The stub guard already limits this to one pass, so the adapter and decoration are
            // added once and not stacked on later calls.
            if (mMenuAdapter == null) {
                List<MenuItem> menuItems = new ArrayList<>();
                // The only menu entry is location sharing, which leads to the permission-gated
                // openLocation.
                menuItems.add(new MenuItem(R.drawable.im_passenger_location_icon, R.string.im_dshare_location, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLocation();
                    }
                }));
                mMenuAdapter = new MenuAdapter(this, menuItems);
                mMenuRecyclerView.setAdapter(mMenuAdapter);
                mMenuRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), MENU_COUNT_EACH_LINE));
                // Spacing between grid items comes from the im_bottom_padding_tb dimension, in
                // pixels.
                mMenuRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.im_bottom_padding_tb)));
            }
        }
    }

    private void inflateQuickLayout() {
        if (mQuickWordViewStub.getVisibility() != View.VISIBLE) {
            // The list is requested before the stub is inflated; getConversation() must be
            // non-null here because its serve type is read.
            mPresenter.loadQuickWordList(UserSettings.getUserID(), Identity.DRIVER, this.getConversation().getServeType(), getAppVersion());
            mQuickWordViewStub.setVisibility(View.VISIBLE);
            mQuickWordLayout = (DriverQuickWordManageView) findViewById(R.id.quick_word_manageview);
            // The listener gets both the activity and the presenter, so quick-word actions can
            // update the view and reach the presenter.
            mQuickWordLayout.setListner(new DriverQuickWordListener(this,mPresenter));
        }
    }

    @Override
    public void hideMenu() {
        if (mMenuRecyclerView != null)
            mMenuRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideQuickLayout() {
        // Hiding leaves the inflated panel and its bound data in place, so showing it again
        // doesn't reload the list.
        if (mQuickWordLayout != null) {
            mQuickWordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isNeedShowMenu() {
        return isNeedShowMenu;
    }

    @Override
    public void setNeedShowMenu(boolean need) {
        isNeedShowMenu = need;
    }

    @Override
    public void showInputView() {
        if (mInputView != null) {
            // Only acts when text mode is not already visible: hides the voice view and the
            // text-mode button and shows the voice-mode button.
            if (!isInputViewShown()) {
                hideInputModeButton();
                hideVoiceView();
                showVoiceModeButton();
                mInputView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideInputView() {
        if (mInputView != null) {
            if (isInputViewShown())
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
        if (mVoiceView != null) {
            if (!isVoiceViewShown()) {
                hideVoiceModeButton();
                hideInputView();
                showInputModeButton();
                mVoiceView.setVisibility(View.VISIBLE);
                hideSoftKeyboard();
                hideMenu();
            }
        }
    }

    public void hideVoiceView() {
        if (mVoiceView != null) {
            if (isVoiceViewShown())
                mVoiceView.setVisibility(View.GONE);
        }
    }

    public boolean isVoiceViewShown() {
        return mVoiceView == null ? false : mVoiceView.isShown();
    }

    private void showVoiceModeButton() {
        // Records a tracking event each time it runs, including each switch into text mode.
        EventTracker.clickEvent(Identity.DRIVER, 58);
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
        // Records a tracking event on each switch into voice mode.
        EventTracker.clickEvent(Identity.DRIVER, 72);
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
        // The dialog fragment is created once and reused, and each call shows it again with an
        // empty tag.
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

    public void openMap() {
        // Requests coarse location; onBeforeGranted proceeds straight away, and a refusal only
        // shows a toast.
        requestPermission
                (new PermissionCallback() {
                     @Override
                     public void onBeforeGranted(boolean isRetry, PermissionRequest permissionRequest, String... permissions) {
                         permissionRequest.proceed();
                     }

                     @Override
                     public void onGranted(@Nullable String... permissions) {
                         // Opens the map screen for a result with request code 10087, then
                         // dismisses the location dialog.
                         ActivityLauncher.startForResult(DriverChatActivity.this, MapActivity.class, false, null, 10087);
                         hideLocationDialog();
                     }

                     @Override
                     public void onRefuse(@Nullable String... permissions) {
                         showToast(R.string.im_get_permission_fail);
                     }
                 },
                        Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    @Override
    public void openMap(final LocationInfo locationInfo) {
        requestPermission
                (new PermissionCallback() {
                     @Override
                     public void onBeforeGranted(boolean isRetry, PermissionRequest permissionRequest, String... permissions) {
                         permissionRequest.proceed();
                     }

                     @Override
                     public void onGranted(@Nullable String... permissions) {
                         Bundle bundle = new Bundle();
                         // The location is passed as a Parcelable under the
                         // UrlConfig.mapLocationDir key; unlike openMap(), the location dialog is
                         // left open.
                         bundle.putParcelable(UrlConfig.mapLocationDir, locationInfo);
                         ActivityLauncher.startForResult(DriverChatActivity.this, MapLocationActivity.class, false, bundle, 10087);
                     }

                     @Override
                     public void onRefuse(@Nullable String... permissions) {
                         showToast(R.string.im_get_permission_fail);
                     }
                 },
                        Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 跳出添加常用语的编辑框
     */
    @Override
    public void showAddQuickDialog() {
        Bundle bundle = new Bundle();
        // The dialog gets the conversation as its "conversation" argument, and this activity is
        // its completion callback, which leads to onAddQuickWordComplete.
        bundle.putParcelable("conversation", mConversation);
        DriverAddQuickWordFragment addFragment = new DriverAddQuickWordFragment();
        addFragment.setOnAddQuickWordCompleted(this);
        addFragment.setArguments(bundle);
        addFragment.show(getSupportFragmentManager(), "driver");
    }


    @Override
    public void deleteQuickWords(List<QuickWordBean> list) {
        if (mQuickWordLayout != null) {
            // Removes the given items from the panel's displayed data when the panel exists.
            mQuickWordLayout.removeData(list);
        }
    }

    @Override
    public void openLocation() {

        requestPermission
                (new PermissionCallback() {
                     @Override
                     public void onBeforeGranted(boolean isRetry, PermissionRequest permissionRequest, String... permissions) {
                         permissionRequest.proceed();
                     }

                     @Override
                     public void onGranted(@Nullable String... permissions) {
                         // After permission is granted, sending the location message is left to
                         // the presenter; nothing changes on screen here.
                         mPresenter.sendLocationEnterMessage();
                     }

                     @Override
                     public void onRefuse(@Nullable String... permissions) {
                         showToast(R.string.im_get_permission_fail);
                     }
                 },
                        Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void showShareTips() {
        // With no cached user nothing is shown; otherwise the text depends on whether the
        // logged-in phone number equals the cached user's.
        UserBean userBean = UserCache.getInstance().getUser();
        if (userBean != null) {
            if (UserSettings.getUserTel().equals(userBean.getUserTel())) {
                mCurrentShareUser.setText(getString(R.string.im_you_share_location));
            } else {
                mCurrentShareUser.setText(getString(R.string.im_passenger_share_location));
            }
            if (mShareLocationTip != null) mShareLocationTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showShareTipsConfirm() {
        // Swaps the share tip for its confirm bar; hideShareTips hides both.
        if (mShareLocationTip != null) mShareLocationTip.setVisibility(View.GONE);
        if (mShareLocationTipConfirm != null)
            mShareLocationTipConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShareTips() {
        if (mShareLocationTip != null) mShareLocationTip.setVisibility(View.GONE);
        if (mShareLocationTipConfirm != null)
            mShareLocationTipConfirm.setVisibility(View.GONE);
    }

    @Override
    public void showRecordView() {
        // The pressed state and the text below show that recording is in progress.
        mVoiceView.setPressed(true);
        // Holds the wake lock while recording; hideRecordView releases it.
        getWakeLock().acquire();
        showVoiceAnimLayout();
        setVoiceHint(R.string.im_move_up_to_cancel);
        setVoiceAnimImage(R.drawable.im_record_voice);
        setVoiceView(getString(R.string.im_release_to_send));
    }

    @Override
    public void hideRecordView() {
        removeStartRecordMessage();
        mVoiceView.setPressed(false);
        hideVoiceAnimLayout();
        // Checks isHeld because releasing a wake lock that is not held throws, which would happen
        // if hide is called without a matching show.
        if (getWakeLock().isHeld()) getWakeLock().release();
        setVoiceView(getString(R.string.im_press_to_speak));
    }


    private void showMoreButton() {
        if (mMoreButton == null) return;
    }

    private void hideMoreButton() {
        if (mMoreButton != null) mMoreButton.setVisibility(View.GONE);
    }

    private void showSendButton() {
        if (mSendButton == null) return;
        mSendButton.setVisibility(View.VISIBLE);
    }

    private void hideSendButton() {
        if (mSendButton == null) return;
    }

    @Override
    public void setBottomPanelEnable(Conversation conversation) {
        // A null conversation leaves every control as it is.
        if (conversation == null) return;
        if (conversation.isDisable()) {
            showDisableView();
            setTopPanelEnable(false);
        } else {
            hideDisableView();
            setTopPanelEnable(true);
        }
        // Leaf controls in the bottom panel are enabled exactly when the conversation is not
        // disabled.
        setBottomPanelEnable(mBottomPanel, !conversation.isDisable());
    }

    private void setTopPanelEnable(boolean enable) {
        // The icon changes along with the enabled state, so a disabled call button also looks
        // disabled.
        if (mToolbarCall != null) {
            if (enable) {
                mToolbarCall.setEnabled(true);
                mToolbarCall.setImageResource(R.drawable.im_call_enable);
            } else {
                mToolbarCall.setEnabled(false);
                mToolbarCall.setImageResource(R.drawable.im_call_disable);
            }
        }
    }

    private void showDisableView() {
        if (mDisableView != null) {
            // The disabled notice takes the text input's place; the voice view is not touched
            // here.
            hideInputView();
            mDisableView.setVisibility(View.VISIBLE);
        }
    }

    private void hideDisableView() {
        if (mDisableView != null) {
            mDisableView.setVisibility(View.GONE);
            // Leaving the disabled state always returns to text mode, not voice mode.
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
        setTopPanelEnable(enable);
        setBottomPanelEnable(mBottomPanel, enable);
    }

    private void setBottomPanelEnable(ViewGroup viewGroup, boolean enable) {
        // Recurses into nested groups and enables or disables only leaf views; for example a row
        // holding two buttons gets both buttons changed while the row itself keeps its own state.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view == null) continue;
            if (view instanceof ViewGroup) {
                setBottomPanelEnable((ViewGroup) view, enable);
            } else {
                view.setEnabled(enable);
            }
        }
    }

    @Override
    public void onAddQuickWordComplete() {
        // Reloads the full list from the presenter instead of inserting the new word on the
        // screen.
        if (mPresenter != null) {
            //添加完成以后刷新数据
            mPresenter.loadQuickWordList(UserSettings.getUserID(), Identity.DRIVER, this.getConversation().getServeType(), getAppVersion());
        }
    }
}
