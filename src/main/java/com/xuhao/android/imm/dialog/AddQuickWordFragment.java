/*
 * Collects a phrase title and text in a dialog and passes the work to AddQuickWordPresenter, which
 * receives this fragment as its view. The presenter reads the trimmed texts through getQuickTitle
 * and getContent and answers through addQuickWordSuccess or addQuickWordFailed. The completion
 * listener set by the chat screen goes to the presenter with each request.
 */
package com.xuhao.android.imm.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.xuhao.android.lib.fragment.BaseDialogFragment;

import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.listener.QuickWordCompleteListener;
import com.xuhao.android.imm.presenter.AddQuickWordPresenter;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.utils.UserSettings;
import com.xuhao.android.imm.view.AddQuickWordView;

/**
 * The dialog that adds a quick phrase (title and text) through AddQuickWordPresenter; the chat
 * screen reloads its phrases on completion. Subclasses give the side (identity) it is added for.
 */
public abstract class AddQuickWordFragment extends BaseDialogFragment implements AddQuickWordView {

    private AddQuickWordPresenter mPresenter;
    /**
     * Read at each confirm click, so setting it at any point before the click is enough.
     */
    private QuickWordCompleteListener mListener;
    private Conversation mConversation;
    private EditText mTitleEditText;
    private EditText mContentEditText;
    private View mCancelButton;
    private View mConfirmButton;

    /**
     * 0 driver, 1 passenger.
     */
    protected abstract int getIdentity();

    public void setOnAddQuickWordCompleted(QuickWordCompleteListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.im_dialog_add_quick_word;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if (bundle != null) {
            // Only the conversation extra is read; a null bundle leaves it null.
            mConversation = bundle.getParcelable("conversation");
        }
    }

    @Override
    protected void findViews() {
        mTitleEditText = findViewById(R.id.quick_word_title);
        mContentEditText = findViewById(R.id.quick_word_content);
        mCancelButton = findViewById(R.id.cancel_button);
        mConfirmButton = findViewById(R.id.confirm_button);
    }

    @Override
    protected void initObjects() {
        mPresenter = new AddQuickWordPresenter(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is required, and an empty title is passed on as is; text made only
                // of whitespace counts as empty because getContent trims it.
                if (TextUtils.isEmpty(getContent())) {
                    Toast.makeText(getContext(), R.string.im_content_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The user ID is read from UserSettings at click time and sent together with the
                // side that the subclass gives.
                mPresenter.addQuickWord(UserSettings.getUserID(), getIdentity(), mListener);
            }
        });
    }

    @Override
    public String getQuickTitle() {
        return mTitleEditText.getText().toString().trim();
    }

    @Override
    public String getContent() {
        return mContentEditText.getText().toString().trim();
    }

    @Override
    public void addQuickWordSuccess() {
        // The wording depends on the side; any identity other than DRIVER gets the passenger
        // wording.
        Toast.makeText(getContext(), getIdentity() == Identity.DRIVER ? R.string.im_driver_add_quick_word_over
                : R.string.im_add_quick_word_over, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void addQuickWordFailed(String msg) {
        // A failure leaves the dialog open with the entered texts, so the user can try again; msg
        // is shown exactly as given.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
