/*
 * Lets JavaScript in an AgentWeb page drive native actions: closing the screen, opening share
 * sheets, native pages, the SMS and dialer screens, the order-dispatch screen and a pay-now
 * prompt, and it sends the login token and current location back to the page. JavascriptInterface
 * calls arrive off the main thread, so most methods post their work to the UI thread before
 * touching the activity. The share methods store mShareParam and create mShare on first use with
 * this bridge as callback; ShareManager then reads the content through getShareContent and reports
 * results to onComplete. Data reaches the page only through quickCallJs or a javascript: URL,
 * never through return values.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.LoginActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.PostPayNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.WebSchemeRedirect;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareManager;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;

import com.just.agentweb.AgentWeb;
import com.xuhao.android.libshare.shareData.BaseShareParam;
import com.xuhao.android.libshare.shareData.ShareImage;
import com.xuhao.android.libshare.shareData.ShareParamWebPage;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class WebViewJsBridge implements ShareManager.ShareCallback {

    /**
     * Context for every launch, dialog and toast; setResult and finish are called on it when the
     * page closes itself.
     */
    private BaseActivity activity;
    /**
     * Created on the first share request after login and reused for later ones, so only one
     * ShareManager exists per bridge.
     */
    private ShareManager mShare;
    /**
     * Holds the content of the latest share request; each share call overwrites it, and
     * getShareContent hands back whichever value was set last.
     */
    private ShareParamWebPage mShareParam;
    /**
     * May be null, which is why getToken and taxiJSGetLocation check it before calling into the
     * page.
     */
    private AgentWeb mOkWeb;


    public WebViewJsBridge(BaseActivity activity,AgentWeb mOkWeb) {
        this.activity = activity;
        this.mOkWeb =mOkWeb;
    }

    /**
     * @Description 关闭当前webview页面
     */
    @JavascriptInterface
    public void closeWebView() {
        // finish must run on the main thread, while JavaScript calls come in on a background
        // thread, so the work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // RESULT_OK lets the activity that opened this page learn that the page closed
                // itself rather than being backed out of.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
    /**
     * @Description 重定向到app的支付页面（暂未实现）
     */
    @JavascriptInterface
    public void redirectAppPay(String payData) {
    }

    /**
     * @param shareTitle
     * @param shareMsg
     * @param link
     * @param icon
     * @Description 分享到默认平台
     */
    @JavascriptInterface
    public void redirectAppShareTitleDescUrlIcon(final String shareTitle, final String shareMsg, final String link, final String icon) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A logged-out user is sent to login and the share request is dropped; the page
                // has to call again after login.
                if (!LoginManager.isLoggedIn()) {
                    ActivityLauncher.startActivity(activity, LoginActivity.class, false, null);
                } else {
                    if (mShare == null) {
                        mShare = ShareManager.create(activity, WebViewJsBridge.this);
                    }
                    mShareParam = new ShareParamWebPage(shareTitle, shareMsg, link);
                    // A null or empty icon falls back to this fixed default thumbnail.
                    String defaultIcon = "https://dev-images.passenger.example/statics/touch/html5/images/share1.png";
                    if (TextUtils.isEmpty(icon)) {
                        mShareParam.setThumb(new ShareImage(defaultIcon));
                    } else {
                        mShareParam.setThumb(new ShareImage(icon));
                    }
                    // Shows the sheet with argument 0, the same value that type 0 passes in the
                    // typed variant below.
                    mShare.showBottomDialog(0);
                }
            }
        });
    }


    /**
     * @param shareTitle
     * @param shareMsg
     * @param link
     * @param icon
     * @param type
     * @Description type 0代表QQ好友、1代表QQ空间、2代表微信好友、3代表微信朋友圈
     */
    @JavascriptInterface
    public void redirectAppShareTitleDescUrlIconType(final String shareTitle, final String shareMsg, final String link, final String icon ,final int type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!LoginManager.isLoggedIn()) {
                    ActivityLauncher.startActivity(activity, LoginActivity.class, false, null);
                } else {
                    if (mShare == null) {
                        mShare = ShareManager.create(activity, WebViewJsBridge.this);
                    }
                    mShareParam = new ShareParamWebPage(shareTitle, shareMsg, link);
                    String defaultIcon = "https://dev-images.passenger.example/statics/touch/html5/images/share1.png";
                    if (TextUtils.isEmpty(icon)) {
                        mShareParam.setThumb(new ShareImage(defaultIcon));
                    } else {
                        mShareParam.setThumb(new ShareImage(icon));
                    }
                    // Types 0 to 6 are passed through unchanged; any other value, such as 7 or -1,
                    // shows nothing, although mShareParam has already been replaced.
                    if (type == 0) {
                        mShare.showBottomDialog(0);
                    } else if (type == 1) {
                        mShare.showBottomDialog(1);
                    } else if (type == 2) {
                        mShare.showBottomDialog(2);
                    } else if (type == 3) {
                        mShare.showBottomDialog(3);
                    } else if (type == 4) {
                        mShare.showBottomDialog(4);
                    } else if (type == 5) {
                        mShare.showBottomDialog(5);
                    } else if (type == 6) {
                        mShare.showBottomDialog(6);
                    }
                }
            }
        });
    }

    /**
     * @Description 重定向到app的原生页面
     */
    @JavascriptInterface
    public void redirectAppPage(final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logged-out users get the login screen instead, and the requested path is not
                // kept for after login.
                if (!LoginManager.isLoggedIn()) {
                    LoginActivity.start(activity);
                } else {
                    // The path is appended to WebSchemeRedirect.PATHPREFIX and handled like a
                    // tapped web link; for path "x" the parsed URI is PATHPREFIX followed by "x".
                    Uri uri = Uri.parse(WebSchemeRedirect.PATHPREFIX + path);
                    WebSchemeRedirect.handleWebClick(activity, uri, null, true);
                }
            }
        });
    }

    /**
     * @Description 让app给指定电话编辑指定短信
     */
    @JavascriptInterface
    public void sendPhoneMessage(final String phone, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An smsto: URI opens a compose screen for that number, with sms_body pre-filling
                // the text; nothing is sent until the user sends it.
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + phone));
                intent.putExtra("sms_body", message);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * @Description 让app给指定电话拨打电话
     */
    @JavascriptInterface
    public void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call; unlike the other methods this one runs on the calling thread.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * @Description 传递下单中信息到app，触发app显示订单信息界面
     */
    @JavascriptInterface
    public void getLoading(final String orderNo, final String orderId, final String beginLongitude, final String beginLatitude, final String groupIds, final String serviceType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Longitude comes first in the LngLat constructor, matching the order of the
                // JavaScript arguments.
                OkLocationInfo.LngLat tLngLat = new OkLocationInfo.LngLat(
                        CoordinateParser.parseDouble(beginLongitude),
                        CoordinateParser.parseDouble(beginLatitude));
                // The order is built with business pay and other drivers both false, then handed
                // to DispatchOrderActivity along with 120.
                OrderResult orderResult = new OrderResult();
                orderResult.orderId = orderId;
                orderResult.orderNo = orderNo;
                // serviceType defaults to 1 when it is null or not an integer: "3" gives 3, and
                // "abc" or null give 1.
                int serviceTypeInt = 1;
                if (serviceType != null) {
                    try {
                        serviceTypeInt = Integer.parseInt(serviceType);
                    } catch (NumberFormatException e) {
                        serviceTypeInt = 1;
                    }
                }
                orderResult.serviceType = serviceTypeInt;
                orderResult.bussnissPay = false;
                orderResult.groupIds =groupIds ;
                orderResult.beginLocation = tLngLat;
                orderResult.otherDrivers = false;
                DispatchOrderActivity.start(activity, orderResult, 120);
            }
        });
    }

    /**
     * @Description 传递下单错误信息到app，错误码为219时提示立即支付
     */
    @JavascriptInterface
    public void getErrorLoading(final String orderNo, final String resultReason, final String resultMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only reason "219" is handled, and TextUtils.equals tolerates a null reason;
                // every other reason is ignored without any feedback.
                if(TextUtils.equals("219",resultReason)) {
                    DialogHelper.showUncancelableDialogRes(activity, R.string.txt_tip, resultMsg,
                            R.string.main_pay_now, R.string.app_cancel, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog syDialog, int position) {
                                    // The dialog is dismissed before the pay screen opens for this
                                    // orderNo.
                                    syDialog.dismiss();
                                    //立即支付
                                    PostPayNewActivity.start(activity, orderNo, null,null,false);
                                }
                            },new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog syDialog, int position) {

                                    syDialog.dismiss();
                                }
                            });
                }
            }
        });
    }
    /**
     * @Description 传递当前登录手机token信息到webview（只传给与本网页视图打开的第一个网页同一主机的页面）
     */
    @JavascriptInterface
    public void getToken() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token goes out only when the current page's host equals the host of the
                // first history entry; if the first page was on a.com and the user is now on
                // b.com, nothing is sent. A null current URL or empty history also sends nothing.
                if(mOkWeb!=null && mOkWeb.getWebCreator().get().getUrl()!=null
                        && mOkWeb.getWebCreator().get().copyBackForwardList().getSize()>0 && TextUtils.equals(Uri.parse(mOkWeb.getWebCreator().get().getUrl()).getHost(),
                        Uri.parse(mOkWeb.getWebCreator().get().copyBackForwardList().getItemAtIndex(0).getUrl()).getHost())){
                    // The token is delivered asynchronously by calling the page's getTokenCallBack
                    // function.
                    mOkWeb.getJsEntraceAccess().quickCallJs("getTokenCallBack",LoginManager.getToken());
                }
            }
        });
    }
       /**
     * @Description 传递当前定位城市及位置到webview
     */
    @JavascriptInterface
    public void taxiJSGetLocation() {
       try{
           // City and coordinates are read on the calling thread; only the JavaScript call is
           // posted to the UI thread.
           final String cityId = PaxApplication.preferences.getCityId();
           String lat = "";
           String lng = "";
           if (OkLocation.getCurrentLocation() != null) {
               // A coordinate of exactly 0 is treated as missing and becomes an empty string, for
               // example 0 latitude and 116.4 longitude gives "116.4,".
               lat = OkLocation.getCurrentLocation().getLatitude() != 0 ? String.valueOf(OkLocation.getCurrentLocation().getLatitude()) : "";
               lng = OkLocation.getCurrentLocation().getLongitude() != 0 ? String.valueOf(OkLocation.getCurrentLocation().getLongitude()) : "";
           }
           // Longitude comes before latitude: 116.4 and 39.9 give "116.4,39.9", and no fix at all
           // gives ",".
           final String location = lng + "," + lat;
           final String cityName = PaxApplication.preferences.getCityName();
           if (activity != null) {
               activity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (mOkWeb != null) {
                           //调用js中的appCallBackLocation(location, cityId, cityName)方法，传递app当前的定位信息及城市信息
                           mOkWeb.getJsEntraceAccess().quickCallJs("appCallBackLocation", location, cityId, cityName);
                       }
                   }
               });
           }
       }catch (Exception e){
           // Any exception is only printed, and the page receives no callback.
           e.printStackTrace();
       }
    }
    /**
     * 分享结果回调
     *
     * @param shareType
     * @param status    分享结果状态码
     */
    @Override
    public void onComplete(int shareType, int status) {
        // Per the comments below, -234 means the target client is not installed, 200 means success
        // and 202 means failure; all other statuses are ignored.
        switch (status) {
            case -234: {
                //未安装对应的客户端
                String msg = "-1";
                switch (shareType) {
                    case 0:
                    case 1:
                        msg = ResourceUtils.getString(R.string.share_QQ_not_install);
                        break;
                    case 2:
                    case 3:
                        msg = ResourceUtils.getString(R.string.share_WX_not_install);
                        break;
                    default:
                        break;
                }
                if (!"-1".equals(msg)) {
                    DialogHelper.showSimpleDialogRes(activity, msg, R.string.app_know, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog syDialog, int position) {
                            syDialog.dismiss();
                        }
                    });
                }
                break;
            }
            case 200:
                showToast(R.string.share_success);
                //分享成功回调
                mOkWeb.getLoader().loadUrl("javascript:shareCardSuccess()");
                break;
            case 202:
                showToast(R.string.share_failure);
                break;
            default:
                break;
        }
    }

    @Override
    public BaseShareParam getShareContent(int shareType, ShareManager manager) {
        // The same parameters are returned for every shareType, and the result is null if no share
        // call has run yet.
        return mShareParam;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void onDismiss() {

    }


    /**
     * -1 is treated as "no message" and skipped; any other resource id is shown as a short toast.
     */
    public void showToast(int msgId) {
        if (msgId != -1) {
            Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
        }
    }

}
