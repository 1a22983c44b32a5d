/*
 * Shows a payment result dialog with an icon, a message and one or two buttons. The builder
 * creates the dialog at once and writes its settings straight into the dialog's fields. Those
 * fields reach the views only in onCreate, which runs when the dialog is first shown, so builder
 * calls must come before show. Button listeners receive the dialog through mPayDialog, which only
 * the builder sets.
 */
package com.valmetor.pay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.pay.R;

public class SyPayDialog extends Dialog {
    /**
     * Set only by SyPayDialogBuilder; a dialog made with the constructors alone passes null to its
     * button listeners.
     */
    private SyPayDialog mPayDialog;

    private SyPayDialogListener mPositiveListener;
    private SyPayDialogListener mNegativeListener;

    private CharSequence mTipsMsg;
    /**
     * Uses the success icon unless setIconRes replaces it.
     */
    @DrawableRes
    private int mIcon = R.drawable.ic_sy_pay_success;

    /**
     * 0 means no text was given; bindView then leaves the button as the layout defines it.
     */
    @StringRes
    private int mPositiveStr;
    @StringRes
    private int mNegativeStr;

    private LinearLayout mRootView;
    private ImageView mResultIcon;
    private TextView mResultMsg;
    private Button mBtnLeft;
    private Button mBtnRight;


    public SyPayDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    public SyPayDialog(@NonNull Context context) {
        this(context, R.style.sy_pay_dialog);
    }

    private void init() {
        // The back key can dismiss the dialog, but a touch outside cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window to full width and 0.6 dim before the content is inflated.
        initDialogWidth();
        mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_sy_pay_dialog, null);
        setContentView(mRootView);
        bindView();
        setListener();
    }

    private void bindView() {
            mResultIcon = (ImageView) mRootView.findViewById(R.id.imv_pay_result_icon);
        mResultMsg = (TextView) mRootView.findViewById(R.id.tv_pay_result_msg);
        mBtnLeft = (Button) mRootView.findViewById(R.id.btn_pay_left);
        mBtnRight = (Button) mRootView.findViewById(R.id.btn_pay_right);

        // Field values are read once here, so builder changes made after the first show do not
        // reach the views.
        mResultMsg.setText(mTipsMsg);
        mResultIcon.setImageResource(mIcon);
        if(mNegativeStr != 0){
            mBtnLeft.setText(mNegativeStr);
        }

        // The right button is made visible only when positive text is set; otherwise its
        // visibility comes from the layout.
        if (mPositiveStr != 0) {
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setText(mPositiveStr);
        }
    }

    private void setListener() {
        // Clicks do not dismiss the dialog; a listener must call dismiss itself.
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(mPayDialog);
                }
            }
        });

        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(mPayDialog);
                }
            }
        });
    }


    private void initDialogWidth() {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.6f);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }


    public interface SyPayDialogListener {
        void onClick(DialogInterface dialog);
    }


    public static class SyPayDialogBuilder {

        private final SyPayDialog dialog;
        private Activity mActivity;

        public SyPayDialogBuilder(Activity context) {
            mActivity = context;
            // The dialog exists from the start, so setCancelable passes straight through to it.
            dialog = new SyPayDialog(mActivity);
            dialog.mPayDialog = dialog;
        }

        public SyPayDialogBuilder setIconRes(@DrawableRes int resId) {
            dialog.mIcon = resId;
            return this;
        }

        public SyPayDialogBuilder setTipsMessage(CharSequence tipsMessage) {
            dialog.mTipsMsg = tipsMessage;
            return this;
        }

        public SyPayDialogBuilder setTipsMessageRes(@StringRes int tipsMessageRes) {
            // The string is resolved when this is called, using the activity's resources.
            dialog.mTipsMsg = mActivity.getString(tipsMessageRes);
            return this;
        }

        public SyPayDialogBuilder setNegativeButton(@StringRes int textRes,
                                                    SyPayDialogListener negativeListener) {
            dialog.mNegativeStr = textRes;
            dialog.mNegativeListener = negativeListener;
            return this;
        }

        public SyPayDialogBuilder setPositiveButton(@StringRes int textRes,
                                                    SyPayDialogListener listener) {
            dialog.mPositiveStr = textRes;
            dialog.mPositiveListener = listener;
            return this;
        }

        public SyPayDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * @return 构建好的对话框，不显示
         */
        public SyPayDialog create() {
            // Returns without showing; onCreate, and so view binding, waits until show.
            return dialog;
        }


        /**
         * @return 已显示的对话框
         */
        public SyPayDialog show() {
            dialog.show();
            return dialog;
        }

    }
}
