/*
 * Single shared entry point for quick-word server calls: loading the list, adding one word and
 * deleting a batch. Each method picks a URL by identity, builds a GET or POST with string
 * parameters through PaxOk, and reports the parsed JsonCallback result to an optional callback or
 * listener, skipping it when null. Failures while building the request are caught and logged, and
 * add and delete also pass the message to onError. Nothing is cached, so every call is a fresh
 * request.
 */
package com.xuhao.android.imm.quickword;

import android.support.annotation.IntRange;

import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.GetRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.utils.JsonUtils;

import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.net.JsonCallback;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.http.QuickListResultBean;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.http.QuickWordResult;
import com.xuhao.android.imm.listener.QuickWordOperationListener;
import com.xuhao.android.imm.presenter.AddQuickWordPresenter;
import com.xuhao.android.imm.quickword.callback.QuickWordCallback;
import com.xuhao.android.imm.url.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Desc: 快捷语存取，统一管理。
 */
public class QuickWordRepository {

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static QuickWordRepository getInstance() {
        // The holder class is initialized on the first call, so the instance is created lazily and
        // exactly once, with JVM class initialization making that single creation hold across
        // threads.
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final QuickWordRepository INSTANCE = new QuickWordRepository();
    }

    /**
     * 加载快捷语
     *
     * @param userId userId
     * @param identity identity
     * @param serveType serveType
     * @param imVersion imVersion
     * @param callback callback 加载完毕会调用
     */
    public void fetchQuickWords(String userId, int identity, @IntRange int serveType, int imVersion,
                                final QuickWordCallback callback) {
        try {
            String url;
            // PASSENGER uses the quick-phrase URL; every other identity, drivers included, uses
            // the base URL. Both then get getJsonFile appended.
            if (identity == Identity.PASSENGER) {
                url = UrlConfig.getQuickPhraseUrl();
            } else {
                url = UrlConfig.getQuickPhraseBaseUrl();
            }
            url = url + UrlConfig.getJsonFile;
            // All four values are sent as strings; identity, serveType and imVersion are converted
            // with String.valueOf.
            GetRequest request = PaxOk.get(url)
                    .params("userId", userId)
                    .params("identity", String.valueOf(identity))
                    .params("serveType", String.valueOf(serveType))
                    .params("imVersion", String.valueOf(imVersion));

            request.execute(new JsonCallback<QuickListResultBean>() {
                @Override
                public void onSuccess(QuickListResultBean bean, Call call, Response response) {
                    handleResult(bean, call, response);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    if (callback != null) {
                        // Only the exception's message reaches the caller.
                        callback.onLoadFailed(e.getMessage());
                    }
                }

                void handleResult(QuickListResultBean dataBeanInfo, Call call, Response response) {
                    // Starts as an empty list, so a null reply still yields a list; a non-null
                    // reply's data replaces it as is.
                    List<QuickWordBean> quickWordBeans = new ArrayList<>();
                    if (dataBeanInfo != null) {
                        quickWordBeans = dataBeanInfo.data;
                    }
                    if (callback != null) {
                        callback.onQuickWordsLoaded(quickWordBeans);
                    }

                }
            });
        } catch (Exception ex) {
            // Unlike add and delete, a failure here is only logged, and the callback hears
            // nothing.
            Logger.errorThrowable(ex.getMessage(), ex);
        }
    }


    /**
     * 增加快捷语
     *
     * @param userId userId
     * @param title title
     * @param content content
     * @param identity identity
     * @param callback callback 加入完毕会调用
     */
    public void addQuickWord(String userId, String title, String content, int identity,
                             final AddQuickWordPresenter.QuickWordCallback callback) {
        try {
            String baseUrl;
            // Routing tests DRIVER here: drivers use the base URL and every other identity the
            // quick-phrase URL, each with addJsonFile appended.
            if (identity == Identity.DRIVER) {
                baseUrl = UrlConfig.getQuickPhraseBaseUrl() + UrlConfig.addJsonFile;
            } else {
                baseUrl = UrlConfig.getQuickPhraseUrl() + UrlConfig.addJsonFile;
            }
            // title, content, identity and userId are sent as POST params, with identity converted
            // to a string.
            PostRequest request = PaxOk.post(baseUrl)
                    .params("title", title)
                    .params("content", content)
                    .params("identity", String.valueOf(identity))
                    .params("userId", userId);

            request.execute(new JsonCallback<QuickWordResult>() {
                @Override
                public void onSuccess(QuickWordResult bean, Call call, Response response) {
                    handleResult(bean, call, response);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }

                // Any parsed reply is reported as success; its code and msg are not read here.
                void handleResult(QuickWordResult dataBeanInfo, Call call, Response response) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (Exception ex) {
            // A failure before the request is sent reaches the caller through onError as well as
            // the log.
            Logger.errorThrowable(ex.getMessage(), ex);
            if (callback != null) {
                callback.onError(ex.getMessage());
            }
        }
    }

    /**
     * 删除快捷语
     *
     * @param quickWordList 删除队列
     * @param identity identity
     * @param listener listener 删除完毕会调用
     */
    public void deleteQuickWords(final List<QuickWordBean> quickWordList, int identity,
                                 final QuickWordOperationListener listener) {
        try {
            String baseUrl;
            // Same DRIVER routing as addQuickWord, with delJsonFile appended.
            if (identity == Identity.DRIVER) {
                baseUrl = UrlConfig.getQuickPhraseBaseUrl() + UrlConfig.delJsonFile;
            } else {
                baseUrl = UrlConfig.getQuickPhraseUrl() + UrlConfig.delJsonFile;
            }
            // The whole batch goes in one request as the ids param, the string form of the JSON
            // array built by toIdArray.
            PostRequest request = PaxOk.post(baseUrl)
                    .params("ids", toIdArray(quickWordList).toString());

            request.execute(new JsonCallback<QuickWordResult>() {
                @Override
                public void onSuccess(QuickWordResult bean, Call call, Response response) {
                    handleResult(bean, call, response);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    if (listener != null) {
                        listener.onQuickWordsRemoved(quickWordList);
                    }
                }

                void handleResult(QuickWordResult dataBeanInfo, Call call, Response response) {
                    // Logs the server's msg and code for the delete reply.
                    Logger.debug("result", "onResponse ....." + dataBeanInfo.msg + dataBeanInfo.code);
                    if (listener != null) {
                        // The listener receives the same list the caller passed in, not a subset
                        // confirmed by the server.
                        listener.onQuickWordsRemoved(quickWordList);
                    }

                }
            });
        } catch (Exception ex) {
            // This also covers an exception inside toIdArray, e.g. a null element in the list,
            // which makes the listener get onError.
            Logger.errorThrowable(ex.getMessage(), ex);
            if (listener != null) {
                listener.onError(ex.getMessage());
            }
        }
    }

    /**
     * A null list gives an empty array. Otherwise each bean's id is copied in order into an int
     * array, e.g. ids 3 and 7 give {3, 7}, which JsonUtils.toJsonArray converts.
     */
    static JSONArray toIdArray(List<QuickWordBean> beans) {
        JSONArray array;
        if (beans == null) {
            array = new JSONArray();
        } else {
            int[] ids = new int[beans.size()];
            for (int i = 0; i < beans.size(); i++) {
                ids[i] = beans.get(i).id;
            }
            array = JsonUtils.toJsonArray(ids);
        }
        return array;
    }

}
