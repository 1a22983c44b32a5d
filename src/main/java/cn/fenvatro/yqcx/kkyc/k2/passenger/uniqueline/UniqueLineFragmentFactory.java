/*
 * Builds a UniqueLineFragment for a service id from 15 to 18, storing start and end city, service
 * type, start city id and the line bean in its arguments under UniqueLineActivity's key constants.
 * Ids 15 and 17 keep the given direction and look up the start city id by name through CityQuery.
 * Ids 16 and 18 swap the cities and take the id from the bean's cityId. Any other id returns null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline;

import android.os.Bundle;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.data.CharacteristicLineListBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.fragment.UniqueLineFragment;

/**
 * Describle:生产fragment 工厂
 */
public class UniqueLineFragmentFactory {

    public UniqueLineFragment createFragment(int serviceType, String startCity, String endCity,
            CharacteristicLineListBean.CharacteristicLineBean characteristicCenterBean) {
        // Stays null for an unknown id, and the activity stores that result in its map unchanged.
        UniqueLineFragment baseFragment = null;
        Bundle bundle = new Bundle();
        String startCityId = "";
        switch (serviceType) {
        case 15:
            baseFragment = new UniqueLineFragment();
            bundle.putString(UniqueLineActivity.START_CITY, startCity);
            bundle.putString(UniqueLineActivity.END_CITY, endCity);
            bundle.putInt(UniqueLineActivity.SERVICE_TYPE, 15);
            // Looked up from the start city's name; for example id 15 with start A and end B
            // stores A as start, B as end and A's id.
            startCityId = CityQuery.getCityIdByName(startCity);
            bundle.putString(UniqueLineActivity.START_CITYID, startCityId);
            bundle.putParcelable(UniqueLineActivity.CHARA_CITY_CENTER,
                    characteristicCenterBean);
            baseFragment.setArguments(bundle);
            break;
        case 16:
            // 返程：起终点互换
            baseFragment = new UniqueLineFragment();
            bundle.putString(UniqueLineActivity.START_CITY, endCity);
            bundle.putString(UniqueLineActivity.END_CITY, startCity);
            bundle.putInt(UniqueLineActivity.SERVICE_TYPE, 16);
            // For the swapped direction the id is read from the bean's cityId rather than looked
            // up by name, so the bean must be non-null here, while ids 15 and 17 only pass it
            // along.
            startCityId = characteristicCenterBean.cityId;
            bundle.putString(UniqueLineActivity.START_CITYID, startCityId);
            bundle.putParcelable(UniqueLineActivity.CHARA_CITY_CENTER,
                    characteristicCenterBean);
            baseFragment.setArguments(bundle);
            break;
        case 17:
            baseFragment = new UniqueLineFragment();
            bundle.putString(UniqueLineActivity.START_CITY, startCity);
            bundle.putString(UniqueLineActivity.END_CITY, endCity);
            bundle.putInt(UniqueLineActivity.SERVICE_TYPE, 17);
            startCityId = CityQuery.getCityIdByName(startCity);
            bundle.putString(UniqueLineActivity.START_CITYID, startCityId);
            bundle.putParcelable(UniqueLineActivity.CHARA_CITY_CENTER,
                    characteristicCenterBean);
            baseFragment.setArguments(bundle);
            break;
        case 18:
            // 返程：起终点互换
            baseFragment = new UniqueLineFragment();
            bundle.putString(UniqueLineActivity.START_CITY, endCity);
            bundle.putString(UniqueLineActivity.END_CITY, startCity);
            bundle.putInt(UniqueLineActivity.SERVICE_TYPE, 18);
            startCityId = characteristicCenterBean.cityId;
            bundle.putString(UniqueLineActivity.START_CITYID, startCityId);
            bundle.putParcelable(UniqueLineActivity.CHARA_CITY_CENTER,
                    characteristicCenterBean);
            baseFragment.setArguments(bundle);
            break;
        default:
            baseFragment = null;
            break;
        }
        return baseFragment;
    }
}
