/*
 * Entry point for sharing from an activity: each show method builds a fresh display whose dismiss
 * goes to the ShareCallback and whose item clicks go to shareTo. Picking a target asks the
 * callback for content, logs a click event for known platforms, hands the content to the ShareApi
 * singleton with platformListener, then dismisses the dialog. Results come back through
 * platformListener as onComplete. currentDisplay is the only state kept between calls, and only
 * its latest value can be dismissed.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share;

import android.support.v7.app.AppCompatActivity;

import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareTargets.ShareTarget;

import com.xuhao.android.libshare.PlatformListener;
import com.xuhao.android.libshare.ShareApi;
import com.xuhao.android.libshare.shareData.BaseShareParam;

/**
 * <分享Manager>
 */
public class ShareManager {

    private ShareDisplay currentDisplay;
    private ShareCallback callback;
    private AppCompatActivity activity;

    public static ShareManager create(AppCompatActivity activity, ShareCallback callback) {
        return new ShareManager(activity, callback);
    }

    private ShareManager(AppCompatActivity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (this.activity == null) {
            // Only the activity is checked. platformListener tolerates a null callback, but
            // notifyDismissed and shareTo call it directly, so they need a non-null one.
            throw new NullPointerException();
        }
    }

    // {{ 接口回调
    private ShareDisplay.ShareItemClickListener mShareItemClick = new ShareDisplay.ShareItemClickListener() {
        @Override
        public void onTargetSelected(ShareTarget target) {
            // A null target does nothing. Otherwise the share starts before the dismiss, so
            // callback.onDismiss fires after content was requested.
            if (target != null) {
                shareTo(target);
                dismissCurrent();
            }

        }
    };

    /**
     * 结果回调通知。
     */
    protected PlatformListener platformListener = new PlatformListener() {
        @Override
        public void onStart(int platform) {

        }

        @Override
        public void onProgress(int platform, String progress) {

        }

        @Override
        public void onSuccess(int platform, int postId) {
            if (callback != null) {
                // Every success is reported as code 200; postId is dropped.
                callback.onComplete(platform, 200);
            }
        }

        @Override
        public void onError(int platform, int stCode, Throwable throwable) {
            if (callback != null) {
                // The library's status code is passed through unchanged; the throwable is dropped.
                callback.onComplete(platform, stCode);
            }
        }

        @Override
        public void onCancel(int platform) {
        }
    };
    // }} 接口回调

    /**
     * <显示底部分享弹窗>
     *
     */
    public void showBottomDialog(int type) {
        // Replaces currentDisplay without dismissing an earlier one, so dismissCurrent only
        // reaches the newest dialog.
        currentDisplay = new BottomShareDisplay(
                activity,
                new ShareDisplay.ShareDismissListener() {
                    @Override
                    public void onDismiss() {
                        notifyDismissed();
                    }
                },
                mShareItemClick);

        currentDisplay.show(type);
    }

    /**
     * <显示带红包图片的分享弹窗>
     *
     */
    public void showRedPacket(int type, String imageUrl) {
        currentDisplay = new RedPacketShareDisplay(
                activity,
                new ShareDisplay.ShareDismissListener() {
                    @Override
                    public void onDismiss() {
                        notifyDismissed();
                    }
                },
                mShareItemClick,
                imageUrl);

        currentDisplay.show(type);
    }

    /**
     * <显示带红包图片、标题和副标题的分享弹窗>
     *
     */
    public void showRedPacketWithTitles(int type, String imageUrl, String title, String subTitle) {
        currentDisplay = new RedPacketShareDisplay(
                activity,
                new ShareDisplay.ShareDismissListener() {
                    @Override
                    public void onDismiss() {
                        notifyDismissed();
                    }
                },
                mShareItemClick,
                imageUrl);

        // Goes through showWithTitles so the titles reach the dialog when a new one is created.
        currentDisplay.showWithTitles(type, title, subTitle);
    }

    /**
     * <显示出租车分享弹窗>
     *
     */
    public void showTaxiDialog(int type) {
        // Identical to showBottomDialog: a bottom display for the given type.
        currentDisplay = new BottomShareDisplay(
                activity,
                new ShareDisplay.ShareDismissListener() {
                    @Override
                    public void onDismiss() {
                        notifyDismissed();
                    }
                },
                mShareItemClick);

        currentDisplay.show(type);
    }

    private void notifyDismissed() {
        callback.onDismiss();
    }

    public void dismissCurrent() {
        if (currentDisplay != null) {
            currentDisplay.dismiss();
        }
    }

    public void shareTo(ShareTarget target) {
        // The callback supplies content per platform. A null result skips both the event and the
        // ShareApi call, though the click handler still dismisses the dialog.
        BaseShareParam param = callback.getShareContent(target.mPlatform, this);
        if (param != null) {
            reportShareEvent(target.mPlatform);
            getShareApi().share(activity, target.mPlatform, param, platformListener);
        }
    }

    public static ShareApi getShareApi() {
        return ShareApi.getInstance();
    }

    private void reportShareEvent(int platform) {
        // Only platforms 2, 3 and 0 log a click event; any other platform is shared without one.
        switch (platform) {
            case 2:
                EventTracker.reportClick(activity, "分享到微信");
                break;
            case 3:
                EventTracker.reportClick(activity, "分享到朋友圈");
                break;
            case 0:
                EventTracker.reportClick(activity, "分享到QQ");
                break;
        }
    }

    public interface ShareCallback {
        void onDismiss();

        /**
         * code is 200 on success, otherwise the status code from the share library's onError.
         */
        void onComplete(int platform, int code);

        BaseShareParam getShareContent(int platform, ShareManager manager);
    }

}
