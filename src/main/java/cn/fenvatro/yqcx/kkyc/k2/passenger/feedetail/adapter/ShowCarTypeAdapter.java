/*
 * Lists car types in a RecyclerView, each row showing a count, the group name and the
 * selected-state icon loaded through the Glide-based loader. The list passed in is kept as the
 * backing data, and the add, remove and clear methods change it without notifying the
 * RecyclerView.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.adapter;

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

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ShowCarTypeAdapter extends RecyclerView.Adapter<ShowCarTypeAdapter.CarViewHolder> {

    private List<CarTypeResponse.CarType> mDataList = new ArrayList<>();
    private Context mContext;

    public ShowCarTypeAdapter(Context context, List<CarTypeResponse.CarType> datas) {
        mContext = context;
        // Stores the caller's list reference itself, so changes made through this adapter also
        // change the caller's list, and the other way round.
        mDataList = datas;
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_about_car_type_item,parent,false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CarViewHolder holder, int position) {
        final CarTypeResponse.CarType carType = mDataList.get(position);
        // Appending an empty string turns the count into text before it is set.
        holder.mNumber.setText(carType.count + "");
        holder.mTypeName.setText(carType.groupName);

        RequestOptions options = new RequestOptions();
        // Loads the icon without Glide's image transformations, such as cropping to fit the view.
        options.dontTransform();
        GlideImageLoader.load(mContext, carType.selectedImgUrl, holder.mIcon, options);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Like the other mutators, this does not notify the adapter; the caller must call a notify
     * method before the RecyclerView shows the change.
     */
    public void addAll(List<CarTypeResponse.CarType> list) {
        mDataList.addAll(list);
    }


    public void add(CarTypeResponse.CarType data) {
        mDataList.add(data);
    }

    public void clear() {
        mDataList.clear();
    }

    /**
     * Removes the first element equal to the given car type by its equals method; an absent item
     * leaves the list unchanged.
     */
    public void remove(CarTypeResponse.CarType carType) {
        mDataList.remove(carType);
    }

    protected static class CarViewHolder extends RecyclerView.ViewHolder {

        private TextView mTypeName;
        private TextView mNumber;
        private ImageView mIcon;

        public CarViewHolder(View view) {
            super(view);
            mNumber =  view.findViewById(R.id.fee_about_tv_item_detail_car_count_daily);
            mIcon = view.findViewById(R.id.fee_about_ct_icon_daily);
            mTypeName = view.findViewById(R.id.fee_about_car_type_name_daily);
        }
    }


}
