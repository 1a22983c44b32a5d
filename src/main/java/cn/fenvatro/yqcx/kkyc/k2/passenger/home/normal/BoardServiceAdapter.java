/*
 * Binds board service items to rows of the item_board_service layout. Each row loads the item's
 * image into the icon view through Glide and shows the item's title and content in two text views.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.BoardServiceResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 机组式服务Adapter
 */
public class BoardServiceAdapter extends BaseQuickAdapter<BoardServiceResp.BoardServiceItem, BaseViewHolder> {
    public BoardServiceAdapter(@Nullable List<BoardServiceResp.BoardServiceItem> data) {
        super(R.layout.item_board_service, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, BoardServiceResp.BoardServiceItem boardServiceItem) {
        // A null item is skipped, which leaves the row's views as they were.
        if (boardServiceItem != null) {
            ImageView iv = helper.getView(R.id.imv_item_board_service_icon);
            RequestOptions options = new RequestOptions();
            // The default board service drawable shows while the image loads and if it fails, and
            // GlideImageTransform is applied to the loaded image.
            options.error(R.drawable.ic_boardservice_def)
                    .placeholder(R.drawable.ic_boardservice_def).transform(new GlideImageTransform(mContext));
            GlideImageLoader.load(mContext, boardServiceItem.imageUrl, iv, options);
            helper.setText(R.id.tv_item_board_service_name, boardServiceItem.title);
            helper.setText(R.id.tv_item_board_service_desc, boardServiceItem.content);
        }
    }
}
