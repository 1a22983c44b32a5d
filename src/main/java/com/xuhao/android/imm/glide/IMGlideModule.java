package com.xuhao.android.imm.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.c.a;
import com.bumptech.glide.e_2;
import com.bumptech.glide.load.engine.b.d;
import com.xuhao.android.imm.utils.FileUtils;

/**
 * Desc: 继承扩展glide的类，用于设置图片缓存路径。
 */

@SuppressWarnings("deprecation")
@Deprecated
public class IMGlideModule extends a {

    /**
     * 1MB = 1*1024*1024
     */
    private int diskCacheSize;
    /**
     * This is set in the builder hook before getDiskCachePath reads it, so that call order must be
     * kept.
     */
    private String cacheDirPath;

    @Override
    public void a(Context context, e_2 builder) {
        // The limit is 1024 * 1024 * 100 = 104,857,600 bytes, which is 100 MB.
        diskCacheSize = 1024 * 1024 * 100;
        cacheDirPath = context.getCacheDir().getPath();
        builder.a(new d(getDiskCachePath(), diskCacheSize));
    }

    @Override
    public void a(Context context, Glide glide, Registry registry) {
        super.a(context, glide, registry);
    }

    private String getDiskCachePath() {
        // With external storage mounted, the map directory is used; otherwise the path falls back
        // to the app cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return FileUtils.getMapDir();
        }
        return cacheDirPath;
    }

}
