/*
 * Holds one city from the intercity list: its ids, display name, group, three integer service
 * values, full pinyin and initial letter, and moves them across Android Parcels. writeToParcel and
 * the Parcel constructor handle the nine fields in the same order, so they must change together.
 * CREATOR rebuilds instances through that constructor. Every field is public and also has a plain
 * getter and setter. Unlike CityEntity, the class has no database or lazy-loading behaviour.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class CityInterEntity implements Parcelable, NoProguard {
    /**
     * Both id and cityId are strings here, while CityEntity keeps its id as a Long.
     */
    public String id;
    public String cityId;
    public String name;
    public String group;
    public int airportService;
    public int singleDayService;
    public int severalDaysService;
    public String pinYin;//拼音全拼
    public String letter;//首字母

    /**
     * Sets all nine fields; the no-argument constructor leaves the strings null and the service
     * values 0.
     */
    public CityInterEntity(String id, String cityId, String name, String group,
                    int airportService, int singleDayService, int severalDaysService,
                    String pinYin, String letter) {
        this.id = id;
        this.cityId = cityId;
        this.name = name;
        this.group = group;
        this.airportService = airportService;
        this.singleDayService = singleDayService;
        this.severalDaysService = severalDaysService;
        this.pinYin = pinYin;
        this.letter = letter;
    }

    public CityInterEntity() {
    }


    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityId() {
        return this.cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getAirportService() {
        return this.airportService;
    }

    public void setAirportService(int airportService) {
        this.airportService = airportService;
    }

    public int getSingleDayService() {
        return this.singleDayService;
    }

    public void setSingleDayService(int singleDayService) {
        this.singleDayService = singleDayService;
    }

    public int getSeveralDaysService() {
        return this.severalDaysService;
    }

    public void setSeveralDaysService(int severalDaysService) {
        this.severalDaysService = severalDaysService;
    }

    public String getPinYin() {
        return this.pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getLetter() {
        return this.letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString and readString keep a null as null.
        dest.writeString(this.id);
        dest.writeString(this.cityId);
        dest.writeString(this.name);
        dest.writeString(this.group);
        // The three service values are plain ints, so they always come back as numbers, 0 when
        // never set.
        dest.writeInt(this.airportService);
        dest.writeInt(this.singleDayService);
        dest.writeInt(this.severalDaysService);
        dest.writeString(this.pinYin);
        dest.writeString(this.letter);
    }

    /**
     * Reads in the exact order writeToParcel writes; a mismatch would shift every following field.
     */
    protected CityInterEntity(Parcel in) {
        this.id = in.readString();
        this.cityId = in.readString();
        this.name = in.readString();
        this.group = in.readString();
        this.airportService = in.readInt();
        this.singleDayService = in.readInt();
        this.severalDaysService = in.readInt();
        this.pinYin = in.readString();
        this.letter = in.readString();
    }

    /**
     * Parcel finds this by the name CREATOR, so the field must stay public and static.
     */
    public static final Parcelable.Creator<CityInterEntity> CREATOR = new Parcelable.Creator<CityInterEntity>() {
        @Override
        public CityInterEntity createFromParcel(Parcel source) {
            return new CityInterEntity(source);
        }

        @Override
        public CityInterEntity[] newArray(int size) {
            return new CityInterEntity[size];
        }
    };
}
