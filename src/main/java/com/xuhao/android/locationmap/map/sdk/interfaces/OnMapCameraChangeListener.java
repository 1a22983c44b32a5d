/*
 * Camera movement callbacks for three phases, start, ongoing change and finish, each given the
 * camera state at that moment.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;

public interface OnMapCameraChangeListener {
    void onMapCameraChangeStart(final OkCameraStatus okCameraStatus);

    void onMapCameraChange(final OkCameraStatus okCameraStatus);

    void onMapCameraFinish(final OkCameraStatus okCameraStatus);
}
