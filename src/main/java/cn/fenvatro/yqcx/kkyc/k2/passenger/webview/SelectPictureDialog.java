/*
 * Builds its bottom sheet in code: one centred row, 50 dp tall, for each entry of OPTIONS. Each
 * row reports its index to the listener and then dismisses the sheet. isShowing is false until the
 * dialog exists and once it is no longer shown.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet for a web page's picture upload: take a photo (0), pick from the gallery (1) or
 * cancel (2); the choice goes to the listener and closes the sheet.
 */
public class SelectPictureDialog extends DialogFragment {

    /**
     * The order here fixes the positions passed to onSelect, so reordering the array changes what
     * callers receive.
     */
    private static final String[] OPTIONS = {"拍照", "从相册选择", "取消"};

    /**
     * The listener is held only in this instance's field, so a fragment recreated by the system
     * has no listener, and a tap then just closes the sheet.
     */
    private OnSelectListener mSelectListener;

    public void setSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 50 dp converted to pixels for this display, for example 150 px at a density of 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        for (int i = 0; i < OPTIONS.length; i++) {
            // Copied into a final local so each click handler keeps its own index.
            final int position = i;
            TextView option = new TextView(getActivity());
            option.setText(OPTIONS[i]);
            option.setGravity(Gravity.CENTER);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            option.setTextColor(Color.parseColor("#333333"));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onSelect(v, position);
                    }
                    dismiss();
                }
            });
            root.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background, bottom gravity, full width and wrapped height let
            // the white rows sit flush at the bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public interface OnSelectListener {
        void onSelect(View v, int position);
    }
}
