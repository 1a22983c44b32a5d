/*
 * Shows the share targets in a bottom dialog fragment hosted by the activity's fragment manager,
 * and passes the dialog's dismiss and item-click events to the listeners held by the ShareDisplay
 * base. The dialog is created on the first show and reused after that.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

public class BottomShareDisplay extends ShareDisplay {
    private ShareBottomDialog bottomDialog;
    private final String dialogTag;

    public BottomShareDisplay(AppCompatActivity activity, ShareDismissListener dismissListener, ShareItemClickListener itemClickListener) {
        super(activity, dismissListener, itemClickListener);
        // RedPacketShareDisplay builds its tag the same way, so both displays register under one
        // tag for a given activity.
        dialogTag = "share.dialog" + activity.getComponentName().getShortClassName();
    }

    @Override
    public void show(int type) {
        AppCompatActivity activity = getActivity();
        if (bottomDialog == null) {
            // A fragment already registered under the tag, such as one the fragment manager
            // restored, is adopted instead of adding a second one. An adopted dialog keeps the
            // type it was created with and ignores the type passed here.
            bottomDialog = (ShareBottomDialog) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
            if (bottomDialog == null)
                bottomDialog = ShareBottomDialog.newInstance(type);
        }
        // Listeners are set on every show because they live only in the dialog's fields, and an
        // adopted fragment starts without them.
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getDismissListener() != null) {
                    getDismissListener().onDismiss();
                }
            }
        });

        bottomDialog.setOnItemClickListener(getItemClickListener());
        bottomDialog.show(activity.getSupportFragmentManager(), dialogTag);
    }

    @Override
    public void showWithTitles(int type, String title, String subTitle) {
        // Title and subtitle are ignored, and the plain bottom dialog is shown.
        show(type);
    }

    @Override
    public void dismiss() {
        if (bottomDialog != null) {
            bottomDialog.dismissAllowingStateLoss();
        }
    }
}
