/*
 * Holds the selected map provider. getDefault selects GAODE, and Builder always creates a fresh
 * options object, optionally seeded from an existing one, so built options are never shared with
 * their source.
 */
package com.xuhao.android.locationmap.map.sdk;

public class OkMapOptions {
    
    //地图厂商
    private MapPolicy mMapPolicy;
    
    public static OkMapOptions getDefault() {
        OkMapOptions options = new OkMapOptions();
        options.mMapPolicy = MapPolicy.GAODE;
        return options;
    }
    
    public MapPolicy getMapPolicy() {
        return mMapPolicy;
    }
    
    public enum MapPolicy {
        //高德地图
        GAODE,
        //百度地图
        BAIDU,;
    
    }
    
    public static class Builder {
        
        private OkMapOptions mOkMapOptions;
        private MapPolicy mMapPolicy;
    
        public Builder(OkMapOptions okMapOptions) {
            mOkMapOptions = okMapOptions;
            mMapPolicy = mOkMapOptions.mMapPolicy;
        }
        
        /**
         * With this constructor the policy stays null until setMapPolicy is called, and the
         * proxies switch on it, which throws NullPointerException for null.
         */
        public Builder() {
        }
    
        public Builder setMapPolicy(MapPolicy mapPolicy) {
            mMapPolicy = mapPolicy;
            return this;
        }
    
        public OkMapOptions build() {
            OkMapOptions options = new OkMapOptions();
            options.mMapPolicy = mMapPolicy;
            return options;
        }
    }
}
