/*
 * Holds a share entry with an int id, title, description, icon, URL and return code, ordered by
 * id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import android.support.annotation.NonNull;

import cn.xuhao.android.lib.NoProguard;

public class ShareInfoMsg implements NoProguard,Comparable<ShareInfoMsg>{

    public int id;
    public String title;
    public String desc;
    public String icon;
    public String url;
    public String returnCode;


    @Override
    public int compareTo(@NonNull ShareInfoMsg o) {
        // Sorts ascending by id: ids 2 and 5 give 2 - 5 = -3, so id 2 comes first.
        return this.id - o.id;
    }
}
