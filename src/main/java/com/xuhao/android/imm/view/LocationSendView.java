/*
 * Contract the send-location screen fulfils for its presenter: it supplies the current location,
 * shows nearby place results or a failed search, and hears whether the file to send was created.
 */
package com.xuhao.android.imm.view;

import android.location.Location;

import cn.xuhao.android.lib.presenter.IView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * The send-location map screen, as MapSendLocationPresenter sees it.
 */
public interface LocationSendView extends IView {

    Location getLocation();

    void updateListView(List<PoiItem> dataList);

    void searchFailed(String word);

    void createFileSuccess();

    void createFileFailed(String errorMsg);
}
