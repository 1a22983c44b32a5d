package com.xuhao.android.imm.manager;

import cn.xuhao.android.lib.http.PaxOk;

import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.net.JsonCallback;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.imm.http.BaseResultDataInfo;
import com.xuhao.android.imm.listener.TalkingCountListener;
import com.xuhao.android.imm.url.UrlConfig;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Asks the IM server how many chat messages of an account are unread (all scenes together).
 */
public class UnreadCountManager {

    private static final String TAG = "UnreadCountManager";

    private static final UnreadCountManager INSTANCE = new UnreadCountManager();

    private UnreadCountManager() {
    }

    public static UnreadCountManager getInstance() {
        return INSTANCE;
    }

    /**
     * The listener gets the total as a count without scene; nothing when the request fails.
     */
    public void loadUnreadCount(String account, final TalkingCountListener listener) {
        // Asynchronous: the count arrives later through the listener, never as a return value.
        PaxOk.get(UrlConfig.getUnreadCountUrl())
                .params("account", account)
                .execute(new JsonCallback<UnreadCountResult>() {
                    @Override
                    public void onSuccess(UnreadCountResult result, Call call, Response response) {
                        // A non-zero code, a missing count or a null listener all end silently.
                        // The null scene marks the count as the total over all scenes.
                        if (result != null && result.code == 0 && result.data != null && listener != null) {
                            listener.onTalkingCountLoaded(new TalkingCountData(null, result.data));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures are only logged, and the listener is never called, so callers
                        // keep their old count.
                        Logger.error(TAG, "unread count failed", e);
                    }
                });
    }

    /**
     * Reply of the unread count: data is the number of unread messages.
     */
    public static class UnreadCountResult extends BaseResultDataInfo<Integer> {
    }
}
