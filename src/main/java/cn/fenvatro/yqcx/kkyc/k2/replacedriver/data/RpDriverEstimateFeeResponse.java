/*
 * Holds an estimated-fee result and carries it between screens as a Parcelable. The outer object
 * writes message, code and its DataBean. The DataBean writes its route, time and fee strings,
 * followed by a typed list of fee detail rows. Each level reads its fields back in exactly the
 * order it wrote them, so a new field must be written and read at the same position or every later
 * field shifts.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RpDriverEstimateFeeResponse implements Parcelable,NoProguard{

  public String message;
  public int code;
  public DataBean data;

  public RpDriverEstimateFeeResponse() {
  }

  /**
   * Read order mirrors writeToParcel: message, code, then data. The DataBean class loader lets
   * readParcelable resolve the nested type.
   */
  public RpDriverEstimateFeeResponse(Parcel in) {
    message = in.readString();
    code = in.readInt();
    data = in.readParcelable(DataBean.class.getClassLoader());
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(message);
    dest.writeInt(code);
    // writeParcelable also records the class name, and a null data is written as null and read
    // back as null.
    dest.writeParcelable(data, flags);
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Used by the framework to rebuild the response from a Bundle, as FeeDetailRpDriverActivity does
   * with the extra that start puts in.
   */
  public static final Creator<RpDriverEstimateFeeResponse> CREATOR =
      new Creator<RpDriverEstimateFeeResponse>() {
        @Override public RpDriverEstimateFeeResponse createFromParcel(Parcel in) {
          return new RpDriverEstimateFeeResponse(in);
        }

        @Override public RpDriverEstimateFeeResponse[] newArray(int size) {
          return new RpDriverEstimateFeeResponse[size];
        }
      };

  public static class DataBean implements Parcelable,NoProguard{

    public String estimateTime;
    public String to;
    public String fee;
    public String from;
    public String runTime;
    public String deductMoney;
    public String estimateDistance;
    public List<FeeDetailBean> feeDetail;

    /**
     * Reads the seven strings in write order, then rebuilds the detail list through
     * FeeDetailBean.CREATOR. The list is last on both sides, and it must stay last on both.
     */
    protected DataBean(Parcel in) {
      from = in.readString();
      to = in.readString();
      fee = in.readString();
      deductMoney = in.readString();
      estimateDistance = in.readString();
      runTime = in.readString();
      estimateTime = in.readString();
      feeDetail = in.createTypedArrayList(FeeDetailBean.CREATOR);
    }

    public DataBean() {
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(from);
      dest.writeString(to);
      dest.writeString(fee);
      dest.writeString(deductMoney);
      dest.writeString(estimateDistance);
      dest.writeString(runTime);
      dest.writeString(estimateTime);
      // writeTypedList stores a count and then each element without its class name, which is why
      // the reader must name the element CREATOR.
      dest.writeTypedList(feeDetail);
    }

    @Override public int describeContents() {
      return 0;
    }

    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
      @Override public DataBean createFromParcel(Parcel in) {
        return new DataBean(in);
      }

      @Override public DataBean[] newArray(int size) {
        return new DataBean[size];
      }
    };

    public static class FeeDetailBean implements Parcelable,NoProguard {

      public String isRed;
      public String value;
      public String key;

      public FeeDetailBean() {
      }

      /**
       * Fields come back in the same isRed, value, key order that writeToParcel uses.
       */
      protected FeeDetailBean(Parcel in) {
        isRed = in.readString();
        value = in.readString();
        key = in.readString();
      }

      @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isRed);
        dest.writeString(value);
        dest.writeString(key);
      }

      @Override public int describeContents() {
        return 0;
      }

      public static final Creator<FeeDetailBean> CREATOR = new Creator<FeeDetailBean>() {
        @Override public FeeDetailBean createFromParcel(Parcel in) {
          return new FeeDetailBean(in);
        }

        @Override public FeeDetailBean[] newArray(int size) {
          return new FeeDetailBean[size];
        }
      };
    }
  }
}
