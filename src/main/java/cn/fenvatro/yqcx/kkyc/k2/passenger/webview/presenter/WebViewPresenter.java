/*
 * Supplies the web screen with the URL to load, either built locally from a base URL and a fixed
 * path or fetched from the server. Each built URL goes straight to the view's loadUrl.
 * getServiceOnlineUrlAdd posts the token and loads the returned "url", marking the page as errored
 * on request failure. getUserLevelUrlInfo posts token and phone, caches the returned UserLevel in
 * the GreenDao database under the current customer id, and passes its three URLs to
 * reShowUserLevel.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.webview.presenter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.UserLevelDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserLevel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewContract;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 页面需要加载什么内容规则，服务条款以及具体请求在这里
 */

public class WebViewPresenter extends AbsPresenter<WebViewContract.PageView> {
    public WebViewPresenter(@NonNull WebViewContract.PageView view){
        super(view);
    }

    /**
     * 获取我的界面联系客服地址
     */
    public void getServiceOnlineUrlAdd(){
        // The server response decides the URL; the token is sent as a form parameter.
        PostRequest post = PaxOk.post(ApiUrls.onlineKeFuUrl())
                .params("token", LoginManager.getToken());
        post.execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onSuccess(HttpJSONData body, Call call, Response response) {
                handleJsonResult(body, call, response);
            }

            public void handleJsonResult(HttpJSONData jsonData, Call call, Response response) {
                // The URL is loaded only for status 0 with a non-null result. Any other status
                // leaves the page unchanged without setting the error flag; only onError sets it.
                if (jsonData.getStatus() == 0) {
                    if(jsonData.getResult()!=null) {
                        mView.loadUrl(jsonData.getResult().optString("url"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Keeps the base callback's error handling, then tells the view the page failed.
                super.onError(call, response, e);
                mView.setIsPageError(true);
            }
        });
    }

    /**
     * @Description 贵宾专享权益规则
     */
    public void getPageUserLevelRules(){
        Uri.Builder uriBuilder = new Uri.Builder();
        // The whole base URL goes into the encoded path. Because no scheme or authority is set
        // separately, toString returns that string, followed here by "?customerPhone=" and the
        // percent-encoded phone.
        uriBuilder.encodedPath(ApiUrls.carRestBaseUrl() + "app/customerClass/customerClassRule.jsp");
        uriBuilder.appendQueryParameter("customerPhone", LoginManager.getPhone());
        String url = uriBuilder.toString();
        mView.loadUrl(url);
    }
    /**
     * 获取用户协议服务条款地址
     */
    public void getUserProvisions(){
        Uri.Builder uriBuilder = new Uri.Builder();
        // There are no query parameters, so the result is just the base URL plus the path.
        uriBuilder.encodedPath(ApiUrls.carRestBaseUrl() + "app/protocol/yhtk.jsp");
        String url = uriBuilder.toString();
        mView.loadUrl(url);
    }

    /**
     * 获取用车条款地址
     */
    public void getOptionsOne(){
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(ApiUrls.carRestBaseUrl() + "app/protocol/zcfw.jsp");
        String url = uriBuilder.toString();
        mView.loadUrl(url);
    }

    /**
     * 获取点数条款地址
     */
    public void getOptionsTwo(){
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(ApiUrls.carRestBaseUrl() + "app/protocol/jsfwxy.jsp");
        String url = uriBuilder.toString();
        mView.loadUrl(url);
    }

    /**
     * 获取常见问题地址
     */
    public void getFAQ(){
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(ApiUrls.carRestBaseUrl() + "app/protocol/faq.jsp");
        String url = uriBuilder.toString();
        mView.loadUrl(url);
    }
    /**
     * 获取代驾的协议说明URL地址
     */
    public void getRpDriverOptions(){
        Uri.Builder uriBuilder = new Uri.Builder();
        // The full URL comes from ApiUrls instead of the car base URL plus a path.
        uriBuilder.encodedPath(ApiUrls.designatedDriverProtocolUrl());
        String url = uriBuilder.toString();
        mView.loadUrl(url);
    }

    /**
     * 请求用户等级信息
     */
    public void getUserLevelUrlInfo(){
        final UserBean user = LoginManager.getCurrentUser();
        // Without a user or a user token nothing is requested, and the view keeps what it already
        // shows.
        if(user == null || TextUtils.isEmpty(user.getToken())){
            return;
        }
        PostRequest post = PaxOk.post(ApiUrls.customerClassUrl())
                .params("token", LoginManager.getToken())
                .params("customerPhone", LoginManager.getPhone());
        post.execute(new JsonBeanCallback<UserLevel>(getContext()) {
            @Override
            public void onSuccess(UserLevel body, Call call, Response response) {
                handleUserLevel(body, call, response);
            }

            public void handleUserLevel(UserLevel userLevel,Call call, Response response){
                try{
                    // Only returnCode 0 is used. The record is stamped with the current customer
                    // id before insertOrReplace, so a saved row for the same key is overwritten
                    // rather than duplicated.
                    if(userLevel != null && userLevel.returnCode == 0){
                        UserLevelDao userLevelDao = GreenDaoManager.getInstance().getSession()
                                .getUserLevelDao();
                        userLevel.setCustomId(LoginManager.getCustomerId());
                        userLevelDao.insertOrReplace(userLevel);
                        mView.reShowUserLevel(userLevel.customerClassUrl,userLevel.classDetailUrl,userLevel.classRuleUrl);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
