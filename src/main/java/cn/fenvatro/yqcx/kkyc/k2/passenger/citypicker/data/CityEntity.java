/*
 * Models one city with its codes, spelling, initial letter, centre coordinates, status fields,
 * service flags, airports and trains. It serves both as an Android Parcelable and as a greenDAO
 * entity. greenDAO attaches a DaoSession through __setDaoSession. After that, delete, refresh and
 * update go through the entity's own DAO, and getAirports and getTrains load their lists from the
 * database by cityId on first access and cache them until reset. An instance that was never
 * attached, or was rebuilt from a Parcel, has no session, so those calls throw DaoException unless
 * the needed list is already present.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.CityEntityDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.DaoSession;
import cn.xuhao.android.lib.NoProguard;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 城市实体类
 * 包含以下信息：城市名称，城市简拼(sz)，城市全拼(shenzhen)
 */
public class CityEntity implements Parcelable, NoProguard {
    /**
     * These two are transient and not parcelled, so only __setDaoSession sets them; they decide
     * whether the DAO calls and the lazy list loads can work.
     */
    private transient DaoSession daoSession;
    private transient CityEntityDao myDao;
    /**
     * Boxed so it may be null; it is parcelled with writeValue so the null survives.
     */
    private Long id;
    private String cityId;
    private String cityName;
    private String code;
    private String citySpell;
    private String letter;//城市名称首字母
    private int sort;

    public String multiStatus;
    private String centreLa;
    private String centreLo;
    private String centreLaBD;//百度(标志经纬度坐标)
    private String centreLoBD;
    private String status;
    private String testStatus;
    private int serviceStatus;//服务状态
    public List<AirportsEntity> airports;//机场服务信息集合
    public List<TrainsEntity> trains;//火车站信息集合
    private int isPostPaid;//支持后付费的城市
    private String serviceTypeIds;//城市具备的服务id
    /**
     * Boxed with a default of 0. The Integer setter can still store null, which getPersonalYcOpen
     * reports as 0.
     */
    private Integer personalYcOpen = 0;//是否开通个人预约用车

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in exactly this order, so adding or moving a field
        // needs the same change in both places.
        dest.writeValue(this.id);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.code);
        dest.writeString(this.citySpell);
        dest.writeString(this.letter);
        dest.writeInt(this.sort);
        dest.writeString(this.multiStatus);
        dest.writeString(this.centreLa);
        dest.writeString(this.centreLo);
        dest.writeString(this.centreLaBD);
        dest.writeString(this.centreLoBD);
        dest.writeString(this.status);
        dest.writeString(this.testStatus);
        dest.writeInt(this.serviceStatus);
        dest.writeInt(this.isPostPaid);
        dest.writeString(this.serviceTypeIds);
        // Written from the fields, not the lazy getters, so parcelling never queries the database.
        // A list not yet loaded travels as null and must be loaded again through an attached
        // session.
        dest.writeTypedList(this.airports);
        dest.writeTypedList(this.trains);
        // Written through the getter, so a null personalYcOpen is written as 0.
        dest.writeInt(getPersonalYcOpen());
    }
    public CityEntity() {
    }

    protected CityEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.code = in.readString();
        this.citySpell = in.readString();
        this.letter = in.readString();
        this.sort = in.readInt();
        this.multiStatus = in.readString();
        this.centreLa = in.readString();
        this.centreLo = in.readString();
        this.centreLaBD = in.readString();
        this.centreLoBD = in.readString();
        this.status = in.readString();
        this.testStatus = in.readString();
        this.serviceStatus = in.readInt();
        this.isPostPaid = in.readInt();
        this.serviceTypeIds = in.readString();
        this.airports = in.createTypedArrayList(AirportsEntity.CREATOR);
        this.trains = in.createTypedArrayList(TrainsEntity.CREATOR);
        // readInt cannot yield null, so a parcelled copy always has a non-null value here.
        this.personalYcOpen=in.readInt();
    }
    /**
     * Leaves airports and trains null, so their getters fetch them lazily once a session is
     * attached.
     */
    public CityEntity(Long id, String cityId, String cityName, String code,
                      String citySpell, String letter, int sort, String multiStatus,
                      String centreLa, String centreLo, String centreLaBD, String centreLoBD,
                      String status, String testStatus, int serviceStatus, int isPostPaid,
                      String serviceTypeIds, Integer personalYcOpen) {
        this.id = id;
        this.cityId = cityId;
        this.cityName = cityName;
        this.code = code;
        this.citySpell = citySpell;
        this.letter = letter;
        this.sort = sort;
        this.multiStatus = multiStatus;
        this.centreLa = centreLa;
        this.centreLo = centreLo;
        this.centreLaBD = centreLaBD;
        this.centreLoBD = centreLoBD;
        this.status = status;
        this.testStatus = testStatus;
        this.serviceStatus = serviceStatus;
        this.isPostPaid = isPostPaid;
        this.serviceTypeIds = serviceTypeIds;
        this.personalYcOpen = personalYcOpen;
    }

    public void setAirports(List<AirportsEntity> airports) {
        this.airports = airports;
    }

    public void setTrains(List<TrainsEntity> trains) {
        this.trains = trains;
    }

    /**
     * Lets Parcel rebuild a CityEntity, including its nested airport and train lists, through the
     * protected constructor.
     */
    public static final Parcelable.Creator<CityEntity> CREATOR = new Parcelable.Creator<CityEntity>() {
        @Override
        public CityEntity createFromParcel(Parcel source) {
            return new CityEntity(source);
        }

        @Override
        public CityEntity[] newArray(int size) {
            return new CityEntity[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCityId() {
        return this.cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return this.cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCitySpell() {
        return this.citySpell;
    }

    public void setCitySpell(String citySpell) {
        this.citySpell = citySpell;
    }

    public String getLetter() {
        return this.letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getMultiStatus() {
        return this.multiStatus;
    }

    public void setMultiStatus(String multiStatus) {
        this.multiStatus = multiStatus;
    }

    public String getCentreLa() {
        return this.centreLa;
    }

    public void setCentreLa(String centreLa) {
        this.centreLa = centreLa;
    }

    public String getCentreLo() {
        return this.centreLo;
    }

    public void setCentreLo(String centreLo) {
        this.centreLo = centreLo;
    }

    public String getCentreLaBD() {
        return this.centreLaBD;
    }

    public void setCentreLaBD(String centreLaBD) {
        this.centreLaBD = centreLaBD;
    }

    public String getCentreLoBD() {
        return this.centreLoBD;
    }

    public void setCentreLoBD(String centreLoBD) {
        this.centreLoBD = centreLoBD;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTestStatus() {
        return this.testStatus;
    }

    public void setTestStatus(String testStatus) {
        this.testStatus = testStatus;
    }

    public int getServiceStatus() {
        return this.serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getIsPostPaid() {
        return this.isPostPaid;
    }

    public void setIsPostPaid(int isPostPaid) {
        this.isPostPaid = isPostPaid;
    }

    public String getServiceTypeIds() {
        return this.serviceTypeIds;
    }

    public void setServiceTypeIds(String serviceTypeIds) {
        this.serviceTypeIds = serviceTypeIds;
    }

    public int getPersonalYcOpen() {
        // Example: after setPersonalYcOpen((Integer) null) this returns 0, and after
        // setPersonalYcOpen(1) it returns 1.
        return this.personalYcOpen != null ? this.personalYcOpen:0;
    }

    /**
     * Java picks this overload for int arguments; it cannot store null.
     */
    public void setPersonalYcOpen(int personalYcOpen) {
        this.personalYcOpen = personalYcOpen;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AirportsEntity> getAirports() {
        // The query runs outside the lock. The synchronized re-check keeps the first stored list
        // if two threads load at once, and callers get that cached list until resetAirports clears
        // it.
        if (airports == null) {
            final DaoSession daoSession = this.daoSession;
            // Without a session there is nothing to query with, so a detached entity with no
            // cached list fails here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Airports are matched by cityId rather than by id, so cityId must be set before the
            // first load.
            List<AirportsEntity> airportsNew = daoSession.getAirportsEntityDao()._queryCityEntity_Airports(cityId);
            synchronized (this) {
                if(airports == null) {
                    airports = airportsNew;
                }
            }
        }
        return airports;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAirports() {
        // Synchronized like the lazy getter's store, so a reset cannot interleave with it;
        // setAirports(null) has the same effect without the lock.
        airports = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao stays null until __setDaoSession receives a non-null session, and becomes null
        // again if it later receives null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Clearing the session also clears myDao, so detaching makes delete, refresh and update
        // throw.
        myDao = daoSession != null ? daoSession.getCityEntityDao() : null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TrainsEntity> getTrains() {
        // Same lazy, cached load as getAirports, using the trains DAO and the same cityId key.
        if (trains == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<TrainsEntity> trainsNew = daoSession.getTrainsEntityDao()._queryCityEntity_Trains(cityId);
            synchronized (this) {
                if(trains == null) {
                    trains = trainsNew;
                }
            }
        }
        return trains;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrains() {
        // The next getTrains call queries the database again.
        trains = null;
    }

    /**
     * Accepts null, unlike the int overload; a stored null reads back as 0 from the getter and is
     * parcelled as 0.
     */
    public void setPersonalYcOpen(Integer personalYcOpen) {
        this.personalYcOpen = personalYcOpen;
    }
}
