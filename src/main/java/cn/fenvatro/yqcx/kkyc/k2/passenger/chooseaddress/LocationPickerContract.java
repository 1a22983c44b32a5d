/*
 * Declares both sides of the location picker. LocationView lists what the screen can be told to
 * do: switch between taxi, inter and normal layouts; show title, city, home, company, history and
 * query results; run the loading and no-result states; report history deletion; and hand back a
 * result Intent. LocationPresenter lists the calls the screen makes to initialize, search with an
 * exact flag, fetch data, return a chosen address, set a city id and start re-geocoding an advice
 * entry.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress;

import android.content.Intent;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class LocationPickerContract {
    public interface LocationView extends BaseView {
        void showTaxiView();

        void showInterView();

        void showNormalView();

        /**
         * Takes the title as an int id, together with the city name and service type to display.
         */
        void showTittleAndCityName(int titleId, String cityName, int serviceType);

        void showCollectionNum(String text);

        void showCityName(String cityName);

        void hideCityArrow();

        void showHistoryAddress(List<FavoriteAddressInfo> infos);

        void showHomeAddress(FavoriteAddressInfo info);

        void showCompanyAddress(FavoriteAddressInfo info);

        void clearAddressData();

        void showLoading();

        void showQueryResult(List<FavoriteAddressInfo> addressInfos);

        void showQueryGeoResult(List<FavoriteAddressInfo> addressInfos);

        void showAddrLoading();

        void closeAddrLoading();

        void setResult(Intent intent);

        void stopLoading();

        void failLoading();

        void showSearchNoResult();

        void hideSearchNoResult();

        void deleteHistoryAddresFail(String msg);

        /**
         * Receives both the list position and the address id of the removed history entry.
         */
        void deleteHistoryAddresSuccess(int position, String addressId);

        void showMessageDialog(String msg);
    }

    public interface LocationPresenter {
        void initView();

        void search(String keyword, boolean exact);

        void fetchData();

        void setResult(FavoriteAddressInfo favoriteAddressInfo);

        void setCityId(String cityId);

        void startReGeocoder(final FavoriteAddressInfo adviceInfo);
    }
}
