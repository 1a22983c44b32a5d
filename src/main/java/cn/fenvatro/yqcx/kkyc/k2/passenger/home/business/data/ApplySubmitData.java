/*
 * Carries everything gathered for one trip application as a mutable bean: contacts, requested car
 * types, route waypoints, flight details, reason, extension fields and timing. Callers fill it
 * through the setters. The object is flattened by writeToParcel and rebuilt through CREATOR by the
 * protected Parcel constructor. Those two methods must handle the same fields in the same order
 * with the same types, because a Parcel stores no field names.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;

import java.util.List;

public class ApplySubmitData implements Parcelable {

    /**
     * 联系人
     */
    List<PassengerData> contactList;
    /**
     * 用车车型
     */
    List<CarData> carList;
    /**
     * 费用预估
     */
    String totalEstimatedAmount;
    /**
     * 途径点
     */
    List<WayPointEntity> wayPointEntities;
    /**
     * 航班信息
     */
    AirPortResponse.AirPlaneEntity airPlaneEntity;
    /**
     * 备注
     */
    String comment;

    /**
     *包车出行人数
     */
    String passengerCount;
    /**
     * 申请事由
     */
    String applyReason;

    /**
     * Like the other extension strings, this value is only stored, returned and parcelled; no code
     * here checks its content.
     */
    String businessExtend1;
    /**
     * 自定义字段二
     */
    String businessExtend2;
    String businessExtend3;
    /**
     * 自定义字段四
     */

    String businessExtend4;
    /**
     * 是否包含返程 0否 1是
     */
    int includeBack;
    /**
     * 申请事由说明
     */
    String applyReasonDesc;
    /**
     * 用车日期
     */
    String rentalDate;
    /**
     * 机场上车选择的航站楼ID
     */
    int airportId;
    /**
     * 用车时间ID
     */
    String timeId;
    /**
     * 用车时间
     */
    String rentalTime;

    public String getApplyReasonDesc() {
        return applyReasonDesc;
    }

    public void setApplyReasonDesc(String applyReasonDesc) {
        this.applyReasonDesc = applyReasonDesc;
    }

    public String getRentalDate() {
        return rentalDate;
    }

    public void setRentalDate(String rentalDate) {
        this.rentalDate = rentalDate;
    }

    public String getRentalTime() {
        return rentalTime;
    }

    public void setRentalTime(String rentalTime) {
        this.rentalTime = rentalTime;
    }

    public int getAirportId() {
        return airportId;
    }

    public void setAirportId(int airportId) {
        this.airportId = airportId;
    }

    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    /**
     * Builds an empty application to fill field by field; reference fields start null, and
     * includeBack and airportId start at 0 until set.
     */
    public ApplySubmitData() {
    }

    public List<PassengerData> getContactList() {
        return contactList;
    }

    public void setContactList(List<PassengerData> contactList) {
        this.contactList = contactList;
    }

    public List<CarData> getCarList() {
        return carList;
    }

    public void setCarList(List<CarData> carList) {
        this.carList = carList;
    }

    public String getTotalEstimatedAmount() {
        return totalEstimatedAmount;
    }

    public void setTotalEstimatedAmount(String totalEstimatedAmount) {
        this.totalEstimatedAmount = totalEstimatedAmount;
    }

    public List<WayPointEntity> getWayPointEntities() {
        return wayPointEntities;
    }

    public void setWayPointEntities(List<WayPointEntity> wayPointEntities) {
        this.wayPointEntities = wayPointEntities;
    }

    public AirPortResponse.AirPlaneEntity getAirPlaneEntity() {
        return airPlaneEntity;
    }

    public void setAirPlaneEntity(AirPortResponse.AirPlaneEntity airPlaneEntity) {
        this.airPlaneEntity = airPlaneEntity;
    }

    public String getPassengerCount() {
        return passengerCount;
    }

    public void setPassengerCount(String passengerCount) {
        this.passengerCount = passengerCount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getBusinessExtend1() {
        return businessExtend1;
    }

    public void setBusinessExtend1(String businessExtend1) {
        this.businessExtend1 = businessExtend1;
    }

    public String getBusinessExtend2() {
        return businessExtend2;
    }

    public void setBusinessExtend2(String businessExtend2) {
        this.businessExtend2 = businessExtend2;
    }

    public String getBusinessExtend3() {
        return businessExtend3;
    }

    public void setBusinessExtend3(String businessExtend3) {
        this.businessExtend3 = businessExtend3;
    }

    public String getBusinessExtend4() {
        return businessExtend4;
    }

    public void setBusinessExtend4(String businessExtend4) {
        this.businessExtend4 = businessExtend4;
    }

    public int getIncludeBack() {
        return includeBack;
    }

    /**
     * Accepts any int; the 0/1 convention in the field comment is not enforced, and the value is
     * parcelled as given.
     */
    public void setIncludeBack(int includeBack) {
        this.includeBack = includeBack;
    }


    /**
     * Rebuilds an instance in exactly the order writeToParcel wrote it. The three typed lists are
     * recreated with their element types' CREATORs, and the rest are strings and ints. A list or
     * string written as null comes back as null. Moving or inserting a read without the matching
     * write misaligns every later field.
     */
    protected ApplySubmitData(Parcel in) {
        contactList = in.createTypedArrayList(PassengerData.CREATOR);
        carList = in.createTypedArrayList(CarData.CREATOR);
        totalEstimatedAmount = in.readString();
        wayPointEntities = in.createTypedArrayList(WayPointEntity.CREATOR);
        // readParcelable needs a class loader that can find the concrete class, so
        // AirPlaneEntity's own loader is passed.
        airPlaneEntity = in.readParcelable(AirPortResponse.AirPlaneEntity.class.getClassLoader());
        comment = in.readString();
        applyReason = in.readString();
        businessExtend1 = in.readString();
        businessExtend2 = in.readString();
        businessExtend3 = in.readString();
        businessExtend4 = in.readString();
        // passengerCount is read here, after the extension fields, to match its write position
        // rather than its declaration order.
        passengerCount = in.readString();
        includeBack = in.readInt();
        timeId = in.readString();
        airportId = in.readInt();
        rentalDate = in.readString();
        rentalTime = in.readString();
        applyReasonDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // For each list, writeTypedList writes a count and then each element's own parcel data, so
        // every element type must read back exactly what it writes.
        parcel.writeTypedList(contactList);
        parcel.writeTypedList(carList);
        parcel.writeString(totalEstimatedAmount);
        parcel.writeTypedList(wayPointEntities);
        // The flags argument is passed through to the nested flight entity.
        parcel.writeParcelable(airPlaneEntity, i);
        parcel.writeString(comment);
        parcel.writeString(applyReason);
        parcel.writeString(businessExtend1);
        parcel.writeString(businessExtend2);
        parcel.writeString(businessExtend3);
        parcel.writeString(businessExtend4);
        parcel.writeString(passengerCount);
        parcel.writeInt(includeBack);
        parcel.writeString(timeId);
        parcel.writeInt(airportId);
        parcel.writeString(rentalDate);
        parcel.writeString(rentalTime);
        parcel.writeString(applyReasonDesc);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field when unparcelling; createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<ApplySubmitData> CREATOR = new Creator<ApplySubmitData>() {
        @Override
        public ApplySubmitData createFromParcel(Parcel in) {
            return new ApplySubmitData(in);
        }

        @Override
        public ApplySubmitData[] newArray(int size) {
            return new ApplySubmitData[size];
        }
    };
}
