/*
 * Routes share() by platform number: 0 and 1 take the QQ path and every other number takes the
 * WeChat path. The QQ path checks the package, sends an ACTION_SEND text intent and reports
 * success once the activity starts. The WeChat path registers the app, records the listener and
 * platform in the singleton's fields, then builds and sends the request on a worker thread, which
 * reports only a refused send. The final WeChat result arrives later in onWXResp, which reads and
 * clears those fields. Only one pair of fields holds the pending share, so a second WeChat share
 * started before the first answers replaces its listener.
 */
package com.xuhao.android.libshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuhao.android.libshare.shareData.BaseShareParam;
import com.xuhao.android.libshare.shareData.ShareImage;
import com.xuhao.android.libshare.shareData.ShareParamWebPage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shares to a platform: 0 QQ, 1 QQ zone, 2 WeChat, 3 WeChat moments. WeChat goes through the
 * WeChat SDK (its answer comes back through BaseWXEntryActivity); QQ, for which no SDK is bundled,
 * gets the link as a text share addressed to the QQ app. When the platform's app is not installed
 * the listener gets onError with code -234; any other failure is code 202. Listener calls run on
 * the main thread.
 */
public class ShareApi {
    /**
     * Platform numbers as listeners receive them. WeChat, 2, has no constant because any number
     * that is not QQ or QQ zone takes the WeChat path.
     */
    private static final int PLATFORM_QQ = 0;
    private static final int PLATFORM_QZONE = 1;
    private static final int PLATFORM_WX_TIMELINE = 3;

    private static final int CODE_NOT_INSTALLED = -234;
    private static final int CODE_FAILED = 202;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Width and height in pixels of the WeChat thumbnail; the image is scaled to a square of this
     * side whatever its shape.
     */
    private static final int THUMB_SIZE = 150;

    private static final ShareApi INSTANCE = new ShareApi();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The WeChat share waiting for its answer.
     */
    private PlatformListener mWxListener;
    private int mWxPlatform;

    private ShareApi() {
    }

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, int platform, BaseShareParam param, PlatformListener listener) {
        if (platform == PLATFORM_QQ || platform == PLATFORM_QZONE) {
            shareToQQ(activity, platform, param, listener);
        } else {
            shareToWeChat(activity, platform, param, listener);
        }
    }

    private void shareToQQ(Activity activity, int platform, BaseShareParam param, PlatformListener listener) {
        // The check comes before onStart, so a listener that gets onError with CODE_NOT_INSTALLED
        // never gets onStart.
        if (!isInstalled(activity, QQ_PACKAGE)) {
            ShareLog.i("QQ not installed");
            listener.onError(platform, CODE_NOT_INSTALLED, new IllegalStateException("QQ not installed"));
            return;
        }
        listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, param.getTitle());
        // QQ gets the title, content and target URL joined by newlines as plain text, the only
        // share form this path offers.
        intent.putExtra(Intent.EXTRA_TEXT, param.getTitle() + "\n" + param.getContent() + "\n" + param.getTargetUrl());
        try {
            activity.startActivity(intent);
            // Success here means the QQ activity was started, not that the user finished the
            // share.
            listener.onSuccess(platform, 0);
        } catch (Exception e) {
            ShareLog.errorWithCause("QQ share failed", e);
            listener.onError(platform, CODE_FAILED, e);
        }
    }

    private void shareToWeChat(Activity activity, final int platform, final BaseShareParam param,
                               final PlatformListener listener) {
        String appId = ShareManager.getInstance().getConfiguration().getWxAppId();
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        if (!api.isWXAppInstalled()) {
            ShareLog.i("WeChat not installed");
            listener.onError(platform, CODE_NOT_INSTALLED, new IllegalStateException("WeChat not installed"));
            return;
        }
        api.registerApp(appId);
        listener.onStart(platform);
        // Stored before the worker starts so onWXResp can find the listener; the worker clears it
        // only when sendReq fails.
        mWxListener = listener;
        mWxPlatform = platform;
        // The thumbnail is downloaded off the main thread before the request goes out.
        new Thread("share-wx") {
            @Override
            public void run() {
                WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(param.getTargetUrl()));
                message.title = param.getTitle();
                message.description = param.getContent();
                if (param instanceof ShareParamWebPage) {
                    message.thumbData = loadThumb(((ShareParamWebPage) param).getThumb());
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                // Platform 3 posts to the moments timeline; any other WeChat platform sends to a
                // chat.
                req.scene = platform == PLATFORM_WX_TIMELINE
                        ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                final boolean sent = api.sendReq(req);
                // Posted to the main thread so onError runs there like the other callbacks; a
                // successful send posts nothing, because the result comes through onWXResp.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!sent) {
                            mWxListener = null;
                            listener.onError(platform, CODE_FAILED, new IllegalStateException("WeChat refused the request"));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * WeChat's answer to the pending share, passed on by BaseWXEntryActivity.
     */
    public void onWXResp(BaseResp resp) {
        // The pending listener is taken and cleared at once, so an answer is delivered at most
        // once, and a late or repeated response finds null and is ignored.
        PlatformListener listener = mWxListener;
        mWxListener = null;
        if (listener == null) {
            return;
        }
        switch (resp.errCode) {
            // On success, WeChat's ERR_OK code is passed to onSuccess as the postId.
            case BaseResp.ErrCode.ERR_OK:
                listener.onSuccess(mWxPlatform, resp.errCode);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                listener.onCancel(mWxPlatform);
                break;
            default:
                // Any other code becomes onError with CODE_FAILED, with WeChat's code and text in
                // the exception message.
                listener.onError(mWxPlatform, CODE_FAILED, new Exception(resp.errCode + " " + resp.errStr));
                break;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that
            // exception is the not-installed answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The image scaled to THUMB_SIZE and JPEG-compressed, or null when there is none or it cannot
     * be loaded (the share then goes without a thumbnail).
     */
    private static byte[] loadThumb(ShareImage image) {
        if (image == null || TextUtils.isEmpty(image.getNetImageUrl())) {
            return null;
        }
        try {
            // Runs on the share-wx thread, because opening the URL does network I/O, which Android
            // does not allow on the main thread.
            InputStream in = new URL(image.getNetImageUrl()).openStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // decodeStream returns null for data it cannot decode, and the share then goes on
            // without a thumbnail.
            if (bitmap == null) {
                return null;
            }
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure, network or decoding, is logged and results in no thumbnail instead of a
            // failed share.
            ShareLog.errorWithCause("thumbnail not loaded", e);
            return null;
        }
    }
}
