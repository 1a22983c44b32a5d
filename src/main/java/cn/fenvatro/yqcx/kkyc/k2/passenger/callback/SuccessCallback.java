package cn.fenvatro.yqcx.kkyc.k2.passenger.callback;

/**
 * <p>描述：请求成功回调</p>
 */

public interface SuccessCallback<T> {

    /**
     * <p>描述：解析服务器数据成功回调</p>
     * @param object 解析后的数据
     */
    void onSuccess(T object);
}
