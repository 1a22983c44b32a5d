/*
 * Holds a city's list of special entries, each of which reports a list item type so that a
 * multi-type list adapter can choose a text or an image layout.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class MessageListBean implements NoProguard {

    public String returnCode;
    public int cityId;
    public List<SpecialBean> special;


    public static class SpecialBean implements NoProguard,MultiItemEntity{
    	public static final int TEXT = 1;
        public static final int IMAGE = 6;
        
        public String specialName;
        public String createDate;
        public String specialUrl;
        public String description;
        public int specialType;
        public String imageUrl;

        @Override
        public int getItemType() {
            // Only specialType 1 maps to TEXT; every other value, such as 0, 3 or 6, maps to IMAGE
            // (6).
            return specialType != TEXT ? IMAGE : TEXT;
        }
    }
}
