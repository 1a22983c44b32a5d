/*
 * Pairs the image-code dialog with its presenter: the presenter fetches images and submits
 * answers, and it reports back through View2's fill, success, error and image callbacks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login.dialog;

import cn.xuhao.android.lib.presenter.BaseView;

public interface VerificationContract {
    interface Presenter {
        void commit(String phoneNum, String code, String accessSource);
        void fetchCodeImage(String phoneNum);
    }

    interface View2 extends BaseView {
        void fillEmptyInput();
        void showCommitSuccess();
        void showCommitError(String msg);
        void showCodeImage(byte[] bytes);
        void showErrorPoint(String msg);
    }
}
