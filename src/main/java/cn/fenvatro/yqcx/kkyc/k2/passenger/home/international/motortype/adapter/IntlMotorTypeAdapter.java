/*
 * Binds each vehicle-type entry into a list row. It loads the car picture and an optional provider
 * logo through Glide, and fills in the name, seats, baggage, description and a formatted price. It
 * also rebuilds a row of small tag labels from a comma-separated extra string. The book area is
 * registered as a clickable child, so taps on it go to the adapter's child-click handling rather
 * than to the whole row. Tag padding is converted from dp using the system display density.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlMotorTypeInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.widget.FlowLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

public class IntlMotorTypeAdapter extends BaseQuickAdapter<IntlMotorTypeInfo,BaseViewHolder> {

    /**
     * Used to load images, read the price format string and create tag views.
     */
    private Context mContext;

    public IntlMotorTypeAdapter(Context context){
        super(R.layout.item_intl_motorcycle_type);
        mContext=context;
    }

    /**
     * Runs each time a row is bound, and rows are reused, so every view here is set on every call.
     * This includes hiding the logo, so no value from a previous item stays visible.
     */
    @Override
    protected void convert(int position,BaseViewHolder helper, IntlMotorTypeInfo item) {
        ImageView imageView=helper.getView(R.id.imv_item_motor_type_image);
        RequestOptions option=new RequestOptions();
        // The same default car drawable is shown while the image loads and again if the load
        // fails.
        option.placeholder(R.drawable.icon_inter_fee_detail_car_default);
        option.error(R.drawable.icon_inter_fee_detail_car_default);
        GlideImageLoader.load(mContext,item.image,imageView,option);
        helper.setText(R.id.tv_item_motor_type,item.name);
        // Appending an empty string turns the numeric counts into text.
        helper.setText(R.id.tv_item_motor_type_passenger,item.seats + "");
        helper.setText(R.id.tv_item_motor_type_luggage,item.baggage+"");
        helper.setText(R.id.tv_item_motor_type_desc,item.descriptionCar);
        ImageView logoImageView = helper.getView(R.id.iv_logo_blacklane);
        // A null or empty logo hides the logo view. Otherwise the logo is loaded with a
        // placeholder but no error drawable, and the view is shown.
        if (TextUtils.isEmpty(item.logo)) {
            helper.setVisible(R.id.iv_logo_blacklane, false);
        } else {
            RequestOptions options=new RequestOptions();
            options.placeholder(R.drawable.logo_blacklane);
            GlideImageLoader.load(mContext,item.logo,logoImageView,options);
            helper.setVisible(R.id.iv_logo_blacklane, true);
        }
        helper.setText(R.id.tv_item_motor_type_price,String.format(mContext.getString(R.string.format_amount),item.price));
        helper.addOnClickListener(R.id.ll_item_motor_type_book);
        FlowLayout flowLayout = helper.getView(R.id.ll_item_motor_type_addition);
        setAddition(flowLayout,item.extra);
    }

    /**
     * 设置附加信息标签（逗号分隔）
     */
    private void setAddition(FlowLayout viewGroup, String text) {
        // Clearing first is needed because the FlowLayout belongs to a reused row; without it,
        // tags from earlier items would pile up.
        viewGroup.removeAllViews();
        if (!TextUtils.isEmpty(text)) {
            String[] array = text.split(",");
            int size = array.length;
            // String.split drops trailing empty pieces, so an input of just "," gives zero
            // elements and adds no tags. An input of "a,,b" gives three elements, including an
            // empty middle label.
            if (size > 0) {
                int horizontalSpace = dip2px(5);
                int top = dip2px(1);
                int bottom = dip2px(2);
                for (String content : array) {
                    TextView textView = new TextView(mContext);
                    textView.setBackgroundResource(R.drawable.bg_border_orange_no_solid);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    textView.setTextColor(Color.parseColor("#ED6253"));
                    textView.setPadding(horizontalSpace, top, horizontalSpace, bottom);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT));
                    textView.setText(content);
                    viewGroup.addView(textView);
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel using the system density. At density 2.75, 1 dp gives 2.75 + 0.5
     * = 3.25, which truncates to 3.
     */
    private int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
