/*
 * A cancelable progress dialog whose default content is replaced by a custom full-width loading
 * layout, with no dimming behind it. The back key cancels it, but a touch outside does not.
 */
package com.valmetor.pay.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valmetor.pay.R;

public class SyPayLoadingDialog extends ProgressDialog {
    public SyPayLoadingDialog(@NonNull Context context) {
        this(context,R.style.sy_pay_dialog);
    }

    public SyPayLoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialogWidth();
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_sy_pay_loading, null);
        // Setting content after super.onCreate replaces the standard ProgressDialog views with the
        // custom layout.
        setContentView(rootView);
    }

    private void initDialogWidth() {
        Window window = getWindow();
        if (window != null) {
            // A dim of 0 leaves the screen behind fully visible, unlike SyPayDialog's 0.6.
            window.setDimAmount(0f);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }
}
