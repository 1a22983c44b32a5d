/*
 * Glide model loader that fetches GlideUrl images as InputStreams over OkHttp. Factory gives each
 * loader it builds one Call.Factory. By default this is a single OkHttpClient, created lazily with
 * HttpsUtils' SSL socket factory and trust manager and shared by all no-argument factories.
 * buildLoadData wraps the URL in an OkHttpStreamFetcher. The raw ModelLoader interface is met by
 * Object overloads that cast to GlideUrl.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide;

import cn.xuhao.android.lib.http.https.HttpsUtils;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 加载网络图片
 */

public class OkHttpUrlLoader implements ModelLoader {
    private final Call.Factory callFactory;//cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.Factory

    /**
     * 创建OkHttpUrlLoader的工厂
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile makes a fully built client visible to threads that read it outside the lock in
         * getSharedCallFactory.
         */
        private static volatile Call.Factory sharedCallFactory;
        private Call.Factory callFactory;

        /**
         * 懒加载创建共享的OkHttpClient实例    详情见createOkHttpClient()方法
         * @return 共享的Call.Factory
         */
        private static Call.Factory getSharedCallFactory() {
            // The unlocked read avoids taking the lock on every call; the second check inside the
            // lock ensures only one client is created when threads race.
            if (sharedCallFactory == null) {//双重检查锁定
                synchronized (OkHttpUrlLoader.Factory.class) {
                    if (sharedCallFactory == null) {
                        sharedCallFactory = createOkHttpClient();
                    }
                }
            }
            return sharedCallFactory;
        }

        /**
         * 无参构建函数
         * 使用共享的OkHttpClient实例sharedCallFactory
         */
        public Factory() {
            this(getSharedCallFactory());//构造器   最终赋值给callFactory
        }

        /**
         * 有参构造器   为callFactory赋值
         * @param client 用于请求的Call.Factory
         */
        public Factory(Call.Factory client) {
            this.callFactory = client;
        }

        /**
         * 返回OkHttpUrlLoader的实例
         */
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Every loader this factory builds uses the same callFactory, so all its requests go
            // through one Call.Factory.
            return new OkHttpUrlLoader(callFactory);
        }

        /**
         * Nothing is released here, so the shared client stays alive for later factories.
         */
        @Override
        public void teardown() {
        }

        /**
         * 建造者模式创建OkHttpClient的实例
         */
        public static OkHttpClient createOkHttpClient() {
            HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Both values come from HttpsUtils.getSslSocketFactory and determine which server
            // certificates the client accepts.
            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager); // 配置
            return builder.build();
        }
    }

    /**
     * 有参构造器   把Factory的callFactory赋值给OkHttpUrlLoader的callFactory
     * @param callFactory 用于请求的Call.Factory
     */
    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public boolean handles(Object url) {
        // Raw-type bridge: a model that is not a GlideUrl throws ClassCastException here.
        // PaxAppGlideModule registers this loader only for GlideUrl models.
        return handles((GlideUrl) url);
    }

    /**
     * 判定url可处理
     * @return 总是true
     */
    public boolean handles(GlideUrl url) {
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((GlideUrl) model, width, height, options);
    }

    /**
     * @return 以InputStream为数据的LoadData
     */
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl serves as the source key; width, height and options play no part in
        // building the fetch.
        return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }
}
