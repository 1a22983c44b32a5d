package com.bumptech.glide;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.PaxAppGlideModule;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor (glide compiler 4.2.0) writes for the app's PaxAppGlideModule;
 * the build runs without it. Glide.with(...) loads this class by name at start-up, applies the
 * modules and makes its request managers with GeneratedRequestManagerFactory.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final PaxAppGlideModule appGlideModule;

    /**
     * Takes no arguments, since Glide creates this class by name.
     */
    GeneratedAppGlideModuleImpl() {
        appGlideModule = new PaxAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Options come only from the app module. The library module adds no options here.
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The okhttp3-integration library module comes first, as the processor finds it in its index;
        // the app's module then replaces its GlideUrl loader.
        new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
        // Must run after the library module so the app's registrations take the place of the
        // library's.
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no library module is skipped.
        return Collections.emptySet();
    }

    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory is returned on each call.
        return new GeneratedRequestManagerFactory();
    }
}
