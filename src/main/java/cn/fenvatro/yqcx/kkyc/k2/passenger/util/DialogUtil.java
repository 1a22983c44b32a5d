/*
 * Builds and sizes dialogs through PassengerDialog, a Dialog subclass that only stores the views a
 * caller registers from its content layout and wires click listeners onto them. Width and height
 * sit in fields and are pushed into the window attributes each time show() runs. showChooseDialog
 * assembles a bottom-anchored list dialog and returns it unshown. backKeyListener is a shared
 * listener that closes a dialog on the back key.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

import java.util.ArrayList;

@Deprecated
public class DialogUtil {


    /**
     * Acts on the down event only, ignoring the up event of the same press; returning false leaves
     * the event unconsumed, so default back handling still runs.
     */
    public static DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dialog.dismiss();
            }
            return false;
        }
    };

    public static class PassengerDialog extends Dialog {

        private Button okBtn, otherBtn;
        private Button[] allButtons;
        private TextView titleView;
        private ProgressBar progressBar;   // Dialog 中的进度条

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public TextView getTvProgress() {
            return tvProgress;
        }

        public void setTvProgress(TextView tvProgress) {
            this.tvProgress = tvProgress;
        }

        private TextView tvProgress;     // Dialog 中的进度文字

        public PassengerDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        /**
         * Enables closing by a touch outside the window and anchors the window at the given
         * Gravity value, e.g. Gravity.BOTTOM as passed by showChooseDialog.
         */
        public PassengerDialog(@NonNull Context context, int themeResId, int gravity) {

            super(context, themeResId);

            setCanceledOnTouchOutside(true);
            getWindow().setGravity(gravity);


        }


        public void setGravity(int gravity) {
            getWindow().setGravity(gravity);
        }

        @Override
        public void setCanceledOnTouchOutside(boolean cancel) {
            super.setCanceledOnTouchOutside(cancel);
        }

        /**
         * Requested window size in pixels; 0, the default, means unset, so show() falls back to
         * the screen width and leaves the height alone.
         */
        private int width;
        private int height;

        @Override
        public void show() {

            WindowManager.LayoutParams params = getWindow().getAttributes();

            if (width > 0) {
                params.width = width;
            } else {
                params.width = this.getMaxDialogWidth(getContext());
            }

            // A height of 0 or less keeps whatever height the theme and layout give the window.
            if (height > 0) {
                params.height = height;
            }

            getWindow().setAttributes(params);

            super.show();
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public TextView getTitleView() {
            return this.titleView;
        }

        public void setOkButton(Button okBtn) {
            this.okBtn = okBtn;
        }

        public void setOtherButton(Button otherBtn) {
            this.otherBtn = otherBtn;
        }

        public Button getOtherButton() {
            return otherBtn;
        }

        public Button getOkButton() {
            return okBtn;
        }

        public void setAllButtons(Button[] allButtons) {
            this.allButtons = allButtons;
        }

        public Button[] getAllButtons() {
            return this.allButtons;
        }

        private AdapterView lv;

        public void setListView(AdapterView lv) {
            this.lv = lv;
        }

        private RecyclerView mRecyclerView;

        public RecyclerView getRecyclerView() {
            return mRecyclerView;
        }

        public void setRecyclerView(RecyclerView recyclerView) {
            this.mRecyclerView = recyclerView;
        }

        public AdapterView getListView() {
            return lv;
        }

        public GridView getGridView() {
            return gv;
        }

        public void setGridView(GridView gv) {
            this.gv = gv;
        }

        private GridView gv;

        /**
         * Null listeners are ignored, and so is the call when no button has been registered, so
         * setOkButton must come first or the listener is silently dropped; the other listener
         * setters follow the same rule.
         */
        public void setOkClickListener(@Nullable View.OnClickListener listener) {
            if (listener != null && okBtn != null) {
                okBtn.setOnClickListener(listener);
            }
        }

        public void setOtherClickListener(@Nullable View.OnClickListener listener) {
            if (listener != null && otherBtn != null) {
                otherBtn.setOnClickListener(listener);
            }
        }

        public void setLvItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
            if (listener != null && lv != null) {
                lv.setOnItemClickListener(listener);
            }
        }

        public void setGvItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
            if (listener != null && gv != null) {
                gv.setOnItemClickListener(listener);
            }
        }

        /**
         * Full display width in pixels for the given context, used as the default dialog width.
         */
        public int getMaxDialogWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }


        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Returns 90% of the display height, truncated: a 1920-pixel-high screen gives 1728;
         * show() does not apply it.
         */
        public int getDialogMaxHeight(Context context) {
            return (int) (context.getResources().getDisplayMetrics().heightPixels * 0.9F);
        }

    }


    public interface ItemChooseListener {
        void onItemChoose(View view, int position, long id);
    }

    /**
     * The layout must be set before any findViewById, since the ListView and cancel view come from
     * it; listener must be non-null because every item click calls it. The caller must call show()
     * on the returned dialog.
     */
    public static PassengerDialog showChooseDialog(@NonNull final Context context, ArrayList strings, final ItemChooseListener listener) {
        final PassengerDialog mDialog = new PassengerDialog(context, R.style.DialogCommonStyle, Gravity.BOTTOM);
        mDialog.setContentView(R.layout.dialog_listview_choose);

        // Set on the field directly; on a 1080-pixel-wide screen show() later applies 1055 pixels.
        mDialog.width = mDialog.getMaxDialogWidth(context)- 25;       // 宽度比屏幕窄25像素

        mDialog.getWindow().setWindowAnimations(R.style.DialogAnimBottom);
        ListView listView = (ListView) mDialog.findViewById(R.id.listView);
        View cancel = mDialog.findViewById(R.id.cancel);
        // ArrayAdapter shows each element's toString() in the item layout.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.dialog_listview_choose_item, strings);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reports the tapped view, position and row id, then closes the dialog.
                listener.onItemChoose(view, i, l);
                mDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        return mDialog;
    }
}
