/*
 * Binds each special-line item to a row of the given layout: it raises the row container by the
 * elevation dimension and loads the item's image URL into the row's ImageView through
 * GlideImageLoader, showing a default drawable until the image arrives. BaseQuickAdapter holds the
 * list and calls convert for each row it binds.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.data.CharacteristicLineListBean.CharacteristicLineBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CharacteristicLineAdapter extends BaseQuickAdapter<CharacteristicLineBean, BaseViewHolder>
{

	public CharacteristicLineAdapter( @LayoutRes int layoutResId, @Nullable List<CharacteristicLineBean> data )
	{
		super(layoutResId, data);
	}

	@Override
	protected void convert( int position, BaseViewHolder baseViewHolder, CharacteristicLineBean characteristicLineBean )
	{
		LinearLayout ll = baseViewHolder.getView(R.id.ll);
		ImageView img = baseViewHolder.getView(R.id.characteristic_img);

		ViewCompat.setElevation(ll, mContext.getResources().getDimension(R.dimen.elevation));//该方法可以同时兼容5.0版本以上和5.0以下

		// A new options object per bind, so the placeholder applies to this row's request alone.
		RequestOptions options =new  RequestOptions();
		options.placeholder(R.drawable.img_characteristic);
		GlideImageLoader.load(mContext, characteristicLineBean.imgUrl, img, options);
	}
}
