/*
 * Nests PageView, a BaseView extension whose implementer loads URLs, takes token, location and
 * phone values, and sets a page-error flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

import cn.xuhao.android.lib.presenter.BaseView;

public class WebViewContract {
    public interface PageView extends BaseView {
        void loadUrl(String url);

        void reShowUserLevel(String token, String locationId, String customerPhone);

        void setIsPageError(boolean flag);
    }
}
