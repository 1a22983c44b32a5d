/*
 * Shows a list of car types as rows, each with a count, a group name, an icon, and add and
 * subtract buttons. The buttons change the count stored on the CarType object itself, so the
 * adapter's list always holds the current selection. The icon is chosen from that count when a row
 * is bound. After each tap every row is redrawn, and the optional listener receives the whole list
 * and the tapped row's position. addAll, add, clear and remove change the list without notifying
 * the RecyclerView.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.widget.dailyorderdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 租车界面 车型选择Adapter
 */

public class CarSelectAdapter extends RecyclerView.Adapter<CarSelectAdapter.CarViewHolder> {

    /**
     * Owned by the adapter and returned as-is by getDataList. The buttons write their counts into
     * these same CarType objects.
     */
    private List<CarTypeResponse.CarType> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * The context is kept only for image loading. Inflation uses the parent's context instead.
     */
    public CarSelectAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_car_layout, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CarViewHolder holder, int position) {
        final CarTypeResponse.CarType carType = mDataList.get(position);
        // Appending an empty string turns the int into text; passing the int alone to setText
        // would be read as a string resource id.
        holder.mNumber.setText(carType.count + "");
        holder.mTypeName.setText(carType.groupName);

        // A count of zero or less shows imgUrl, and any positive count shows selectedImgUrl. For
        // example, count 2 loads the selected image.
        if(carType.count <= 0) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            // dontTransform stops Glide from cropping or otherwise transforming the bitmap, so the
            // icon is drawn as loaded.
            options.dontTransform();
            GlideImageLoader.load(mContext,carType.imgUrl,holder.mIcon,options);
        } else {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            options.dontTransform();
            GlideImageLoader.load(mContext,carType.selectedImgUrl,holder.mIcon,options);
        }

        // The click handlers capture this bind's carType and holder. The position is read at click
        // time because the row may have moved since it was bound.
        holder.mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carType.count += 1;
                // The position is read before notifyDataSetChanged. After that call,
                // getAdapterPosition can return NO_POSITION until the next layout pass.
                final int adapterPosition = holder.getAdapterPosition();
                // Redraws every row, which also swaps the icon when the count moves between 0 and
                // 1.
                notifyDataSetChanged();

                if (mChangedListener != null) {
                    mChangedListener.onCarNumberChanged(mDataList, adapterPosition);
                }
            }
        });

        holder.mSubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is clamped at zero. A tap at 0 keeps it at 0 but still redraws and
                // notifies the listener.
                if(carType.count > 0) {
                    carType.count -= 1;
                } else {
                    carType.count = 0;
                }

                final int adapterPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (mChangedListener != null) {
                    mChangedListener.onCarNumberChanged(mDataList, adapterPosition);
                }
            }
        });
    }

    /**
     * Optional. When it is null, a count change shows only in the list and the redraw.
     */
    private CarNumberChangedListener mChangedListener;

    public void setOnCarNumberChangedListener(CarNumberChangedListener changedListener) {
        mChangedListener = changedListener;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the five child views once per inflated row, so binding does not search for them
     * again.
     */
    protected static class CarViewHolder extends RecyclerView.ViewHolder {

        private TextView mNumber;

        private ImageView mIcon;

        private TextView mTypeName;

        private TextView mAddBtn;

        private TextView mSubBtn;

        public CarViewHolder(View itemView) {
            super(itemView);

            mNumber = itemView.findViewById(R.id.item_daily_car_number);
            mIcon = itemView.findViewById(R.id.item_daily_car_icon);
            mTypeName = itemView.findViewById(R.id.item_daily_car_type_name);
            mAddBtn = itemView.findViewById(R.id.item_daily_add_btn);
            mSubBtn = itemView.findViewById(R.id.item_daily_sub_btn);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter what the adapter
     * shows.
     */
    public List<CarTypeResponse.CarType> getDataList() {
        return mDataList;
    }

    /**
     * None of these mutators notify the RecyclerView. A notify call is needed afterwards for the
     * rows to match the list.
     */
    public void addAll(List<CarTypeResponse.CarType> list) {
        mDataList.addAll(list);
    }

    public void add(CarTypeResponse.CarType carType) {
        mDataList.add(carType);
    }

    public void clear() {
        mDataList.clear();
    }

    public void remove(CarTypeResponse.CarType carType) {
        mDataList.remove(carType);
    }

    /**
     * Called after every add or subtract tap with the full list and the tapped row's position.
     */
    public interface CarNumberChangedListener{
        void onCarNumberChanged(List<CarTypeResponse.CarType> mDataList, int position);
    }
}
