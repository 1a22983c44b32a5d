/*
 * Declares the callbacks an update view must handle: offering an update, showing download progress
 * or failure, opening the install page for a downloaded file, and reporting whether a newer
 * version exists.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.update;

import cn.fenvatro.yqcx.kkyc.k2.passenger.update.data.VersionResponse;
import cn.xuhao.android.lib.presenter.BaseView;

import java.io.File;

public interface UpdateContract {

    interface View2 extends BaseView{

        void showUpdateDialog(boolean forcedUpdate, VersionResponse versionResponse);

        void showProgressDialog(boolean forcedUpdate);

        void setDownloadProgress(int progress);

        void showDownloadError(boolean exit);

        void installApk(File file, boolean exit);

        void onVersionChecked(boolean needUpdate);
    }
}
