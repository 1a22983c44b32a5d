/*
 * Base for the share-dialog presenters. It holds the activity whose fragment manager hosts the
 * dialog, plus the dismiss and item-click listeners, all fixed at construction, and declares show,
 * showWithTitles and dismiss for subclasses. It also declares the two callback interfaces that
 * dialogs and ShareManager use to report a chosen target and a closed dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share;

import android.support.v7.app.AppCompatActivity;

import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareTargets.ShareTarget;

public abstract class ShareDisplay {
    private AppCompatActivity activity;
    private ShareDismissListener dismissListener;
    private ShareItemClickListener itemClickListener;

    /**
     * No argument is checked here. Subclasses call getActivity() in show, so the activity must be
     * non-null by then, while null listeners are tolerated by the subclasses' checks.
     */
    public ShareDisplay(AppCompatActivity activity, ShareDismissListener dismissListener, ShareItemClickListener itemClickListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        this.itemClickListener = itemClickListener;
    }

    /**
     * 展示 分享列表, 对应type。
     *
     * @param type
     */
    public abstract void show(int type);

    /**
     * 展示 分享列表, 对应type, 并且设置标题和副标题。
     *
     * @param type
     */
    public abstract void showWithTitles(int type, String title, String subTitle);

    /**
     * 关闭当前的分享弹窗
     */
    public abstract void dismiss();

    public AppCompatActivity getActivity() {
        return activity;
    }

    public ShareItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public ShareDismissListener getDismissListener() {
        return dismissListener;
    }

    public interface ShareItemClickListener {
        /**
         * 用户选择了指定分享目标。
         *
         * @param target
         */
        void onTargetSelected(ShareTarget target);
    }

    public interface ShareDismissListener {
        /**
         * Takes no DialogInterface, so owners learn only that the share dialog closed.
         */
        void onDismiss();
    }

}
