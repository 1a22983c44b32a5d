/*
 * Bottom-anchored dialog fragment that lists the share targets for a type in a single-row grid and
 * reports the tapped target to a ShareItemClickListener. The type travels in the fragment
 * arguments, so a rebuilt fragment reads it again. The item-click and dismiss listeners are plain
 * fields that the owner sets before each show. Setup depends on order: initObjects builds the
 * targets and grid, initData creates the adapter from those targets, and setListener attaches the
 * click handler to that adapter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareDisplay.ShareItemClickListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareTargets.ShareTarget;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;

import java.util.List;

/**
 * <底部弹出>
 */
public class ShareBottomDialog extends BaseDialogFragment {

    /**
     * Argument key written by newInstance and read back in parseBundle.
     */
    public static final String TYPE = "type";

    /**
     * Held here rather than passed to the base class, so it can be applied when the dialog is
     * built and also forwarded when the fragment sees a dismiss.
     */
    private DialogInterface.OnDismissListener mDismiss;

    private List<ShareTarget> mShareTargets;
    private RecyclerView      mRecyclerView;
    private BaseQuickAdapter  mAdapter;
    private ShareItemClickListener mShareItemClick;
    private int                    mType;

    /**
     * The type goes into the arguments rather than a field, so a fragment recreated by the
     * framework still finds it in parseBundle.
     */
    public static ShareBottomDialog newInstance(int type) {
        ShareBottomDialog shareDialog = new ShareBottomDialog();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        shareDialog.setArguments(args);
        return shareDialog;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_share_bottom;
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
            // Missing arguments or a missing key leave mType at 0. getShareTargets maps 0 to
            // platforms 2, 3 and 0.
            mType = bundle.getInt(TYPE);
        }
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.share_recyclerview);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        // A size factor of 1, against 0.7 in the red-packet dialog.
        setDialogSizePercent(1f);
        setCancelable(true);

        mShareTargets = ShareTargets.getShareTargets(mType);
        // The span count equals the number of targets, so all targets share one row; for example,
        // type 4 yields one target in a single full-width cell. getShareTargets never returns an
        // empty list, which keeps the span at least 1, the minimum GridLayoutManager accepts.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), mShareTargets.size());
        mRecyclerView.setLayoutManager(manager);

    }

    @Override
    protected void initData() {

        mAdapter = new BaseQuickAdapter<ShareTarget, BaseViewHolder>(R.layout.adapter_share_item, mShareTargets) {

            @Override
            protected void convert(int i, BaseViewHolder holder, ShareTarget shareTarget) {
                // Each cell shows the target's title string resource and icon drawable.
                holder.setText(R.id.share_item_pltform_name,shareTarget.titleResId);
                holder.setImageResource(R.id.share_item_image,shareTarget.iconId);

            }
        };

        // Binding needs mRecyclerView from findViews and the layout manager set in initObjects.
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    protected void setListener() {

        // Needs mAdapter from initData. A null item or an unset listener makes a tap do nothing.
        // The dialog does not close itself here; closing is left to the listener's owner.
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
     * Stores the listener instead of handing it to the base class. onCreateDialog and onDismiss
     * then read it from this field.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismiss = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class finishes its own dismiss handling first; only then does the owner's
        // listener hear about it.
        super.onDismiss(dialog);
        if (mDismiss != null) {
            mDismiss.onDismiss(dialog);
        }
    }

    /**
     * Not saved in the arguments, so a recreated fragment has no item listener until its owner
     * sets one again.
     */
    public void setOnItemClickListener(ShareItemClickListener itemClickListener) {
        mShareItemClick = itemClickListener;
    }

}
