/*
 * Hands out one shared storage provider per integer type key, creating it on the first request and
 * returning the cached instance after that. The method is synchronized, so concurrent first calls
 * for the same key still end up with one instance.
 */
package com.xuhao.android.im.db.service;

import android.content.Context;
import android.util.SparseArray;

import com.xuhao.android.im.db.service.impl.GreenDaoServiceProvider;

public class ServiceProviderFactory {

    private static SparseArray<Object> factories = new SparseArray<>();

    public static synchronized Object factory(Context context, int type) {
        Object provider;
        provider = factories.get(type);
        if (provider != null) {
            return provider;
        }

        // The type only selects the cache slot: every key gets a GreenDaoServiceProvider.
        provider = new GreenDaoServiceProvider(context);
        factories.put(type, provider);
        return provider;
    }
}
