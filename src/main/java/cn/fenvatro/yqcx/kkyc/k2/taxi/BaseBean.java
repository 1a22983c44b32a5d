package cn.fenvatro.yqcx.kkyc.k2.taxi;

import cn.xuhao.android.lib.NoProguard;

/**
 * Description:接口返回的基类
 * 如果是对象，扔 T 里面
 * 如果是 list ，直接把 list 类型当成 T 的类型，如  BaseBean<List<DispatchCityItemBean>>
 */
public class BaseBean<T> implements NoProguard {
    /**
     * code and msg arrive with every reply; this class never checks them itself.
     */
    public int code;
    public String msg;
    public T data;
    public long time;
}
