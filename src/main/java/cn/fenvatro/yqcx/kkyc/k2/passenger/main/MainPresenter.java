/*
 * Drives the passenger main screen. After a login event it opens a push socket to the server
 * addresses in the user record, starts a separate taxi socket, and fires a set of HTTP requests
 * whose results go to the view, to preferences or to the local database. Socket callbacks arrive
 * through an adapter field, which hands each parsed frame to a dispatcher built on every
 * successful connect. EventBus subscriptions react to login, logout, network, order-status and
 * force-offline events, and they fire only between registration in onCreate and unregistration in
 * onDestroy, where both sockets are also closed. A flag kept by the socket callbacks decides
 * whether a later network-up event reconnects.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.SuccessCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.dao.SocketInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.AdDialogEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.EventFlag;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LogoutEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.OrderStatusEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.StartNewTripEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.UserLevelDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.LoginEventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.ForceOffDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserLevel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.AccountStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.AdImaListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.ApprovalPermissionResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.HtmlLinkResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.OrderStatusTipResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.PendingOrderCountResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.RespGetCenterNotifyByCityId;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RentCarSwitchResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.event.NetworkStateEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.exception.RedirectException;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.HeartBeatRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.LoginRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ImManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.UserLevelWebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.TaxiSocketContract;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.TaxiSocketPresenter;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Config;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.utils.StringUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpHeaders;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.GetRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.Gson;
import com.tencent.bugly.beta.Beta;
import com.xuhao.android.libevent.sdk.OkEvent;
import com.xuhao.android.libpush.sdk.OkPush;
import com.xuhao.android.libsocket.impl.exceptions.PurifyException;
import com.xuhao.android.libsocket.interfaces.IPulseSendable;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the taxi socket view contract so it can pass itself to the TaxiSocketPresenter that
 * startTaxiSocket creates.
 */
public class MainPresenter extends AbsPresenter<MainContract.MainView> implements TaxiSocketContract.TaxiSocketView {

    /**
     * Connection manager of the push socket. It is null until connectSocketFromUser opens a socket
     * and is replaced on each open; the socket callbacks and the delayed reconnect task both read
     * it.
     */
    private IConnectionManager mCurrentManager;
    /**
     * Built anew on every successful connection with that connection's manager;
     * onSocketReadResponse routes each parsed frame through it.
     */
    private SocketCmdDispatcher mMainSocketResponseProxy;
    /**
     * Order count copied from the order-status reply received on login.
     */
    private int mCount = 0;
    /**
     * Set true by a failed connect or an exception-caused drop, and false by a successful connect
     * or a normal close; the delayed task in networkStateChanged reads it to decide on a
     * reconnect.
     */
    private boolean mConnectExceptionDisconnect = false;
    /**
     * Ads cached after the first non-empty database read, so later calls to fetchCityAdDataFromDb
     * skip the query.
     */
    private List<AdImaListEntity> mListEntities;

    /**
     * Last member-level reply, kept even when its return code is not success; goToUserLevel reads
     * its three links.
     */
    private UserLevel mShowUserLevel;

    /**
     * Created lazily by startTaxiSocket and set back to null by stopTaxiSocket, so a later login
     * builds a fresh one.
     */
    private TaxiSocketPresenter mSocketPresenter;

    /**
     * Receives the callbacks of the push connection; openSocket registers it and closeSocket
     * unregisters it.
     */
    private SocketActionAdapter mSocketAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            mConnectExceptionDisconnect = false;
            if (Config.isDebug) showToast("Socket连接成功");
            // A dispatcher per connection ties frame handling to the manager that produced this
            // connection.
            mMainSocketResponseProxy = new SocketCmdDispatcher(context, mCurrentManager);
            // Installs the heartbeat frame as the pulse sendable, then sends a login frame on each
            // new connection.
            IPulseSendable beatRequest = new HeartBeatRq(mView.getContext());
            mCurrentManager.getPulseManager().setPulseSendable(beatRequest);
            ISendable connectRequest = new LoginRq();
            mCurrentManager.send(connectRequest);
        }

        @Override
        public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
            // Removes any sticky connect event so subscribers that register later do not see a
            // connection that failed.
            EventBus.getDefault().removeStickyEvent(SocketConnectEvent.class);
            // Debug builds show the error as a toast; other builds report it to the event tracker,
            // adding the exception message when an exception is given.
            if (Config.isDebug) showToast("连接失败,错误:" + e.getMessage());
            else {
                Map<String, String> map = new HashMap<>();
                if (e != null) map.put("exception", e.getMessage());
                EventTracker.reportEventWithMap(getContext(), "AppSocket连接失败", "乘客端Socket连接", map);
            }
            // Marks the link for recovery so the next network-up event retries it.
            mConnectExceptionDisconnect = true;
        }

        @Override
        public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
            EventBus.getDefault().removeStickyEvent(SocketConnectEvent.class);
            // A redirect exception carries the address the server asks for. The manager switches
            // to it and reconnects unless it equals the current address, in which case nothing
            // further happens and the recovery flag is not touched.
            if (e instanceof RedirectException) {
                ConnectionInfo mRedirectConnectionInfo = ((RedirectException) e).mRedirectConnectionInfo;
                if (!mRedirectConnectionInfo.equals(info)) {
                    if (Config.isDebug)
                        showToast("重定向到ip:" + mRedirectConnectionInfo.getIp() + " port:" + mRedirectConnectionInfo.getPort());
                    mCurrentManager.switchConnectionInfo(mRedirectConnectionInfo);
                    mCurrentManager.connect();
                }
            } else {
                if (Config.isDebug) {
                    if (e == null) showToast("Socket正常断开");
                    else showToast("Socket异常:" + e.getMessage());
                } else {
                    // Drops caused by PurifyException are not reported; other exception-caused
                    // drops are reported with their message.
                    if (e != null && !(e instanceof PurifyException)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("exception", e.getMessage());
                        EventTracker.reportEventWithMap(getContext(), "Socket异常断开", "乘客端Socket连接", map);
                    }
                }
                // Posted for every disconnect that is not a redirect, whether normal or caused by
                // an exception.
                EventBus.getDefault().post(new SocketDisconnectEvent(info));
                // An exception-caused drop marks the link as needing recovery so the next
                // network-up event can reconnect it; a normal close does not.
                mConnectExceptionDisconnect = e != null;
            }
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // Frames the parser cannot turn into a response come back as null and are ignored; the
            // rest are logged and dispatched.
            SocketResponse response = AbsSocketResponse.parse(data);
            if (response != null) {
                Logger.i("SocketRead","cmd:"+response.getCmd()+" ,data:"+StringUtils.format(response.getData()));
                mMainSocketResponseProxy.dispatch(response);
            }
        }

        @Override
        public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
            // Outgoing frames are logged as UTF-8 text; any failure while parsing or decoding is
            // swallowed so logging cannot break the write callback.
            try {
                Logger.i("SocketWrite",new String(data.parse(), Charset.forName("utf-8")));
            } catch (Exception e) {
            }
        }

        @Override
        public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable data) {
            // Heartbeat frames are logged the same way as other writes.
            try {
                Logger.i("SocketWrite",new String(data.parse(), Charset.forName("utf-8")));
            } catch (Exception e) {
            }
        }
    };

    /**
     * The view goes to AbsPresenter; this class reads it back through mView and getView().
     */
    public MainPresenter(@NonNull MainContract.MainView view) {
        super(view);
    }

    /**
     * Sticky subscription, so a login event posted before onCreate registers this presenter is
     * still delivered. The personal-center request runs first and does its own login check;
     * everything else needs a current user and is skipped when there is none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent event) {
        fetchPersonalCenterNotify();
        UserBean bean = LoginManager.getCurrentUser();
        if (bean != null) {
            // The sockets are opened before the order and profile fetches so server pushes start
            // flowing as early as possible; the taxi socket is closed again on logout and destroy.
            connectSocketFromUser(bean);
            startTaxiSocket();
            // Account status is parsed from the login return code and handed to the view.
            mView.showAccountStatusAndLoginComplete(AccountStatus.parse(bean.getReturnCode()));
            OkPush.setUID(LoginManager.getCustomerId());
            OkPush.setPhone(LoginManager.getPhone());
            OkPush.syncDeviceInfo();
            EventTracker.setEventPhone(bean.getUserName());
            // When the register flag is "1", the user name is also recorded as the tracked phone
            // number.
            if (TextUtils.equals("1", bean.getRegister()))
                EventTracker.setEventPhoneNumber(bean.getUserName());
            OkEvent.setUserId(bean.getCustomerId());
            // The order-status reply updates both mCount and the view's order badge.
            fetchCurrentOrder(new SuccessCallback<OrderStatusTipResponse>() {

                @Override
                public void onSuccess(OrderStatusTipResponse orderStatusTipResponse) {
                    handleOrderStatus(orderStatusTipResponse);
                }

                public void handleOrderStatus(OrderStatusTipResponse response) {
                    mCount = response.count;
                    updateOrderCount(mCount);
                }
            });

            // These requests are independent and asynchronous; none waits for another's result.
            fetchPendingOrderCount();
            fetchDiscount();
            fetchUserLevelInfo();
            fetchRentInfo();
            fetchDispatchTime();

            LoginEventReporter.reportLogin(getContext(), 2, 1);
        }
    }

    /**
     * Main-looper handler used only to delay the reconnect check.
     */
    private Handler mDelayHandler = new Handler(Looper.getMainLooper());

    /**
     * Network-down events do nothing. On network-up, the check runs 5000 ms later and reconnects
     * only if the last drop or failure was exception-caused and the manager still reports no
     * connection. For example, after an exception drop and a network return, the manager is
     * disconnected and then connected again five seconds later; after a normal close it is left
     * alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void networkStateChanged(NetworkStateEvent event) {
        if (event.isConnected()) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mConnectExceptionDisconnect && !mCurrentManager.isConnect()) {
                        mCurrentManager.disConnect();
                        mCurrentManager.connect();
                    }
                }
            }, 5 * 1000);
        }
    }

    /**
     * Connects the IM manager; saveImSwitch calls it each time the switch is stored as on.
     */
    private void startImService() {
        ImManager.getInstance().connect();
    }

    /**
     * Reads the switch config list and passes it to handleDispatchTime; a request error counts as
     * the switch being on.
     */
    private void fetchDispatchTime() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        PaxOk.get(ApiUrls.imSwitchConfigUrl()).params(params).execute(new JsonBeanCallback<DispatchTimeResponse>(getContext()) {
            @Override
            public void onSuccess(DispatchTimeResponse dispatchTimeResponse, Call call, Response response) {
                handleResponse(dispatchTimeResponse, call, response);
            }

            public void handleResponse(DispatchTimeResponse data, Call call, Response response) {
                handleDispatchTime(data);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                saveImSwitch(true);
            }
        });
    }

    /**
     * 打开 或 关闭 im消息
     */
    private void handleDispatchTime(DispatchTimeResponse data) {
        // Scans for the first entry named im_switch. A value of 1 turns IM on and any other
        // integer turns it off. A null reply, a non-zero code or a missing entry falls back to on.
        // For example, value "0" saves false and IM is not started.
        if (data != null && data.code == 0) {
            List<DispatchTimeResponse.DataBean> list = data.data;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                DispatchTimeResponse.DataBean dataBean = list.get(i);
                if ("im_switch".equals(dataBean.name)) {
                    boolean switchOpened = Integer.valueOf(dataBean.value) == 1;
                    saveImSwitch(switchOpened);
                    return;
                }
            }
        }
        saveImSwitch(true);
    }

    /**
     * Stores the state under im_switch_state; only the on state also starts the IM connection.
     */
    private void saveImSwitch(boolean open) {
        if (open) startImService();
        PreferenceManager.getInstance().putBoolean("im_switch_state", open);
    }

    /**
     * The first socket address becomes the primary connection and the second, if present, its
     * backup; later addresses are not used. An empty list opens no socket and reports the whole
     * user record as JSON to the tracker. Any exception, for example from a null list, is caught
     * and printed, and mCurrentManager keeps its previous value.
     */
    private void connectSocketFromUser(UserBean bean) {
        try {
            List<SocketInfo> list = bean.getSocketInfoList();
            if (!list.isEmpty()) {
                SocketInfo socketInfo = list.get(0);
                ConnectionInfo info = new ConnectionInfo(socketInfo.getIp(), socketInfo.getPort());
                if (list.size() > 1) {
                    SocketInfo socketInfo2 = list.get(1);
                    info.setBackupInfo(new ConnectionInfo(socketInfo2.getIp(), socketInfo2.getPort()));
                }
                openSocket(info);
            } else {
                Map<String, String> map = new HashMap<>();
                try {
                    map.put("userBean", new Gson().toJson(bean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventTracker.reportEventWithMap(getContext(), "SocketInfoList为空", "乘客端Socket连接", map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the push socket and stops the taxi socket for forced and voluntary logouts alike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogout(LogoutEvent event) {
        closeSocket(mCurrentManager);
        stopTaxiSocket();
        if (!event.forced) {
        }
    }

    /**
     * Registers with EventBus first, so sticky login and network events that were already posted
     * are delivered right away. It then adds the device id as a common header for every later
     * PaxOk request and asks Bugly to check for an upgrade.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        HttpHeaders headers = new HttpHeaders();
        headers.put("deviceId", PaxApplication.APP.getDeviceID());
        PaxOk.getInstance().addCommonHeaders(headers);
        Beta.checkUpgrade(false, false);
    }

    /**
     * Each order-status event refreshes the order badge, the pending-trip count and the
     * unread-news count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotChanged(OrderStatusEvent event) {
        fetchCurrentOrder(new SuccessCallback<OrderStatusTipResponse>() {

            @Override
            public void onSuccess(OrderStatusTipResponse orderStatusTipResponse) {
                handleOrderStatus(orderStatusTipResponse);
            }

            //处理订单状态(红点)
            public void handleOrderStatus(OrderStatusTipResponse response) {
                int count = response.count;
                updateOrderCount(count);
            }
        });

        fetchPendingOrderCount();
    }

    /**
     * Registers push delivery over the socket's connection info; priority 1 places it ahead of
     * default-priority subscribers of the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(SocketConnectEvent event) {
        OkPush.registerSocketPush(event.getConnectionInfo());
    }

    /**
     * For any non-null flag event, closes the drawer and opens the forced-offline dialog activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceOffline(EventFlag event) {
        if (event != null) {
            mView.closeDrawer();
            ForceOffDialogActivity.show(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeDrawer(StartNewTripEvent event) {
        if (event != null) mView.closeDrawer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAdDialog(AdDialogEvent event) {
    }

    /**
     * Each return to the screen redraws the drawer and requests the pending-trip and unread-news
     * counts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mView.requestDrawLayoutRefresh();
        fetchPendingOrderCount();
    }

    /**
     * Unregisters from EventBus, then closes both sockets; closeSocket and stopTaxiSocket both
     * accept sockets that were never opened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        closeSocket(mCurrentManager);
        stopTaxiSocket();
    }

    /**
     * Queries the database only while the cache is empty. With ads present, it shows the ad area
     * and lets showCityAdsIfNeeded decide whether to pop them up, where isForced bypasses the
     * once-a-day rule. With none, it hides the area. Exceptions are printed and leave the view
     * unchanged.
     */
    public void fetchCityAdDataFromDb(boolean isForced) {
        try {
            if (mListEntities == null || mListEntities.isEmpty()) {
                mListEntities = GreenDaoManager.getInstance().getSession().getAdImaListEntityDao().queryBuilder().build().list();
            }
            if (mListEntities != null && !mListEntities.isEmpty()) {
                mView.updateAdVisible(true);
                showCityAdsIfNeeded(mListEntities, isForced);
            } else {
                mView.showNoneOfCityAds();
                mView.updateAdVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前订单状态
     */
    public void fetchCurrentOrder(final SuccessCallback<OrderStatusTipResponse> callback) {
        // Posts type "1" with the token. The callback runs only for a non-null reply with return
        // code 0; the progress dialog is closed in onAfter whatever the reply.
        String url = ApiUrls.orderStatusTipUrl();
        PostRequest request = PaxOk.post(url)
                .params("type", "1")
                .params("token", LoginManager.getToken());
        request.execute(new JsonBeanCallback<OrderStatusTipResponse>(getContext()) {
            @Override
            public void onAfter(OrderStatusTipResponse orderStatusTipResponse, Exception e) {
                super.onAfter(orderStatusTipResponse, e);
                MainPresenter.this.closePDialog();
            }

            @Override
            public void onSuccess(OrderStatusTipResponse orderStatusTipResponse, Call call, Response response) {
                handleResponse(orderStatusTipResponse, call, response);
            }

            public void handleResponse(OrderStatusTipResponse response, Call call, Response response1) {
                final int SUCCESS = 0;
                if (response == null || response.returnCode != SUCCESS) return;
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Sends two separate GETs with the token, one for the current-trip count and one for the
     * unread-news count. For each, a null reply, a non-zero code or a request error shows 0, so a
     * failed call resets that badge instead of leaving the earlier number.
     */
    public void fetchPendingOrderCount() {
        String url = ApiUrls.currentTripCountUrl();
        GetRequest request = PaxOk.get(url)
                .params("token", LoginManager.getToken());
        request.execute(new JsonBeanCallback<PendingOrderCountResponse>(getContext()) {
            @Override
            public void onSuccess(PendingOrderCountResponse orderStatusTipResponse, Call call, Response response) {
                handleResponse(orderStatusTipResponse, call, response);
            }

            public void handleResponse(PendingOrderCountResponse response, Call call, Response response1) {
                final int SUCCESS = 0;
                if (response == null || response.code != SUCCESS) {
                    getView().showPendingCount(0);
                    return;
                }
                getView().showPendingCount(response.data.count);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getView().showPendingCount(0);
            }
        });
        String urlNew = ApiUrls.newsUnreadCountUrl();
        GetRequest requestNew = PaxOk.get(urlNew)
                .params("token", LoginManager.getToken());
        requestNew.execute(new JsonBeanCallback<PendingOrderCountResponse>(getContext()) {
            @Override
            public void onSuccess(PendingOrderCountResponse orderStatusTipResponse, Call call, Response response) {
                handleResponse(orderStatusTipResponse, call, response);
            }

            public void handleResponse(PendingOrderCountResponse response, Call call, Response response1) {
                final int SUCCESS = 0;
                if (response == null || response.code != SUCCESS) {
                    getView().showNewsCount(0);
                    return;
                }
                getView().showNewsCount(response.data.count);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getView().showNewsCount(0);
            }
        });
    }

    private void updateOrderCount(int count) {
        mView.showOrderCount(count);
    }

    /**
     * Forced calls always show the ads. Otherwise showType 1 shows them every time and clears
     * showAd, and any other type shows them at most once a day by comparing today's yyyy-MM-dd
     * string with the stored showTime. For example, the first call on a new day finds the dates
     * different, shows the ads, sets showAd and stores today; a second call that day finds the
     * dates equal and showAd true, and shows nothing.
     */
    private void showCityAdsIfNeeded(List<AdImaListEntity> listEntities, boolean isShow) {
        if (listEntities == null || listEntities.isEmpty()) return;
        if (isShow) {
            mView.showCityAds(listEntities);
            return;
        }

        int showType = (int) PreferenceManager.getInstance().get("showType", 0);
        if (showType == 1) {
            mView.showCityAds(listEntities);//每次都弹
            PreferenceManager.getInstance().putBoolean("showAd", false);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String today = formatter.format(new Date(System.currentTimeMillis()));
            String lastShowDate = PreferenceManager.getInstance().getString("showTime", "");
            boolean showAd = (boolean) PreferenceManager.getInstance().get("showAd", false);
            if (!TextUtils.equals(today, lastShowDate)) {
                mView.showCityAds(listEntities);
                PreferenceManager.getInstance().putBoolean("showAd", true);
                PreferenceManager.getInstance().putString("showTime", today);
            } else {
                // On the same day with showAd false, as left behind by showType 1, the ads show
                // once more and the flag is set.
                if (!showAd) {
                    mView.showCityAds(listEntities);
                    PreferenceManager.getInstance().putBoolean("showAd", true);
                }
            }
        }
    }

    /**
     * 获取会员信息
     */
    public void fetchUserLevelInfo() {
        // Skipped when there is no logged-in user token.
        UserBean userBean = LoginManager.getCurrentUser();
        if (userBean == null || TextUtils.isEmpty(userBean.getToken())) {
            return;
        }
        String url = ApiUrls.userLevelUrl();
        PostRequest request = PaxOk.post(url)
                .params("token", LoginManager.getToken())
                .params("customerPhone", userBean.getUserName());
        request.execute(new JsonBeanCallback<UserLevel>(getContext()) {

            @Override
            public void onSuccess(UserLevel userLevel, Call call, Response response) {
                handleResponse(userLevel, call, response);
            }

            public void handleResponse(UserLevel data, Call call, Response response) {
                try {
                    // Stored before the code check, so even a failed reply replaces the previous
                    // level for goToUserLevel.
                    mShowUserLevel = data;
                    final int SUCCESS = 0;
                    if (data == null || data.returnCode != SUCCESS) return;
                    // On code 0 the table keeps only this reply: every row is deleted, and the
                    // reply is stamped with the customer id, stored and shown.
                    final UserLevelDao userLevelDao = GreenDaoManager.getInstance().getSession().getUserLevelDao();
                    userLevelDao.deleteAll();
                    data.setCustomId(LoginManager.getCustomerId());
                    userLevelDao.insertOrReplace(data);
                    mView.showUserLevelInfo(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取个人中心数据和广告链接
     */
    public void fetchPersonalCenterNotify() {
        UserBean userBean = LoginManager.getCurrentUser();
        // Needs both a user token and a city id; without either, nothing is requested.
        if (userBean == null || TextUtils.isEmpty(userBean.getToken()) || TextUtils.isEmpty(PaxApplication.preferences.getCityId()))
            return;
        String cityId = PaxApplication.preferences.getCityId();
        String url = ApiUrls.centerNotifyUrl();
        // Sends a fixed 342 by 164 as the requested resolution. On success the info link is kept
        // for viewAdDetails and the data goes to the view.
        PostRequest request = PaxOk.post(url)
                .params("token", userBean.getToken())
                .params("cityId", cityId)
                .params("resolutionWidth", "342")
                .params("resolutionHeight", "164");
        request.execute(new JsonBeanCallback<RespGetCenterNotifyByCityId>(getContext()) {

            @Override
            public void onSuccess(RespGetCenterNotifyByCityId respGetCenterNotifyByCityId, Call call, Response response) {
                handleResponse(respGetCenterNotifyByCityId, call, response);
            }

            public void handleResponse(RespGetCenterNotifyByCityId data, Call call, Response response) {
                final int SUCCESS = 0;
                if (data == null || data.returnCode != SUCCESS) return;
                mAdDetailsLink = data.infoUrl;
                mView.showPersonalCenterData(data);
            }
        });
    }

    /**
     * 获取折扣信息
     */
    public void fetchDiscount() {
        // Sends the token, city id, app version name and client type.
        String url = ApiUrls.specialOfferUrl();
        PostRequest request = PaxOk.post(url)
                .params("token", LoginManager.getToken())
                .params("cityId", PaxApplication.preferences.getCityId())
                .params("version", PaxApplication.preferences.getVersionName())
                .params("clientType", "0");
        request.execute(new HttpJsonDataCallback(getContext()) {

            @Override
            public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                handleResponse(httpJSONData, call, response);
            }

            public void handleResponse(HttpJSONData data, Call call, Response response) {
                // Copies prompt, rate, unsupported type and prompt-open flag from the result
                // object into preferences, then asks the view to show the discount. Missing keys
                // store empty strings, and a missing promptOpen counts as "1".
                if (data == null || data.getResult() == null) return;
                JSONObject jsonObject = data.getResult();
                PaxApplication.preferences.setDiscountMessage(jsonObject.optString("prompt", ""));
                PaxApplication.preferences.setDiscountRate(jsonObject.optString("rate", ""));
                PaxApplication.preferences.setUnsupportedType(jsonObject.optString("unsupportedType", ""));
                PaxApplication.preferences.setDiscountSwitch(CoordinateParser.convert2Int(jsonObject.optString("promptOpen", "1")));
                mView.showDiscountAmount();
            }
        });
    }

    //企业服务超链接
    public void getCompanyService() {
        // Opens the business link in a web view when the reply carries one; an empty link does
        // nothing.
        String url = ApiUrls.h5LinkUrl();
        PaxOk.post(url).execute(new JsonBeanCallback<HtmlLinkResponse>(getContext()) {

            @Override
            public void onSuccess(HtmlLinkResponse htmlLinkResponse, Call call, Response response) {
                handleResponse(htmlLinkResponse, call, response);
            }

            public void handleResponse(HtmlLinkResponse data, Call call, Response response) {
                if (!TextUtils.isEmpty(data.businessLink))
                    WebViewActivity.start(MainPresenter.this.getContext(), data.businessLink, false);
            }
        });
    }

    //会员等级
    public void goToUserLevel() {
        // Opens the member-level page only when the last level reply has all three links; the
        // class URL is the start page and the detail and rule links are passed along.
        if (mShowUserLevel != null && !TextUtils.isEmpty(mShowUserLevel.classDetailUrl)
                && !TextUtils.isEmpty(mShowUserLevel.classRuleUrl)
                && !TextUtils.isEmpty(mShowUserLevel.customerClassUrl)) {
            UserLevelWebViewActivity.start(mView.getContext(), mShowUserLevel.customerClassUrl, false, mShowUserLevel.classDetailUrl, mShowUserLevel.classRuleUrl);
        }
    }

    /**
     * Info link from the last successful personal-center reply; viewAdDetails opens it trimmed.
     */
    private String mAdDetailsLink;

    public void viewAdDetails() {
        if (!TextUtils.isEmpty(mAdDetailsLink)) {
            WebViewActivity.start(getContext(), mAdDetailsLink.trim(), false);
        }
    }

    //查询租车信息
    public void fetchRentInfo() {
        HttpHeaders commonHeaders = PaxOk.getInstance().getCommonHeaders();
        HttpHeaders headers = new HttpHeaders();
        // car-token is set in the common headers whenever it differs from the current login token.
        if (!TextUtils.equals(commonHeaders.headersMap.get("car-token"), LoginManager.getToken())) {
            headers.put("car-token", LoginManager.getToken());
        }
        // When the token already matches, an empty header set is added and the common headers stay
        // as they were.
        PaxOk.getInstance().addCommonHeaders(headers);
        String url = ApiUrls.configListUrl();
        // Queries the config list with code dzzj.
        PaxOk.get(url).params("code", "dzzj").execute(new JsonBeanCallback<RentCarSwitchResponse>(getContext()) {
            @Override
            public void onSuccess(RentCarSwitchResponse rentCarSwitchResponse, Call call, Response response) {
                handleResponse(rentCarSwitchResponse, call, response);
            }


            public void handleResponse(RentCarSwitchResponse data, Call call, Response response) {
                if (data == null) return;
                List<RentCarSwitchResponse.DataBean> dataBean = data.data;
                // With code 0 and at least one entry, the three settings are first reset to "0"
                // and empty strings, so keys absent from this reply do not keep old values.
                // Entries named switch, order_url and order_list_url with non-empty values then
                // overwrite them. For example, a reply holding only switch=1 stores "1" and leaves
                // both page URLs empty.
                if (data.code == 0 && dataBean.size() > 0) {
                    PaxApplication.preferences.setRentCarSwitch("0");
                    PaxApplication.preferences.setRentCarHomePage("");
                    PaxApplication.preferences.setRentCarTripPage("");
                    for (int i = 0; i < dataBean.size(); i++) {
                        if ("switch".equals(dataBean.get(i).name)) {
                            String value = dataBean.get(i).value;
                            if (!TextUtils.isEmpty(value))
                                PaxApplication.preferences.setRentCarSwitch(value);
                        }
                        if ("order_url".equals(dataBean.get(i).name)) {
                            String value = dataBean.get(i).value;
                            if (!TextUtils.isEmpty(value))
                                PaxApplication.preferences.setRentCarHomePage(value);
                        }
                        if ("order_list_url".equals(dataBean.get(i).name)) {
                            String value = dataBean.get(i).value;
                            if (!TextUtils.isEmpty(value))
                                PaxApplication.preferences.setRentCarTripPage(value);
                        }
                    }
                } else {
                    // A non-zero code or an empty list shows the server message as a toast and
                    // leaves the stored settings as they were.
                    MainPresenter.this.showToast(data.msg);
                }
            }
        });
    }

    private void startTaxiSocket() {
        // Reuses the live taxi presenter when there is one, so repeated logins restart the same
        // instance.
        if (mSocketPresenter == null) mSocketPresenter = new TaxiSocketPresenter(this);
        mSocketPresenter.startSocket();
    }

    private void stopTaxiSocket() {
        if (mSocketPresenter != null) {
            mSocketPresenter.stopSocket();
            mSocketPresenter = null;
        }
    }

    private void openSocket(ConnectionInfo info) {
        // Starts from the default options with a one-minute background live time. The adapter is
        // registered before connect so callbacks from this connection reach it.
        OkSocketOptions options = new OkSocketOptions.Builder(OkSocketOptions.getDefault())
                .setBackgroundLiveMinute(1)
                .build();
        mCurrentManager = OkSocket.open(info, options);
        mCurrentManager.option(options);
        mCurrentManager.registerReceiver(mSocketAdapter);
        mCurrentManager.connect();
    }

    /**
     * Disconnects and unregisters the adapter; a null manager, as before any login, is ignored.
     * The field passed in is not cleared.
     */
    private void closeSocket(IConnectionManager manager) {
        if (manager != null) {
            manager.disConnect();
            manager.unRegisterReceiver(mSocketAdapter);
        }
    }

    /**
     * 是否允许审批
     */
    public void isApprovalPermission() {
        // An auth flag of 1 on the cached user shows the approval entry without a request;
        // otherwise the server decides. A reply with a code other than 0, or a request error,
        // leaves the visibility as it was.
        if (LoginManager.getCurrentUser() != null && LoginManager.getCurrentUser().getAuthFlag() == 1) {
            getView().updateApprovalVisible(true);
        } else {
            HttpParams params = new HttpParams();
            PaxOk.get(ApiUrls.hasAuditAuthUrl()).params(params).execute(new JsonBeanCallback<ApprovalPermissionResponse>(getContext()) {
                @Override
                public void onSuccess(ApprovalPermissionResponse response, Call call, Response response1) {
                    handleResponse(response, call, response1);
                }

                public void handleResponse(ApprovalPermissionResponse response, Call call, Response response1) {
                    if (response == null || response.code != 0) return;
                    if (response.data.authFlag == 1) {
                        getView().updateApprovalVisible(true);
                    } else {
                        getView().updateApprovalVisible(false);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);

                }
            });
        }
    }

}
