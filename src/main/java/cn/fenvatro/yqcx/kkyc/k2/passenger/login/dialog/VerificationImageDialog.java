/*
 * Shows a picture code for one phone number in a dialog and submits the typed answer. Builder
 * copies the phone number, action, loading view and listener into the fragment; initObjects makes
 * the presenter, and initData fetches the first image. The presenter reports back through the
 * View2 methods: success dismisses the dialog and notifies the CompleteListener, a failed request
 * toasts and reloads the image, and a rejected answer shows a message and hides the keyboard.
 * Tapping the image or the change link loads a new picture.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.presenter.BaseView;

public class VerificationImageDialog extends BaseDialogFragment implements VerificationContract.View2 {
    private VerificationContract.Presenter mPresenter;
    private TextView mConfirmTv;
    private EditText mCodeInputEd;
    private ImageView mCodeImage;
    private String mPhoneNum;
    /**
     * Passed to commit as accessSource; the value "logout" makes the presenter use the second
     * check endpoint.
     */
    private String mAction;
    private TextView mFailPoint;
    private TextView mChangeCodeImg;
    private TextView mCloseDialog;
    private CompleteListener mCompleteListener;
    private BaseView mLoadingView;

    @Override
    public void fillEmptyInput() {
        mCodeInputEd.setText("");
    }

    /**
     * dismissAllowingStateLoss still closes the dialog after the host has saved its state; the
     * listener, if any, is told afterwards.
     */
    @Override
    public void showCommitSuccess() {
        dismissAllowingStateLoss();
        if (null != mCompleteListener)
            mCompleteListener.onComplete(this);
    }

    /**
     * The generic error is toasted through the application context, and a new image is fetched so
     * that the next try uses a fresh code.
     */
    @Override
    public void showCommitError(String msg) {
        mFailPoint.setVisibility(View.VISIBLE);
        Toast.makeText(PaxApplication.APP.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        mPresenter.fetchCodeImage(mPhoneNum);
    }

    @Override
    public void showCodeImage(byte[] bytes) {
        // Images that arrive after the dialog has closed are dropped; undecodable bytes give a
        // null bitmap, which clears the image view.
        if (isShowing()) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            mCodeImage.setImageBitmap(bitmap);
            showKeyboard();
        }
    }

    @Override
    public void showErrorPoint(String msg) {
        mFailPoint.setText(msg);
        // Posted so that it runs on a later turn of the UI thread; focusability is turned off
        // here, and only showKeyboard turns it back on.
        mCodeInputEd.post(new Runnable() {
            @Override
            public void run() {
                mCodeInputEd.setFocusable(false);
                mCodeInputEd.clearFocus();
                InputMethodManager imm = (InputMethodManager) mCodeInputEd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCodeInputEd.getWindowToken(), 0);
            }
        });
    }

    public interface CompleteListener {
        void onComplete(DialogFragment dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resizes through the base class with a 0.95 ratio on every start, so a dialog returning
        // from the background gets the same size.
        setDialogSizePercent(0.95f);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_verification_code;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mConfirmTv = (TextView) findViewById(R.id.tv_verification_code_confirm);
        mCodeInputEd = (EditText) findViewById(R.id.ed_verification_code_input);
        mCodeImage = (ImageView) findViewById(R.id.im_verification_code_image);
        mFailPoint = (TextView) findViewById(R.id.tv_verification_code_point);
        mChangeCodeImg = (TextView) findViewById(R.id.tv_verification_code_img_change);
        mCloseDialog = (TextView) findViewById(R.id.verification_close_img);
    }

    @Override
    protected void initObjects() {
        mPresenter = new VerificationImagePresenter(this);
    }

    @Override
    protected void initData() {
        // mPhoneNum must already be set by Builder; an empty number makes the presenter throw.
        mPresenter.fetchCodeImage(mPhoneNum);
    }

    @Override
    protected void setListener() {
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and is not sent.
                String code = mCodeInputEd.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    mPresenter.commit(mPhoneNum, code, mAction);
                } else {
                    Toast.makeText(getContext(), R.string.dialog_please_enter_the_characters_in_the_figure, Toast.LENGTH_SHORT).show();
                    showKeyboard();
                }
            }
        });

        mCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.fetchCodeImage(mPhoneNum);
            }
        });

        mCodeInputEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event, whether down, move or up, and clears the answer and
                // the message each time; returning false lets the field still handle the touch.
                showKeyboard();
                mCodeInputEd.setText("");
                mFailPoint.setText("");
                return false;
            }
        });

        mChangeCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.fetchCodeImage(mPhoneNum);
            }
        });

        mCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * The phone number is given to the constructor; the view and the listener are optional and
     * default to null.
     */
    public static class Builder {
        private String mPhoneNum;
        private String mAction;
        private BaseView mView;
        private CompleteListener mCompleteListener;

        public Builder(String mPhoneNum) {
            this.mPhoneNum = mPhoneNum;
        }

        public Builder setView(@Nullable final BaseView view) {
            this.mView = view;
            return this;
        }

        public Builder setCompleteListener(CompleteListener listener) {
            this.mCompleteListener = listener;
            return this;
        }

        /**
         * Writes straight into the new fragment's private fields, so nothing goes through fragment
         * arguments.
         */
        public VerificationImageDialog build() {
            VerificationImageDialog imageDialog = new VerificationImageDialog();
            imageDialog.mPhoneNum = mPhoneNum;
            imageDialog.mAction = mAction;
            imageDialog.mLoadingView = mView;
            imageDialog.mCompleteListener = mCompleteListener;
            return imageDialog;
        }
    }

    /**
     * Replaces any listener given to Builder; set it before the commit succeeds, or the success is
     * not reported.
     */
    public void setCompleteListener(CompleteListener completeListener) {
        this.mCompleteListener = completeListener;
    }

    private void showKeyboard() {
        // Posted so that it runs after pending UI work; it restores the focusability that
        // showErrorPoint removed before asking the input method to show.
        mCodeInputEd.post(new Runnable() {
            @Override
            public void run() {
                mCodeInputEd.setFocusable(true);
                mCodeInputEd.setFocusableInTouchMode(true);
                mCodeInputEd.requestFocus();
                InputMethodManager imm = (InputMethodManager) mCodeInputEd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mCodeInputEd, 0);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
