/*
 * Template for register and unregister requests. The isRegister flag picks command 17 or 18, and
 * the body is the subclass's params with a "module" field added from getModule. AbsRequest.parse
 * calls both hooks to build the frame.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 注册相关模板
 */

public abstract class AbsRegisterRq extends AbsRequest {

    protected final boolean isRegister;

    public AbsRegisterRq(Context context, boolean isRegister) {
        super(context);
        this.isRegister = isRegister;
    }

    @Override
    protected int getCmd() {
        // 17: 注册, 18: 反注册
        return isRegister ? 17 : 18;
    }

    @Override
    protected JsonElement getDataBody() {
        JsonObject params = getParams();
        if (params == null) {
            params = new JsonObject();
        }
        // Adds "module" to the object getParams returned, in place; a null result becomes an
        // object holding only module.
        params.addProperty("module", getModule());
        return params;
    }

    /***
     * 获取不同业务模块处理类的参数
     * @return 参数
     */
    public abstract JsonObject getParams();

    /***
     * 获取不同业务模块处理类的 module
     * @return module
     */
    public abstract int getModule();

}
