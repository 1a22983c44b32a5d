/*
 * Implements the update view with SYDialog dialogs and owns an UpdatePresenter that it creates,
 * forwarding checkUpdate and the confirmed download to it. The View2 methods are the callbacks it
 * exposes: showUpdateDialog offers the update, and showProgressDialog and setDownloadProgress
 * track the download. installApk and showDownloadError either close the open dialogs or, when exit
 * is set, finish every activity and end the process. A forced update drops the cancel and hide
 * buttons and makes the dialogs non-cancelable. updateConfirmed is shared between the update
 * button and the dismiss listener to tell a confirmed update from a cancel.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.update;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.update.data.VersionResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.IToastView;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

public class UpdateDialogView implements UpdateContract.View2 {

    private BaseActivity activity;
    private UpdatePresenter presenter;
    private SYDialog updateDialog;
    private NewVersionListener listener;

    /**
     * Builds a new presenter around this view, so each view instance has its own presenter.
     */
    public UpdateDialogView(BaseActivity activity) {
        this.activity = activity;
        presenter = new UpdatePresenter(this);
    }

    /**
     * Reset on each showUpdateDialog and set only by the update button, so the dismiss listener
     * can tell a confirmed update from a cancel, back press or outside tap.
     */
    private boolean updateConfirmed = false;

    @Override
    public void showUpdateDialog(boolean forcedUpdate, final VersionResponse versionResponse) {
        updateConfirmed = false;
        SYDialog.SYDialogBuilder builder =
                new SYDialog.SYDialogBuilder(activity)
                        .setCancelable(!forcedUpdate).setCanceledOnTouchOutside(!forcedUpdate)
                        .setTitle(R.string.update_dialog_update_version)
                        .setMessageGravity(1)
                        .setMessage(versionResponse.memo);
        // A forced update gets no cancel button, and since it is also not cancelable, the update
        // button is the only way to close the dialog.
        if (!forcedUpdate){
            builder.addAction(R.string.update_dialog_cancel_btn, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    EventTracker.reportClick(getContext(), "12-45");
                    dialog.dismiss();
                }
            });
        }

        builder.addAction(0, R.string.update_dialog_update_btn,
                2,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // Set before dismiss() below, so the dismiss listener sees it and does not
                        // report a cancel.
                        updateConfirmed = true;
                        EventTracker.reportClick(getContext(), "12-44");
                        presenter.startDownloadApk(versionResponse);
                        dialog.dismiss();
                    }
                });
        updateDialog = builder.create();
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!updateConfirmed){
                    EventTracker.reportEventWithLabel(getContext(), "取消安装", "升级提示");
                }
            }
        });
        // The dialog is always built and stored, but it is shown only while the activity is not
        // finishing.
        if (!activity.isFinishing()){
            EventTracker.reportEventWithLabel(getContext(), "弹出提示", "升级提示");
            updateDialog.show();
        }
    }

    /**
     * Filled by showProgressDialog. Until then progressBar stays null and setDownloadProgress does
     * nothing.
     */
    private NumberProgressBar progressBar;
    private TextView progressText;
    private SYDialog progressDialog;
    @Override
    public void showProgressDialog(boolean forcedUpdate) {
        SYDialog.ProgressBuilder progressBuilder = new SYDialog.ProgressBuilder(activity);
        progressBuilder.setContentView(R.layout.update_progress_bar);
        progressBuilder.setCancelable(!forcedUpdate).setCanceledOnTouchOutside(!forcedUpdate);
        View rootView = progressBuilder.getContentView();
        View haveTitle = rootView.findViewById(R.id.view_have_title);
        View noTitle = rootView.findViewById(R.id.view_no_title);
        progressBar = (NumberProgressBar) rootView.findViewById(R.id.number_progress_bar);
        progressText = (TextView) rootView.findViewById(R.id.tv_progress_num);

        // An optional download shows the titled layout with a button that only hides the dialog. A
        // forced download has no button and cannot be cancelled, so its dialog stays up until
        // installApk or showDownloadError dismisses it.
        if (!forcedUpdate){
            noTitle.setVisibility(View.GONE);
            haveTitle.setVisibility(View.VISIBLE);
            progressBuilder.addAction(0, R.string.update_dialog_downloading_btn, 2, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            noTitle.setVisibility(View.VISIBLE);
            haveTitle.setVisibility(View.GONE);
            progressBuilder.setTitle(R.string.update_dialog_downloading_title)
                    .setTitleGravity(3)
                    .setMessageGravity(1);
        }

        progressDialog = progressBuilder.create();
        // Shown only while the activity is neither finishing nor destroyed. The dialog reference
        // is kept either way, so later dismiss calls still reach it.
        if (!activity.isFinishing() && !activity.isDestroyed()){
            EventTracker.reportEventWithLabel(getContext(), "下载中弹框", "升级提示");
            progressDialog.show();
        }
    }

    @Override
    public void setDownloadProgress(int progress) {
        if (progressBar != null){
            int max = progressBar.getMax();
            progressBar.setProgress(progress);

            if (progressText != null){
                // Shows a whole-number percentage of the bar's max, truncated by integer division.
                // For example, progress 37 with max 50 gives 3700 / 50 = 74%.
                String prog = String.format("%d", progress * 100 / max);
                prog = prog + "%";
                progressText.setText(prog);
            }
        }
    }

    @Override
    public void showDownloadError(boolean exit) {
        EventTracker.reportEventWithLabel(getContext(), "数据包下载失败", "升级提示");
        ((IToastView) activity).showToast(R.string.update_field_msg);
        // With exit set, closes every activity on the stack and ends the process. Otherwise, only
        // the dialogs that were created are dismissed.
        if (exit){
            ActivityStack.finishAllActivities();
            System.exit(0);
        } else {
            if (activity instanceof IToastView && !activity.isDestroyed() && !activity.isFinishing()){
                if (updateDialog != null){
                    updateDialog.dismiss();
                }
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void installApk(File file, boolean exit) {
        // A null file does nothing: no install page is opened, the app does not exit, and the
        // dialogs stay open.
        if (file != null){
            presenter.openInstallPage(file);
            // The install page is opened first; only then are the activities finished and the
            // process ended.
            if (exit){
                ActivityStack.finishAllActivities();
                System.exit(0);
            } else {
                if (updateDialog != null){
                    updateDialog.dismiss();
                }
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onVersionChecked(boolean needUpdate) {
        // Without a listener, the result of the version check is dropped.
        if (listener != null)
            listener.newVersion(needUpdate);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {
        activity.addLifecycleObserver(observer);
    }

    public void checkUpdate() {
        presenter.checkUpdate();
    }

    /**
     * False before the first showUpdateDialog and after the dialog is dismissed.
     */
    public boolean isUpdateDialogShowing(){
        return updateDialog != null && updateDialog.isShowing();
    }

    public void setListener(NewVersionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the result of onVersionChecked once it has been registered through setListener.
     */
    public interface NewVersionListener{
        void newVersion(boolean needUpdate);
    }
}
