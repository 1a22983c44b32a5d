/*
 * A chat listener that can also supply the current location when asked.
 */
package com.xuhao.android.imm.sdk;

import com.xuhao.android.imm.bean.LocationInfo;

public interface ShareLocationProvider extends ChatListener {

    LocationInfo provideLocation();
}
