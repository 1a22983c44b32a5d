/*
 * Sets up Glide's disk cache when Glide applies module options. It uses a 100 MB LRU cache in the
 * directory from FileUtils.getMapDir while external storage is mounted, and otherwise in the app's
 * internal cache directory. The fields are filled in applyOptions and read by getDiskCachePath, so
 * that method depends on them being set first.
 */
package com.xuhao.android.imm.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.xuhao.android.imm.utils.FileUtils;

/**
 * Desc: 继承扩展glide的类，用于设置图片缓存路径。
 */

@SuppressWarnings("deprecation")
@Deprecated
public class IMGlideModule extends AppGlideModule {

    /**
     * 1MB = 1*1024*1024
     */
    private int diskCacheSize;
    private String cacheDirPath;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 100 = 104,857,600 bytes, i.e. 100 MB.
        diskCacheSize = 1024 * 1024 * 100;
        // Assigned before getDiskCachePath runs below, because it is that method's fallback path.
        cacheDirPath = context.getCacheDir().getPath();
        builder.setDiskCache(new DiskLruCacheFactory(getDiskCachePath(), diskCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }

    private String getDiskCachePath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return FileUtils.getMapDir();
        }
        return cacheDirPath;
    }

}
