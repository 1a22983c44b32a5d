/*
 * Checks the server for a newer app version, shows an optional or forced update dialog, downloads
 * the APK with progress, and hands the file to the system installer. checkUpdate posts the
 * platform, type, version and channel, and its completion callback routes a usable response to
 * handleVersionResponse, which picks the dialog from forcedUpdate. startDownloadApk saves the file
 * into an external app directory and reports progress, success or failure to the view.
 * openInstallPage opens the installer for a file. A static downloading flag, shared by every
 * presenter instance, keeps a second download from starting while one is running.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.update.data.VersionResponse;
import cn.xuhao.android.lib.util.AppUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.callback.FileCallback;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.tencent.bugly.Bugly;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class UpdatePresenter extends AbsPresenter<UpdateContract.View2> {

    /**
     * Static, so it is shared across all presenter instances; it is true from the callback's
     * onBefore until its onAfter.
     */
    private static boolean downloading = false;

    public UpdatePresenter(@NonNull UpdateContract.View2 view) {
        super(view);
    }

    public void startDownloadApk(final VersionResponse versionResponse){
        // Returns without telling the view when there is no response, no URL, or a download is
        // already running.
        if (versionResponse == null || TextUtils.isEmpty(versionResponse.downloadUrl) || downloading)
            return;

        // The same URL-derived name is used for the stale-file check and as the callback's target,
        // so an earlier file with that name is removed before the new download.
        final String filePath = getDownloadDir(getContext());
        File file = new File(filePath, fileNameFromUrl(versionResponse.downloadUrl));
        if (file.exists()) {
            file.delete();
        }

        PaxOk.get(versionResponse.downloadUrl)
                .execute(new FileCallback(filePath, fileNameFromUrl(versionResponse.downloadUrl)) {
                    @Override
                    public void onAfter(File file, Exception e) {
                        resetDownloading(file, e);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        downloading = true;
                        // Every view call receives forcedUpdate == 1, which tells it whether the
                        // update is mandatory.
                        mView.showProgressDialog(versionResponse.forcedUpdate == 1);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // Scales the fraction to a whole percent by truncation, e.g. 0.427 becomes
                        // 42.
                        mView.setDownloadProgress((int) (progress * 100));
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // A null file is reported to the view as a download error, the same as
                        // onError.
                        if (file == null) {
                            mView.showDownloadError(versionResponse.forcedUpdate == 1);
                        } else {
                            mView.installApk(file, versionResponse.forcedUpdate == 1);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mView.showDownloadError(versionResponse.forcedUpdate == 1);
                    }

                    // Called from onAfter whatever the outcome, so the flag is cleared after both
                    // success and error; the file and exception are not used.
                    public void resetDownloading(File file, Exception e){
                        downloading = false;
                    }
                });
    }

    private void handleVersionResponse(VersionResponse versionResponse) {
        // forcedUpdate 0 shows an optional dialog and 1 a forced one; any other value shows no
        // dialog.
        switch (versionResponse.forcedUpdate){
            case 0:
                EventTracker.reportEventWithLabel(getContext(), "发现新版本", "升级提示");
                mView.showUpdateDialog(false, versionResponse);
                break;
            case 1:
                EventTracker.reportEventWithLabel(getContext(), "发现新版本", "升级提示");
                mView.showUpdateDialog(true, versionResponse);
                break;
            default:
                break;
        }
        // The view is told true only when one of the two dialogs was shown.
        mView.onVersionChecked(versionResponse.forcedUpdate == 1 || versionResponse.forcedUpdate == 0);
    }

    private String fileNameFromUrl(String url){
        String name = "SQYC_default.apk";
        if (!TextUtils.isEmpty(url))
            name = url.substring(url.lastIndexOf("/") + 1);
        return name;
    }

    /**
     * Prefers the external cache directory and falls back to the external pictures directory; it
     * returns null when neither is available.
     */
    private static String getDownloadDir(Context context){
        String path;
        File cacheDir = context.getExternalCacheDir();

        if (cacheDir == null){
            cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (cacheDir != null)
            path = cacheDir.getAbsolutePath();
        else
            path = null;
        return path;
    }

    public void openInstallPage(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(),
                    "cn.fenvatro.yqcx.kkyc.k2.passenger.update.MyUpdateProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
    }

    public void checkUpdate(){
        String version = AppUtils.getAppVersion(getContext()) + "";
        final String channelId = Bugly.getAppChannel();
        PaxOk.post(ApiUrls.mobileVersionUrl()).params("platform", "1")
                .params("type", "1")
                .params("version", version)
                .params("channelnum", channelId)
                .execute(new JsonBeanCallback<VersionResponse>(getContext()) {
                    @Override
                    public void onSuccess(VersionResponse versionResponse, Call call, Response response) {
                        onCheckResponse(versionResponse, call, response);
                    }

                    @Override
                    public void onAfter(VersionResponse versionResponse, Exception e) {
                        // onAfter runs after both success and failure, so every result, including
                        // a null one, is handled here, while onSuccess does nothing.
                        handleCheckResult(versionResponse, e);
                    }

                    public void onCheckResponse(VersionResponse versionResponse, Call call, Response response) {

                    }

                    public void handleCheckResult(VersionResponse versionResponse, Exception e) {
                        // Runs the base callback's onAfter first, so its own completion handling
                        // still takes place.
                        super.onAfter(versionResponse, e);
                        // Only a non-null response with returnCode 0 goes on to the dialog logic;
                        // an empty memo is replaced with the default message text first.
                        if (versionResponse != null && versionResponse.returnCode == 0){
                            String defaultMsg = getString(R.string.update_dialog_default_msg);
                            versionResponse.memo = TextUtils.isEmpty(versionResponse.memo) ?
                                    defaultMsg : versionResponse.memo;
                            handleVersionResponse(versionResponse);
                        } else {
                            mView.onVersionChecked(false);
                        }
                    }
                });
    }
}
