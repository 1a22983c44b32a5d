/*
 * Holds a day picker's settings and state: the first weekday, whether a week bar is shown, the
 * month in view, and integer lists of disabled and selected days. It also carries that state
 * through an Android Parcel. writeToParcel and the Parcel constructor work as a pair and must keep
 * the same field order. CREATOR rebuilds instances through that constructor.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Data of the day picker
 *
 */
public class DayPickerBean implements Parcelable {
    /**
     * This is a Calendar day-of-week constant, and it is SUNDAY unless set.
     */
    private int mFirstDayOfWeek = Calendar.SUNDAY;
    private boolean isShowWeekBar = false;
    private Date mCurrentMonthDate;
    /**
     * Both lists start empty rather than null. Their setters keep the caller's own list object, so
     * later changes made through that reference show up here.
     */
    private List<Integer> mDisableDayList = new ArrayList<>();
    private List<Integer> mSelectDayList = new ArrayList<>();

    public DayPickerBean() {
    }

    /**
     * Get current month date, may be {@code null}.
     */
    public Date getCurrentMonthDate() {
        return mCurrentMonthDate;
    }

    public int getFirstDayOfWeek() {
        return mFirstDayOfWeek;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        mFirstDayOfWeek = firstDayOfWeek;
    }

    public boolean isShowWeekBar() {
        return isShowWeekBar;
    }

    public void setShowWeekBar(boolean showWeekBar) {
        isShowWeekBar = showWeekBar;
    }

    public void setCurrentMonthDate(Date currentMonthDate) {
        mCurrentMonthDate = currentMonthDate;
    }

    public List<Integer> getDisableDayList() {
        return mDisableDayList;
    }

    public void setDisableDayList(List<Integer> disableDayList) {
        mDisableDayList = disableDayList;
    }

    public List<Integer> getSelectDayList() {
        return mSelectDayList;
    }

    public void setSelectDayList(List<Integer> selectDayList) {
        mSelectDayList = selectDayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mFirstDayOfWeek);
        dest.writeByte(this.isShowWeekBar ? (byte) 1 : (byte) 0);
        // A null date is written as -1, and the constructor maps -1 back to null. A Date at
        // exactly -1 ms from the epoch therefore also comes back as null.
        dest.writeLong(this.mCurrentMonthDate != null ? this.mCurrentMonthDate.getTime() : -1);
        dest.writeList(this.mDisableDayList);
        dest.writeList(this.mSelectDayList);
    }

    protected DayPickerBean(Parcel in) {
        // Reads int, byte, long, list, list in the same order that writeToParcel writes them.
        // Changing one side alone shifts every later read.
        this.mFirstDayOfWeek = in.readInt();
        this.isShowWeekBar = in.readByte() != 0;
        long tmpMCurrentMonthDate = in.readLong();
        this.mCurrentMonthDate = tmpMCurrentMonthDate == -1 ? null : new Date(tmpMCurrentMonthDate);
        // Fresh lists are made here because readList appends into the list it is given. Integer's
        // class loader is passed so the boxed elements can be unmarshalled.
        this.mDisableDayList = new ArrayList<>();
        in.readList(this.mDisableDayList, Integer.class.getClassLoader());
        this.mSelectDayList = new ArrayList<>();
        in.readList(this.mSelectDayList, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<DayPickerBean> CREATOR = new Parcelable.Creator<DayPickerBean>() {
        @Override
        public DayPickerBean createFromParcel(Parcel source) {
            return new DayPickerBean(source);
        }

        @Override
        public DayPickerBean[] newArray(int size) {
            return new DayPickerBean[size];
        }
    };
}
