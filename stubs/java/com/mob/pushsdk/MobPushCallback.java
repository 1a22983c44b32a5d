// Stand-in for MobTech's MobPush SDK (com.mob.pushsdk.MobPushCallback), which is not served: the
// callback through which the SDK hands an asked-for value back.
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T result);
}
