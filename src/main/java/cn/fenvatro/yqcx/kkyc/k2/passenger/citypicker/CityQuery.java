/*
 * Looks up, stores and lists cities held in greenDAO tables, along with each city's airports and
 * train stations. Every single-city query keeps only rows with ServiceStatus 1 and a city id other
 * than -1, and the name, id, station and service-type helpers build on findByName and findById.
 * Failures are caught and printed, so callers get null, an empty string, false, 0 or an empty list
 * instead of an exception. saveCities replaces all stored rows in one transaction, and
 * getServiceInfos passes a city's comma-framed service type ids to the provider chosen by home
 * type.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service.ServiceProvider;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service.ServiceProviders;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.AirportsEntityDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.CityEntityDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.TrainsEntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市类查询.
 */
@SuppressWarnings("WeakerAccess")
public class CityQuery {

    /**
     * 查询城市是否存在
     *
     * @param cityName 输入城市名称
     * @return ：true 或 ：false
     */
    public static boolean existsCity(String cityName) {
        // True only when findByName returns a row. A name that fails the status or id filter, or
        // that matches more than one row, counts as absent.
        return findByName(cityName) != null;
    }

    /**
     * 查询城市（通过城市ID）名称.
     *
     * @param cityId 城市ID
     */
    public static String getCityNameById(String cityId) {
        CityEntity cityEntity = findById(cityId);
        // Falls back to an empty string when the id is empty or no row matches.
        return cityEntity != null ? cityEntity.getCityName() : "";
    }

    /**
     * 查询城市（通过城市名称）ID.
     */
    public static String getCityIdByName(String cityName) {
        CityEntity cityEntity = findByName(cityName);
        return cityEntity != null ? cityEntity.getCityId() : "";
    }

    /**
     * 根据城市名称查询城市对象.
     *
     * @param cityName 城市名称
     * @return 城市对象
     */
    public static CityEntity findByName(String cityName) {
        CityEntity cityEntity = null;
        // An empty or null name skips the query and returns null.
        if (!TextUtils.isEmpty(cityName)) {
            try {
                // Matches the exact name among rows with ServiceStatus 1 and a city id other than
                // -1. greenDAO's unique() returns null when nothing matches and throws when more
                // than one row matches.
                cityEntity = GreenDaoManager.getInstance().getSession().getCityEntityDao().queryBuilder()
                        .where(CityEntityDao.Properties.CityName.eq(cityName),
                                CityEntityDao.Properties.ServiceStatus.eq(1),
                                CityEntityDao.Properties.CityId.notEq(-1)).build().unique();
            } catch (Exception e) {
                // Any query failure, including a duplicate match from unique(), is printed here
                // and leaves the result null.
                e.printStackTrace();
            }
        }
        return cityEntity;
    }

    /**
     * 根据城市ID查询城市对象.
     *
     * @param cityId 城市ID
     * @return 城市对象
     */
    public static CityEntity findById(String cityId) {
        CityEntity cityEntity = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                // Uses the same filters as findByName but matches on the city id string instead of
                // the name.
                cityEntity = GreenDaoManager.getInstance().getSession().getCityEntityDao().queryBuilder()
                        .where(CityEntityDao.Properties.CityId.eq(cityId),
                                CityEntityDao.Properties.ServiceStatus.eq(1),
                                CityEntityDao.Properties.CityId.notEq(-1)).build().unique();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cityEntity;
    }

    /**
     * 获取城市下机场列表(空数据时返回集合仍然不为null)
     *
     * @param cityName 根据城市名称获取，truth = 服务城市
     */
    public static List<AirportsEntity> getAirportsByName(String cityName) {
        // The list is created first, so every path returns a non-null list that may be empty.
        List<AirportsEntity> voList = new ArrayList<>();
        CityEntity cityEntity;
        if (!TextUtils.isEmpty(cityName)) {
            cityEntity = findByName(cityName);
            if (cityEntity != null) {
                try {
                    // Copies whatever getAirports() returns. If that call or the copy throws, the
                    // error is printed and the list stays empty.
                    voList.addAll(cityEntity.getAirports());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return voList;
    }

    /**
     * 获取城市下火车站列表(空数据时返回集合仍然不为null)
     *
     * @param cityName 根据城市名称获取，truth = 服务城市
     */
    public static List<TrainsEntity> getTrainsByName(String cityName) {
        List<TrainsEntity> voList = new ArrayList<>();
        CityEntity cityEntity;
        if (!TextUtils.isEmpty(cityName)) {
            cityEntity = findByName(cityName);
            if (cityEntity != null) {
                try {
                    // Follows the same pattern as the airports: a failing getTrains() leaves an
                    // empty list instead of propagating the error.
                    voList.addAll(cityEntity.getTrains());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return voList;
    }

    /**
     * 获取城市下机场列表(空数据时返回集合仍然不为null)
     *
     * @param cityId 根据城市ID获取，truth = 服务城市
     */
    public static List<AirportsEntity> getAirportsById(String cityId) {
        List<AirportsEntity> voList = new ArrayList<>();
        CityEntity cityEntity;
        if (!TextUtils.isEmpty(cityId)) {
            // Same as getAirportsByName, except that the city is found through findById.
            cityEntity = findById(cityId);
            if (cityEntity != null) {
                try {
                    voList.addAll(cityEntity.getAirports());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return voList;
    }

    /**
     * 获取城市下火车站列表(空数据时返回集合仍然不为null)
     *
     * @param cityId 根据城市ID获取，truth = 服务城市
     */
    public static List<TrainsEntity> getTrainsById(String cityId) {
        List<TrainsEntity> voList = new ArrayList<>();
        CityEntity cityEntity;
        if (!TextUtils.isEmpty(cityId)) {
            cityEntity = findById(cityId);
            if (cityEntity != null) {
                try {
                    voList.addAll(cityEntity.getTrains());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return voList;
    }

    /**
     * 查询城市是否支持某种订单类型，通过城市ID
     */
    public static boolean hasServiceTypeById(String cityId, int serviceType) {
        boolean result = false;
        // An empty id returns false without running a query.
        if (!TextUtils.isEmpty(cityId)) {
            CityEntityDao cityEntityDao = GreenDaoManager.getInstance().getSession().getCityEntityDao();
            CityEntity cityEntity = null;
            try {
                // The LIKE pattern wraps the type in commas, so it only matches ids stored between
                // commas. For type 3, ",1,3,5," matches the pattern %,3,% but ",13," does not.
                cityEntity = cityEntityDao.queryBuilder()
                        .where(CityEntityDao.Properties.CityId.eq(cityId),
                                CityEntityDao.Properties.CityId.notEq(-1),
                                CityEntityDao.Properties.ServiceStatus.eq(1),
                                CityEntityDao.Properties.ServiceTypeIds.like("%," + serviceType + ",%")).build().unique();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception, including more than one matching row from unique(), leaves cityEntity
            // null and the answer false.
            result = cityEntity != null;
        }
        return result;
    }

    /**
     * 查询城市是否支持某种订单类型，通过城市名称
     */
    public static boolean hasServiceTypeByName(String cityName, int serviceType) {
        boolean result = false;
        if (!TextUtils.isEmpty(cityName)) {
            CityEntityDao cityEntityDao = GreenDaoManager.getInstance().getSession().getCityEntityDao();
            CityEntity cityEntity = null;
            try {
                // Runs the same query as hasServiceTypeById, but matches the city by exact name
                // instead of id.
                cityEntity = cityEntityDao.queryBuilder()
                        .where(CityEntityDao.Properties.CityName.eq(cityName),
                                CityEntityDao.Properties.CityId.notEq(-1),
                                CityEntityDao.Properties.ServiceStatus.eq(1),
                                CityEntityDao.Properties.ServiceTypeIds.like("%," + serviceType + ",%")).build().unique();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = cityEntity != null;
        }
        return result;
    }

    /**
     * 根据城市名称获取城市支持的订单类型.
     */
    public static String getServiceTypeIdsByName(String cityName) {
        CityEntity cityEntity = findByName(cityName);
        // Returns an empty string for an unknown or unserviced name, which getServiceInfos treats
        // as a city with no services.
        return cityEntity != null ? cityEntity.getServiceTypeIds() : "";
    }

    /**
     * 根据城市ID获取城市的 personalYcOpen 标志.
     */
    public static int getPersonalYcOpenById(String cityId) {
        // Returns 0 when the city is not found, which looks the same as a stored flag of 0.
        int result = 0;
        CityEntity cityEntity = findById(cityId);
        if (cityEntity != null) {
            result = cityEntity.getPersonalYcOpen();
        }
        return result;
    }

    /**
     * 保存城市信息
     *
     * @param cityList 城市信息集合
     * @return 保存是否成功
     */
    public static boolean saveCities(List<CityEntity> cityList) {
        boolean result = false;
        // A null or empty list returns false without opening a transaction, so the existing rows
        // stay untouched.
        if (cityList != null && !cityList.isEmpty()) {
            // Records whether beginTransaction has run, so the finally block calls endTransaction
            // only for a transaction that was opened.
            boolean inTx = false;
            try {
                CityEntityDao cityEntityDao = GreenDaoManager.getInstance().getSession().getCityEntityDao();
                AirportsEntityDao airportsEntityDao = GreenDaoManager.getInstance().getSession().getAirportsEntityDao();
                TrainsEntityDao trainsEntityDao = GreenDaoManager.getInstance().getSession().getTrainsEntityDao();

                // All three tables are cleared before inserting, so the stored data is a full
                // replacement, not a merge; a failure after this point rolls the whole save back.
                GreenDaoManager.getInstance().getSession().getDatabase().beginTransaction();
                inTx = true;
                cityEntityDao.deleteAll();
                airportsEntityDao.deleteAll();
                trainsEntityDao.deleteAll();

                for (CityEntity cityEntity : cityList) {
                    // The index letter is the upper-cased first character of citySpell, so
                    // "shanghai" gives "S". A city with an empty spelling keeps whatever letter it
                    // already has.
                    if (!TextUtils.isEmpty(cityEntity.getCitySpell())) {
                        cityEntity.setLetter(cityEntity.getCitySpell().substring(0, 1).toUpperCase());
                    }
                    // Each airport, and below each train, gets its parent's city id before
                    // insertion. A null airports or trains list throws, and the catch then leaves
                    // the transaction unmarked so it rolls back.
                    for (AirportsEntity airportsEntity : cityEntity.airports) {
                        airportsEntity.setCityId(cityEntity.getCityId());
                    }
                    airportsEntityDao.insertOrReplaceInTx(cityEntity.airports);
                    for (TrainsEntity trainsEntity : cityEntity.trains) {
                        trainsEntity.setCityId(cityEntity.getCityId());
                    }
                    trainsEntityDao.insertOrReplaceInTx(cityEntity.trains);
                }

                // Cities are inserted after their stations, all inside the same outer transaction.
                cityEntityDao.insertOrReplaceInTx(cityList);

                // Reached only when every delete and insert has succeeded. Without this call,
                // endTransaction would discard all of them.
                GreenDaoManager.getInstance().getSession().getDatabase().setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inTx) {
                    // On failure, ending the transaction restores the rows that existed before the
                    // save.
                    GreenDaoManager.getInstance().getSession().getDatabase().endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * 获取排序过的城市列表数据
     *
     * @return 已排序的城市列表集合
     */
    public static List<CityEntity> loadSortedCities() {
        List<CityEntity> list = null;
        try {
            // Applies no filter, so this returns every stored row, including those with id -1 or
            // another status. Rows are ordered by letter, then sort, then spelling, and the result
            // is null if the query fails.
            list = GreenDaoManager.getInstance().getSession().getCityEntityDao().queryBuilder()
                    .orderAsc(CityEntityDao.Properties.Letter)
                    .orderAsc(CityEntityDao.Properties.Sort)
                    .orderAsc(CityEntityDao.Properties.CitySpell)
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取所有上线城市列表数据
     *
     * @return 已排序的城市列表集合
     */
    public static List<CityEntity> loadOpenCities() {
        List<CityEntity> list = null;
        try {
            // Keeps only rows with ServiceStatus 1 and an id other than -1, ordered by letter and
            // then sort with no spelling tie-break. Returns null on failure.
            list = GreenDaoManager.getInstance().getSession().getCityEntityDao().queryBuilder()
                    .where(CityEntityDao.Properties.CityId.notEq(-1),
                            CityEntityDao.Properties.ServiceStatus.eq(1))
                    .orderAsc(CityEntityDao.Properties.Letter)
                    .orderAsc(CityEntityDao.Properties.Sort)
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取支持某种订单类型的城市列表数据
     *
     * @return 已排序的城市列表集合
     */
    public static List<CityEntity> loadCitiesByServiceType(int serviceType) {
        List<CityEntity> list = null;
        try {
            // Adds the comma-framed LIKE on ServiceTypeIds to the open-city filter, so type 2
            // keeps rows whose ids contain ",2,". Returns null on failure.
            list = GreenDaoManager.getInstance().getSession().getCityEntityDao().queryBuilder()
                    .where(CityEntityDao.Properties.CityId.notEq(-1),
                            CityEntityDao.Properties.ServiceStatus.eq(1),
                            CityEntityDao.Properties.ServiceTypeIds.like("%," + serviceType + ",%"))
                    .orderAsc(CityEntityDao.Properties.Letter)
                    .orderAsc(CityEntityDao.Properties.Sort)
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取耦合服务数据.
     */
    public static List<ServiceInfo> getServiceInfos(String cityName, int homeType) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // An unknown or unserviced city gives an empty or null string here, so no provider is
        // asked and the empty list is returned.
        String serviceTypeIdsByName = getServiceTypeIdsByName(cityName);
        if (!TextUtils.isEmpty(serviceTypeIdsByName)) {
            // A home type with no provider returns null, which also leaves the list empty.
            ServiceProvider provider = ServiceProviders.providerFor(homeType);
            if (provider != null) {
                serviceInfos.addAll(provider.collectServices(cityName, homeType, serviceTypeIdsByName));
            }
        }
        return serviceInfos;
    }
}
