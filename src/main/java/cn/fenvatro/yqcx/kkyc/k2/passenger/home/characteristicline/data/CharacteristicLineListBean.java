/*
 * Holds the JSON reply for the special-line list: a return code, a message and the list of lines.
 * Each line item is Parcelable and is passed whole to UniqueLineActivity; its constructor reads
 * the fields in exactly the order writeToParcel writes them.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取特色类专线的列表
 */

public class CharacteristicLineListBean implements NoProguard
{
    /**
     * Zero is the value the list fragment treats as success; with any other value it ignores data.
     */
    public int returnCode;

    public String returnMsg;

    public List<CharacteristicLineBean> data;

    public static class CharacteristicLineBean implements Parcelable, NoProguard
    {
        public String lineTitle;
        public String imgUrl;
        public String content;
        public int sortNum;
        public int nextNavigationId;//下一节点的业务id
        /**
         * Centre longitude and latitude as strings; for ids 1 and 2 the fragment copies them into
         * preferences as the Hong Kong and Macao centres.
         */
        public String commonCentreLo;
        public String commonCentreLa;
        public String cityId;
        /**
         * Filled by the fragment's click handler for ids 1 and 2 before the item is passed on.
         */
        public String startCity;
        public String endCity;

        public CharacteristicLineBean()
        {
        }

        /**
         * Reads the title, image, content, two ints, both coordinates, city id, the service-type
         * list, then start and end city, matching writeToParcel; a field added to one method must
         * go in the same place in the other, or every later value is misread. serviceTypeIds is
         * never null here, since a new list is created before reading.
         */
        protected CharacteristicLineBean(Parcel in)
        {
            lineTitle = in.readString();
            imgUrl = in.readString();
            content = in.readString();
            sortNum = in.readInt();
            nextNavigationId = in.readInt();
            commonCentreLo = in.readString();
            commonCentreLa = in.readString();
            cityId = in.readString();
            serviceTypeIds = new ArrayList<>();
            in.readList(serviceTypeIds, Integer.class.getClassLoader());
            startCity = in.readString();
            endCity = in.readString();
        }

        public static final Creator<CharacteristicLineBean> CREATOR = new Creator<CharacteristicLineBean>()
        {
            @Override
            public CharacteristicLineBean createFromParcel(Parcel source)
            {
                return new CharacteristicLineBean(source);
            }

            @Override
            public CharacteristicLineBean[] newArray(int size)
            {
                return new CharacteristicLineBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lineTitle);
            dest.writeString(imgUrl);
            dest.writeString(content);
            dest.writeInt(sortNum);
            dest.writeInt(nextNavigationId);
            dest.writeString(commonCentreLo);
            dest.writeString(commonCentreLa);
            dest.writeString(cityId);
            dest.writeList(serviceTypeIds);
            dest.writeString(startCity);
            dest.writeString(endCity);
        }

        public List<Integer> serviceTypeIds;//服务类型的id

    }
}
