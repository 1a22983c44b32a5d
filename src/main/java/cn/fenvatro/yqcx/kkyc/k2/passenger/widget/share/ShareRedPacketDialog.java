/*
 * Centred dialog fragment that shows a red-packet image loaded from a URL, an optional title and
 * subtitle, and one row of share targets for a type, reporting a tapped target to a
 * ShareItemClickListener. All display data travels in the fragment arguments, so a rebuilt
 * fragment shows the same content. The dismiss and item-click listeners are fields the owner sets
 * before each show. Setup depends on order: arguments are parsed, views found, targets and grid
 * built, content and adapter bound, and finally the click handler is attached to that adapter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareDisplay.ShareItemClickListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareTargets.ShareTarget;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * <分享红包对话框>
 */
public class ShareRedPacketDialog extends BaseDialogFragment {

    /**
     * Argument keys written by newInstance and read back in parseBundle. TYPE has the same value
     * as ShareBottomDialog.TYPE.
     */
    public static final String TYPE        = "type";
    public static final String RED_PACKET_URL    = "red_packet_url";
    public static final String RED_PACKET_TITLE    = "red_packet_title";
    public static final String RED_PACKET_SUBTITLE    = "red_packet_subtitle";

    /**
     * Target view of the Glide load in initData.
     */
    private ImageView mRedPacket;

    private List<ShareTarget> mShareTargets;
    private int        mType;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private ShareItemClickListener mShareItemClick;
    private DialogInterface.OnDismissListener mDismiss;

    private String mImageRedPacketUrl;
    private TextView titleTv;
    private TextView subTitleTv;
    /**
     * Both are null when the two-argument newInstance was used, leaving the layout's own texts in
     * place.
     */
    private String titleTxt;
    private String subTitleTxt;

    /**
     * Only type and URL go into the arguments; the title keys stay absent and read back as null.
     */
    public static ShareRedPacketDialog newInstance(int type, String url) {
        ShareRedPacketDialog shareDialog = new ShareRedPacketDialog();

        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(RED_PACKET_URL, url);
        shareDialog.setArguments(args);
        return shareDialog;
    }

    /**
     * Also stores title and subtitle. If either is null or empty, initData later skips both.
     */
    public static ShareRedPacketDialog newInstance(int type, String url,String title,String subTitle) {
        ShareRedPacketDialog shareDialog = new ShareRedPacketDialog();

        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(RED_PACKET_URL, url);
        args.putString(RED_PACKET_TITLE, title);
        args.putString(RED_PACKET_SUBTITLE, subTitle);
        shareDialog.setArguments(args);
        return shareDialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_share_red_packet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = BaseDialogFragment.STYLE_NO_TITLE;
        setStyle(style, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if(bundle != null){
            mType = bundle.getInt(TYPE);
            // getString returns null for an absent key, so a dialog built without a URL passes
            // null to the image loader.
            mImageRedPacketUrl = bundle.getString(RED_PACKET_URL);
            titleTxt = bundle.getString(RED_PACKET_TITLE);
            subTitleTxt = bundle.getString(RED_PACKET_SUBTITLE);
        }
    }

    @Override
    protected void findViews() {
        titleTv = (TextView) findViewById(R.id.share_title_tv);
        subTitleTv = (TextView) findViewById(R.id.share_subtitle_tv);
        mRedPacket = (ImageView) findViewById(R.id.share_red_packet_img);
        mRecyclerView = (RecyclerView) findViewById(R.id.share_red_packet_recyclerview);
    }

    @Override
    protected void initObjects() {

        // Centred at a 0.7 size factor, where the bottom dialog sits at the bottom with a factor
        // of 1, though both use the same dialog style.
        setDialogGravity(Gravity.CENTER);
        setDialogSizePercent(0.7f);
        setCancelable(true);

        // getShareTargets never returns an empty list, so the grid's span count is at least 1.
        mShareTargets = ShareTargets.getShareTargets(mType);
        // 所有分享目标显示在一行内
        GridLayoutManager manager = new GridLayoutManager(getActivity(), mShareTargets.size());
        mRecyclerView.setLayoutManager(manager);

    }

    @Override
    protected void initData() {

        // The texts are applied only as a pair. For example, a title with a null subtitle shows
        // neither, and both views keep the layout's defaults.
        if(!TextUtils.isEmpty(titleTxt) && !TextUtils.isEmpty(subTitleTxt)){
            titleTv.setText(titleTxt);
            subTitleTv.setText(subTitleTxt);
        }

        RequestOptions options = new RequestOptions();
        // Loads with default request options into mRedPacket; the URL may be null when the
        // arguments carried none.
        GlideImageLoader.load(getActivity(), mImageRedPacketUrl, mRedPacket, options);

        // Each cell shows the target's title string resource and icon drawable, as in the bottom
        // dialog.
        mAdapter = new BaseQuickAdapter<ShareTarget, BaseViewHolder>(R.layout.adapter_share_item, mShareTargets) {

            @Override
            protected void convert(int i, BaseViewHolder holder, ShareTarget shareTarget) {
                holder.setText(R.id.share_item_pltform_name,shareTarget.titleResId);
                holder.setImageResource(R.id.share_item_image,shareTarget.iconId);
            }
        };

        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    protected void setListener() {

        // Needs mAdapter from initData. A null item or an unset listener makes a tap do nothing.
        // The dialog does not close itself; closing is left to the listener's owner.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                ShareTarget shareTarget = (ShareTarget) quickAdapter.getItem(position);
                if(shareTarget != null){
                    if(mShareItemClick != null) {
                        mShareItemClick.onTargetSelected(shareTarget);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fragment later installs itself as the dialog's dismiss listener, so onDismiss
        // also forwards the event to mDismiss.
        d.setOnDismissListener(mDismiss);
        return d;
    }

    /**
     * Stores the listener instead of handing it to the base class, so both onCreateDialog and
     * onDismiss read it from this field.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismiss = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class handles the dismiss first, and the owner's listener is told afterwards.
        super.onDismiss(dialog);
        if (mDismiss != null) {
            mDismiss.onDismiss(dialog);
        }
    }

    /**
     * Not saved in the arguments, so a recreated fragment needs its owner to set the listener
     * again.
     */
    public void setOnItemClickListener(ShareItemClickListener itemClickListener) {
        mShareItemClick = itemClickListener;
    }
}
