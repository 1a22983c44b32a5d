/*
 * Shows the share targets in a dialog fragment with a red-packet image, and optionally a title and
 * subtitle, hosted by the activity's fragment manager. The dialog is created on the first show or
 * adopted from the fragment manager by tag, and then reused. showDialog wires the base listeners
 * and shows it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

public class RedPacketShareDisplay extends ShareDisplay {
    private ShareRedPacketDialog redPacketDialog;
    private final String dialogTag;
    private String mImageRedPacketUrl;

    public RedPacketShareDisplay(AppCompatActivity activity, ShareDismissListener dismissListener, ShareItemClickListener itemClickListener, String imageRedPacketUrl) {
        super(activity, dismissListener, itemClickListener);
        dialogTag = "share.dialog" + activity.getComponentName().getShortClassName();
        // Used only when a new dialog is created; a reused or adopted dialog keeps the URL from
        // its own arguments.
        mImageRedPacketUrl = imageRedPacketUrl;
    }

    @Override
    public void show(int type) {
        AppCompatActivity activity = getActivity();
        if (redPacketDialog == null) {
            // Adopts a fragment already registered under the tag, such as one the fragment manager
            // restored, instead of adding a second copy.
            redPacketDialog = (ShareRedPacketDialog) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
            if (redPacketDialog == null)
                redPacketDialog = ShareRedPacketDialog.newInstance(type, mImageRedPacketUrl);
        }
        showDialog(activity);
    }

    @Override
    public void showWithTitles(int type, String title, String subTitle) {
        AppCompatActivity activity = getActivity();
        // Only a newly created dialog receives title and subtitle. When a dialog is already held
        // or found by tag, these arguments have no effect.
        if (redPacketDialog == null) {
            redPacketDialog = (ShareRedPacketDialog) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
            if (redPacketDialog == null)
                redPacketDialog = ShareRedPacketDialog.newInstance(type, mImageRedPacketUrl, title, subTitle);
        }
        showDialog(activity);
    }

    private void showDialog(AppCompatActivity activity) {
        if (redPacketDialog != null) {
            // Listeners are set again on each show because they are plain fields of the dialog,
            // and an adopted fragment starts without them.
            redPacketDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getDismissListener() != null) {
                        getDismissListener().onDismiss();
                    }
                }
            });
            redPacketDialog.setOnItemClickListener(getItemClickListener());
            redPacketDialog.show(activity.getSupportFragmentManager(), dialogTag);
        }
    }

    @Override
    public void dismiss() {
        if (redPacketDialog != null) {
            // The field is kept after dismissal, so the next show call reuses the same fragment
            // instance.
            redPacketDialog.dismissAllowingStateLoss();
        }
    }
}
