/*
 * A single-field edit screen that is started for a result, in one of three modes chosen by its
 * request code: coupon code (4097), ID number (4098) or nickname (4100). start packs the caller's
 * texts and code into extras. initData reads them back, picks and prepares the edit field, and
 * fills in the title, hint and value. It adds a right top-bar button only when right text was
 * supplied. That button returns the typed text under EDIT_CONTENT, with a result code equal to the
 * request code. The TextWatcher from setListener shares cursorPos, inputAfterText and resetText
 * across its callbacks to undo edits it rejects.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.IdCardValidator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.InputCharUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ClearEditText;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ContainsEmojiEditText;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.KeyboardUtils;

public class CommonEditActivity extends BaseTitleBarActivityWithUIStuff {

    /**
     * 让用户输入的实际值
     */
    public static final String INPUT_REAL_VALUE = "input_value";

    /**
     * 优惠券Activity根据此值判断
     */
    public final static int COUPON_REQUEST_CODE = 4097;

    /**
     * 导航栏右侧文字
     */
    private static final String NAV_RIGHT_CONTENT = "nav_right_text";
    /**
     * 标题
     */
    public static final String TITLE_CONTENT = "title";

    /**
     * 编辑框内容
     */
    public static final String EDIT_CONTENT = "edit_text";

    /**
     * Extra key for the request code. initData reads it back to choose the mode.
     */
    public static final String CODE_KEY = "code_key";

    /**
     * 身份证Activity
     */
    public final static int USER_INFO_ID_REQUEST_CODE = 4098;

    /**
     * 修改用户Activity
     */
    public final static int USER_INFO_NAME_REQUEST_CODE = 4100;

    /**
     * Starts as the general field from findViews. In ID mode initData points it at the separate ID
     * field, so the click handler and the watcher work on whichever field is current.
     */
    ClearEditText mEditCommonEditText;
    TextView mEditCommonTitle;

    private String mTitle = "";

    /**
     * Stays -1 until initData reads CODE_KEY. A code that is none of the three known ones makes
     * the right button do nothing.
     */
    private int mRequestCode = -1;

    //控制输入相关

    private int cursorPos;

    /**
     * Snapshot of the whole text taken before each change. It is the value written back when an
     * edit is rejected.
     */
    private String inputAfterText;

    /**
     * Set to true just before the emoji rollback calls setText, so the change callbacks it
     * triggers skip the snapshot and the checks. onTextChanged then clears it again.
     */
    private boolean resetText;

    /**
     * rightText and editText are stored only when non-empty, so initData sees null and skips them.
     * title, inputValue and code are always stored, and code is also handed to ActivityLauncher
     * with the launch. For example, a nickname edit passes 4100.
     */
    public static void start(Context activity, String rightText, @NonNull String title, String editText, String inputValue, @NonNull int code) {
        Bundle intent = new Bundle();
        if (!TextUtils.isEmpty(rightText)) {
            intent.putString(NAV_RIGHT_CONTENT, rightText);
        }
        intent.putString(TITLE_CONTENT, title);
        intent.putInt(CODE_KEY, code);

        if (!TextUtils.isEmpty(editText)) {
            intent.putString(EDIT_CONTENT, editText);
        }
        intent.putString(INPUT_REAL_VALUE, inputValue);

        ActivityLauncher.startActivity(activity, CommonEditActivity.class, false, intent, code);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_common_edit;
    }

    @Override
    protected void findViews() {
        // The visible heading comes from mEditCommonTitle, which initData fills.
        setTitle(" ");
        mEditCommonTitle = (TextView) findViewById(R.id.edit_common_title);
        LinearLayout layout = (LinearLayout) findViewById(R.id.common_edittext_layout);
        // Raises the input container by the dimension resource, using ViewCompat so the call works
        // on all API levels.
        ViewCompat.setElevation(layout, getResources().getDimension(R.dimen.elevation));
        mEditCommonEditText = (ClearEditText) findViewById(R.id.edit_common_edittext);

    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        // Assumes extras are present, which start guarantees by always putting the title and the
        // code.
        Bundle intent = getIntent().getExtras();

        mTitle = intent.getString(TITLE_CONTENT);
        mRequestCode = intent.getInt(CODE_KEY);
        // 4098 is USER_INFO_ID_REQUEST_CODE. The general field is hidden and the field reference
        // switches to the dedicated ID input.
        if (mRequestCode == 4098) {
            //身份证使用框
            mEditCommonEditText.setVisibility(View.GONE);
            mEditCommonEditText = (ClearEditText) findViewById(R.id.edit_id_edittext);
            mEditCommonEditText.setVisibility(View.VISIBLE);
        } else if (mRequestCode == 4100) {
            //昵称输入框限制昵称最长输入10个字
            InputFilter[] filters = {new InputFilter.LengthFilter(10)};
            mEditCommonEditText.setFilters(filters);
        }
        String hint = intent.getString(EDIT_CONTENT);
        String inputValue = intent.getString(INPUT_REAL_VALUE);
        // The edit text extra is shown as a hint, not as content.
        if (!TextUtils.isEmpty(hint)) {
            mEditCommonEditText.setHint(hint);
            mEditCommonEditText.requestFocus();
            KeyboardUtils.showKeyboard(getContext());
        }
        // Places the existing value with the cursor after its last character; for example, "Tom"
        // gives selection 3.
        if (!TextUtils.isEmpty(inputValue)) {
            //控制光标使其在指定的位置
            mEditCommonEditText.requestFocus();
            mEditCommonEditText.setText(inputValue);
            mEditCommonEditText.setSelection(inputValue.length());
            KeyboardUtils.showKeyboard(getContext());
        }
        // Focus and the keyboard are requested even when no hint or value was given.
        mEditCommonEditText.requestFocus();
        KeyboardUtils.showKeyboard(getContext());
        mEditCommonTitle.setText(mTitle);
        String rightText = intent.getString(NAV_RIGHT_CONTENT);
        // Without right text no confirm button is installed, so this screen never sets a result.
        if (!TextUtils.isEmpty(rightText)) {
            TopBarLeftBackAndRightTextAdapter topBarViewAdapter = new TopBarLeftBackAndRightTextAdapter(this);
            topBarViewAdapter.setRightTextStr(rightText);
            mTopbarView.setAdapter(topBarViewAdapter);
            mTopbarView.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-empty input is returned. The empty case falls to the else branch, which
                    // only shows per-mode prompts.
                    if (!TextUtils.isEmpty(mEditCommonEditText.getText().toString())) {
                        //拿到数据，并且返回数据
                        Intent intent = new Intent();
                        intent.putExtra(EDIT_CONTENT, mEditCommonEditText.getText().toString());
                        // The result code mirrors the request code, so the caller can tell which
                        // edit came back.
                        if (mRequestCode == COUPON_REQUEST_CODE) {
                            //优惠券验证码不为空--返回
                            setResult(COUPON_REQUEST_CODE, intent);
                            finish();
                        } else if (mRequestCode == USER_INFO_ID_REQUEST_CODE) {
                            //身份证验证
                            if (((mEditCommonEditText.getText().length() == 15 || mEditCommonEditText.getText().length() == 18))
                                    && (IdCardValidator.isValid(mEditCommonEditText.getText().toString()))) {
                                setResult(USER_INFO_ID_REQUEST_CODE, intent);
                                finish();
                            } else {
                                ToastUtil.showCenter(CommonEditActivity.this, getResources().getString(R.string.user_input_right_id));
                            }
                        } else if (mRequestCode == USER_INFO_NAME_REQUEST_CODE) {
                            //姓名
                            setResult(USER_INFO_NAME_REQUEST_CODE, intent);
                            finish();
                        }
                    } else {
                        // In coupon mode an empty entry is ignored silently. The ID and nickname
                        // modes prompt for input.
                        if (mRequestCode == COUPON_REQUEST_CODE) {
                            //优惠券输入为空时不提示
                        } else if (mRequestCode == USER_INFO_ID_REQUEST_CODE) {
                            //输入为空，提示用户进行输入
                            ToastUtil.showCenter(CommonEditActivity.this,getResources().getString(R.string.user_hint_id_no_notify));
                        } else if (mRequestCode == USER_INFO_NAME_REQUEST_CODE) {
                            ToastUtil.showCenter(CommonEditActivity.this,getResources().getString(R.string.user_input_username));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setListener() {
        mEditCommonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {
                    // The snapshot is skipped while resetText is set, so a rollback never
                    // overwrites the text from before the rejected edit.
                    if (!resetText) {
                        cursorPos = mEditCommonEditText.getSelectionEnd();
                        inputAfterText = s.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!resetText) {
                        // Only pastes or multi-character commits (count of 2 or more) are checked
                        // for emoji; the inserted run is s[start, start+count), as reported by the
                        // text change itself.
                        if (count >= 2) {
                            String input = s.subSequence(start,
                                    start + count).toString();
                            if (ContainsEmojiEditText
                                    .containsEmoji(input)) {
                                // The flag is set before setText so the re-entrant callbacks from
                                // the rollback do not check the restored text again.
                                resetText = true;
                                Toast.makeText(CommonEditActivity.this,
                                        R.string.common_not_support_emoji, Toast.LENGTH_SHORT)
                                        .show();
                                // Restores the snapshot and moves the cursor to the end of the
                                // restored text.
                                mEditCommonEditText.setText(inputAfterText);
                                CharSequence text = mEditCommonEditText.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        } else if (count == 1) {
                            // A single typed character in nickname mode triggers InputCharUtils on
                            // the whole current text, not only on the new character. If it reports
                            // an invalid character, the snapshot is restored.
                            if (mRequestCode == USER_INFO_NAME_REQUEST_CODE && InputCharUtils.containsInvalidChar(s.toString())) {
                                //昵称非法字符处理
                                showToast(getString(R.string.user_info_input_invalid_char));
                                mEditCommonEditText.setText(inputAfterText);
                                CharSequence text = mEditCommonEditText.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        // Consumes the flag once, so later user edits are checked again.
                        resetText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }
}
