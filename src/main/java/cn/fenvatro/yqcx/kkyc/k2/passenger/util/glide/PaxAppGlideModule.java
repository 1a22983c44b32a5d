/*
 * Configures Glide for the app. Manifest-declared Glide modules are not parsed, and the
 * GlideUrl-to-InputStream loader is replaced with OkHttpUrlLoader, so network images go through
 * the OkHttp client configured there.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * 加入https的图片支持
 */

public class PaxAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
