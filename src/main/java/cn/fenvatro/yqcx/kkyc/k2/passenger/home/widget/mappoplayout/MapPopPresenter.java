/*
 * Receives bubble data pushed over a socket connection and renders it into the view after a short
 * debounce on the main thread. A sticky connect event opens the connection manager and registers
 * the socket listener. The presenter subscribes for pushes with the last location and group while
 * it is resumed and not hidden, and unsubscribes on pause or hide. Each push or setPopData call
 * replaces the stored data and reschedules one runnable, so only the latest data in a burst is
 * shown, and setCanShow decides whether it ends visible.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.MapPopData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.MapPopRq;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObservable;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.JsonElement;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MapPopPresenter extends AbsPresenter<MapPopContract.ViewContract> implements MapPopContract.PresenterContract {
    private boolean isHidden;
    private IConnectionManager mConnectionManager;
    /**
     * Main-looper handler, so updatePopData runs on the UI thread whichever thread delivers socket
     * reads. It only carries the render runnable, which is why clearing all of its messages works
     * as a reset.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private MapPopData mapPopData;
    /**
     * Debounce in milliseconds for socket pushes; setPopData uses a fixed 100 ms instead.
     */
    private long mDelay = 800;
    private OkLocationInfo.LngLat mLngLat;
    private String mCity;
    private String mGroupId;
    private boolean isResume;
    private boolean mShow;
    /**
     * Order type from the second constructor, or 0 with the first.
     */
    private int mServiceType;
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            //解析基本数据
            SocketResponse response = AbsSocketResponse.parse(data);
            int cmd = response.getCmd();
            switch (cmd) {
                //图标数据推送
                case 5021:
                    // Pushes for service types 37 and 40 are dropped. For other types, a parsed
                    // body replaces mapPopData and the pending render is cancelled and
                    // rescheduled. For example, three pushes 300 ms apart render only the third,
                    // 800 ms after it arrives.
                    if (37 != mServiceType && 40 != mServiceType) {
                        JsonElement body = AbsSocketResponse.parseBody(data);
                        if (body != null) {
                            MapPopData popData = JsonUtils.fromJson(body, MapPopData.class);
                            Logger.i("MapPop", body.toString());
                            if (popData != null) {
                                mapPopData = popData;
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.postDelayed(mRunnable, mDelay);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updatePopData(mapPopData);
        }
    };

    public MapPopPresenter(@NonNull MapPopContract.ViewContract view) {
        super(view);
    }

    public MapPopPresenter(@NonNull MapPopContract.ViewContract view, int order_type) {
        super(view);
        mServiceType = order_type;
    }

    /**
     * Sticky, so an event posted before registration in onCreate is still delivered on register.
     * Each event opens a manager from its connection info and options and registers the socket
     * listener on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(SocketConnectEvent event) {
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
        }
    }

    @Override
    public void attach(ILifecycleObservable lifecycle) {
        lifecycle.addLifecycleObserver(this);
    }

    /**
     * Null input still overwrites the stored data but schedules nothing. Otherwise the render runs
     * after 100 ms, replacing any pending one.
     */
    public void setPopData(MapPopData popData) {
        this.mapPopData = popData;
        if (mapPopData != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRunnable, 100);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    /**
     * Drops any pending render as well, so the view is not updated after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        registerMapPop();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        unregisterMapPop();
    }

    /**
     * Hiding unsubscribes from pushes and showing resubscribes, though resubscribing still
     * requires the resumed state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (isHidden) {
            unregisterMapPop();
        } else {
            registerMapPop();
        }
    }

    /**
     * Sends a subscribe request with the last stored location and group only when a connection
     * exists and the host is resumed and not hidden; otherwise does nothing.
     */
    public void registerMapPop() {
        if (mConnectionManager != null && !isHidden && isResume) {
            //图标数据推送
            MapPopRq mapPopRq = new MapPopRq(getContext(), true);
            mapPopRq.setLngLat(mLngLat);
            mapPopRq.setGroupId(mGroupId);
            mConnectionManager.send(mapPopRq);
        }
    }

    /**
     * Sends an unsubscribe request whenever a connection exists, whatever the resume or hidden
     * state.
     */
    public void unregisterMapPop() {
        if (mConnectionManager != null) {
            mConnectionManager.send(new MapPopRq(getContext(), false));
        }
    }

    /**
     * Hides the current bubble and stores the query for later resubscribes, then subscribes if the
     * conditions allow. A new bubble appears only once a push arrives.
     */
    @Override
    public void fetchPopData(int status, OkLocationInfo.LngLat lngLat, String city, String groupId) {
        hidePopView();
        mLngLat = lngLat;
        mCity = city;
        mGroupId = groupId;
        registerMapPop();
    }

    /**
     * msgType 0 hides the time label and 1 shows it; other values leave it as it was.
     * showMapPopData may make the bubble visible, so the mShow check must come last to have the
     * final say.
     */
    private void updatePopData(@NonNull MapPopData data) {
        switch (data.msgType) {
            case 0:
                mView.hidePopTime();
                break;
            case 1:
                mView.showPopTime();
                break;
            default:
                break;
        }
        mView.showMapPopData(data);
        if (mShow) {
            showPop();
        } else {
            hidePop();
        }
    }

    private void hidePopView() {
        mView.hidePop();
    }

    @Override
    public void hidePop() {
        mView.hidePop();
    }

    @Override
    public void showPop() {
        mView.showPop();
    }

    @Override
    public void startPinViewHappyJumping() {
        mView.startPinViewHappyJumping();
    }

    @Override
    public void stopPinViewJumping() {
        mView.stopPinViewJumping();
    }

    @Override
    public void setCanShow(boolean show) {
        mShow = show;
    }

}
