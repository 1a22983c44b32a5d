/*
 * Response holding a section title and a list of service items, each with an image URL, a title
 * and text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class BoardServiceResp implements NoProguard {
    public String title;
    public List<BoardServiceItem> list;

    public static class BoardServiceItem {
        public String imageUrl;
        public String title;
        public String content;
    }
}
