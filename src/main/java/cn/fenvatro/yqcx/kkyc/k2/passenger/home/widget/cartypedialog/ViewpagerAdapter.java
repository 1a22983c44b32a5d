/*
 * Builds one swipeable page per car type, showing its name, image, carpool sign and a memo hint
 * that opens a bubble popup. When isShowAdd is set, each page also shows a quantity counter. Its
 * plus and minus buttons edit the shared carCountList in place, then post that whole list through
 * EventBus so other components can react. Tapping the car image hands control to the presenter.
 * updateCarTyppes replaces the car type list that pages are built from.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.cartypedialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.ArrowPosition;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.BubblePopup;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.CarData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ViewpagerAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Holds the car types, one per page, and position in instantiateItem indexes into it.
     */
    private List<CarTypeResponse.CarType> madata;
    private OrderDetailSettingPresenter mPresenter;
    /**
     * Holds one quantity entry per car group, matched by group id. It starts empty so the click
     * listeners never see null.
     */
    private List<CarData> carCountList = new ArrayList<>();
    /**
     * Collects the entries matched while pages are built, and updateCarTyppes resets it.
     */
    private List<CarData> newCarCountList = new ArrayList<>();
    private boolean isShowAdd;

    public ViewpagerAdapter(List<CarTypeResponse.CarType> madata, Context context,
                            OrderDetailSettingPresenter presenter, boolean isShowAdd,
                            List<CarData> carCountList) {
        super();
        this.madata = madata;
        this.mContext = context;
        mPresenter = presenter;
        this.isShowAdd = isShowAdd;
        // When a list is given, the same object is kept rather than copied, so the caller sees
        // every counter change.
        if (carCountList != null) {
            this.carCountList = carCountList;
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final CarTypeResponse.CarType carType = madata.get(position);
        // The page is inflated without a parent and is attached to the container at the end of
        // this method.
        final View view = LayoutInflater.from(container.getContext()).inflate(
                R.layout.item_common_cartype, null);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_car_type);
        final TextView carTypeName = (TextView) view.findViewById(R.id.fee_about_car_type_name);
        final ImageView ivHint = ((ImageView) view.findViewById(R.id.iv_hint));
        final ImageView carTypeImage = (ImageView) view.findViewById(R.id.car_type_image);
        //是否拼车
        final ImageView carpoolSign = (ImageView) view.findViewById(R.id.car_type_carpool_sign);
        final TextView car_count = (TextView) view.findViewById(R.id.text_car_count); // 车型数量
        // 增加钮
        final LinearLayout add_car = (LinearLayout) view.findViewById(R.id.image_add_car);
        // 减少钮
        final LinearLayout minus_car = (LinearLayout) view.findViewById(R.id.image_minus_car);
        // This only switches the counter row on; otherwise it keeps the visibility set in the
        // layout.
        if (isShowAdd) {
            view.findViewById(R.id.linear_car_count).setVisibility(View.VISIBLE);
        }
        // Starts at 0 and is overwritten by a matching entry. For example, an entry with group id
        // 3 and quantity 2 makes a page whose groupId is "3" show "2". A groupId that is not
        // numeric makes parseInt throw.
        car_count.setText("0");
        if (carCountList != null && carCountList.size() != 0) {
            for (int i = 0; i < carCountList.size(); i++) {
                // If several entries share a group id, the last one sets the text and each one is
                // appended to newCarCountList.
                if (carCountList.get(i).getGroupId() == (Integer.parseInt(carType.groupId))) { // 车型
                    car_count.setText(String.valueOf(carCountList.get(i).getQuantity()));
                    newCarCountList.add(carCountList.get(i));
                }
            }
        }
        // The same non-empty memo check also decides whether tapping the row opens the popup.
        if (!TextUtils.isEmpty(carType.memo)) {
            ivHint.setVisibility(View.VISIBLE);
        } else {
            ivHint.setVisibility(View.GONE);
        }
        carTypeName.setText(carType.groupName);
        final RequestOptions options = new RequestOptions();
        options.dontTransform();
        options.placeholder(R.drawable.ic_selector_car_default);
        // A selected car type loads selectedImgUrl instead of imgUrl, and the placeholder shows
        // while it loads.
        GlideImageLoader.load(container.getContext(), carType.tagSelect ? carType.selectedImgUrl : carType.imgUrl, carTypeImage, options);

        if ("1".equals(carType.isPing)) {
            carpoolSign.setVisibility(View.VISIBLE);
        } else {
            carpoolSign.setVisibility(View.GONE);
        }
        add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // carData ends up holding the last entry examined, so it is only meaningful when
                // found is true.
                boolean found = false;
                CarData carData = new CarData();
                for (int i = 0; i < carCountList.size(); i++) {
                    carData = carCountList.get(i);
                    if (carData.getGroupId() == (Integer.parseInt(carType.groupId))) { // 车型
                        found = true;
                        break;
                    }
                }
                // found is true when a matching entry already exists. In that case the shared
                // entry is changed in place, so the list handed to the constructor sees the change
                // too.
                if (found) {
                    // For example, a quantity of 2 sets the text to "3" and stores 3.
                    int car_numbers = carData.getQuantity(); // 车辆数量
                    car_count.setText(String.valueOf(car_numbers + 1));
                    carData.setQuantity(car_numbers + 1);
                } else {
                    // The first tap for a group adds a new entry with quantity 1.
                    CarData data = new CarData(); // 车辆数据
                    data.setGroupId(Integer.parseInt(carType.groupId));
                    car_count.setText("1");
                    data.setQuantity(1);
                    carCountList.add(data);
                }
                // The live list itself is posted, so subscribers see later changes too.
                EventBus.getDefault().post(carCountList);
            }
        });
        //  减少
        minus_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean found = false;
                CarData carData = new CarData();
                for (int i = 0; i < carCountList.size(); i++) {
                    carData = carCountList.get(i);
                    if (carData.getGroupId() == (Integer.parseInt(carType.groupId))) { // 车型
                        found = true;
                        break;
                    }
                }
                // When no entry exists, nothing changes but the list is still posted. A quantity
                // of 1 shows "0" and removes the entry, so the count never goes below zero and an
                // absent group reads as zero.
                if (found) {
                    int car_numbers = carData.getQuantity(); // 车辆数量
                    car_count.setText(String.valueOf(car_numbers - 1));
                    if (car_numbers == 1) {
                        carCountList.remove(carData);
                    } else {
                        car_numbers--;
                        carData.setQuantity(car_numbers);
                    }
                }
                EventBus.getDefault().post(carCountList);
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            // The popup is created on first tap and then reused for this page.
            private BubblePopup mPaxPopupWindow;

            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(carType.memo)) {
                    if (mPaxPopupWindow == null) {
                        // This cast requires the adapter's context to be an Activity.
                        mPaxPopupWindow = new BubblePopup
                                .Builder((Activity) mContext, R.layout.type_of_car_pop_up_show, carType.memo)
                                .setArrowPosition(new ArrowPosition(0, 1))
                                .setCancelOnTouchOutside(true)
                                .setPaddingAll(15)
                                .build();
                    } else {
                        // A popup that already exists is dismissed first, then shown again
                        // anchored to the hint icon.
                        mPaxPopupWindow.dismiss();
                    }
                    mPaxPopupWindow.show(ivHint);
                }
            }
        });

        carTypeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the estimate detail screen is left to the presenter.
                mPresenter.toEstimateDetailActivity();
            }
        });

        container.addView(view);
        // The page view itself is the key object, which matches the identity check in
        // isViewFromObject.
        return view;
    }

    /**
     * 获得要滑动的数量
     */
    @Override
    public int getCount() {
        return madata.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * Converts dp to pixels and returns 0 if the conversion throws.
     */
    private int dp2px(int i) {
        try {
            return (int) DensityUtil.convertDimension(mContext, TypedValue.COMPLEX_UNIT_DIP, i);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the live list, which includes every counter change.
     */
    public List<CarData> getCarCountList() {
        return carCountList;
    }

    /**
     * Only the fields are replaced here. Pages already built stay as they are until the pager is
     * told that the data changed.
     */
    public void updateCarTyppes(List<CarTypeResponse.CarType> carTypes) {
        madata = carTypes;
        newCarCountList = new ArrayList<>();
    }

}
