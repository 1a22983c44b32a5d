package com.xuhao.android.libevent.bean;

/**
 * Search event; status holds one of the codes 1 to 9 listed below.
 */
public class SearchEventBean extends SpecialEventBean{

    /**
     * 关键词
     */
    public String key_word;

    /**
     * 1首页输入 2搜索页输入 3类别区域 4搜索按钮 5跳转位置 6搜索历史词 7热搜词 8输入提示词 9最近浏览
     */
    public int status;
}
