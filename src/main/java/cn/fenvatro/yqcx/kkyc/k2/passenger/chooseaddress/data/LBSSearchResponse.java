/*
 * Models a location search response: a numeric code, a message, a long time and a data block. The
 * data block names a coordinate server type and lists results. Each result has a name, uid,
 * address, city, a point, an int type and LBSChildBean children.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class LBSSearchResponse implements NoProguard {

    public int code;
    public String msg;
    public long time;
    public DataBean data;

    public static class DataBean implements NoProguard {

        public String coordServerType;
        public List<SearchResultBean> searchResult;

        public static class SearchResultBean implements NoProguard {

            public String name;
            public String uid;
            public String address;
            public String city;
            public LocationBean location;
            public int type;
            public List<LBSChildBean> children;

            /**
             * Unlike LBSChildBean.LocationBeanX, this point is not Parcelable.
             */
            public static class LocationBean implements NoProguard {

                public double lng;
                public double lat;
            }

        }
    }
}
