/*
 * Shows the home ad carousel in a non-cancellable dialog with a close button and an optional
 * button that links to more ads. The ad list lives in mDataList, which is handed to AdPagerAdapter
 * by reference. Because of this, setDataList can fill it in place before or after the views exist,
 * and the pager shows the same entries. The link and title for the more-ads button come from
 * application preferences, not from the ad list.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.AdImaListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AutoScrollViewPager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.viewpagerindicator.CirclePageIndicator;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @content 首页广告弹窗
 */
public class AdDialog extends BaseDialogFragment {

    private AutoScrollViewPager mViewPager = null;
    private CirclePageIndicator mIndicator;
    private ImageView mCloseBtn;
    private Button mMoreAdBtn;

    /**
     * This list is never reassigned; the adapter keeps this same list, so it must be changed in
     * place, not replaced.
     */
    private List<AdImaListEntity> mDataList = new ArrayList<>();
    private AdPagerAdapter mAdsAdapter;
    private String mMoreAdUrl;
    private String mMoreAdTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: no title style
        setStyle(1, R.style.DialogCommonStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_ads_layout;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mViewPager = (AutoScrollViewPager) findViewById(R.id.dialog_ads_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.dialog_ads_indicator);
        mCloseBtn = (ImageView) findViewById(R.id.dialog_ads_close);
        mMoreAdBtn = (Button) findViewById(R.id.dialog_ads_more);

    }

    @Override
    protected void initObjects() {
        // Passing mDataList itself rather than a copy lets setDataList update the pager without
        // building a new adapter.
        mAdsAdapter = new AdPagerAdapter(mDataList, getContext());
    }

    @Override
    protected void initData() {
        // Back presses and outside taps do not dismiss the dialog; in this code the close button
        // is the only way out.
        setCancelable(false);

        mMoreAdUrl = PaxApplication.preferences.getAdUrl();
        mMoreAdTitle = PaxApplication.preferences.getAdTitle();
        // A null or empty URL hides the button entirely; otherwise the label becomes the title
        // plus " >", for example "More >".
        if (TextUtils.isEmpty(mMoreAdUrl)) {
            mMoreAdBtn.setVisibility(View.GONE);
        } else {
            mMoreAdBtn.setVisibility(View.VISIBLE);
            mMoreAdBtn.setText(mMoreAdTitle + " >");
        }

        mViewPager.setAdapter(mAdsAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setFillColor(getResources().getColor(R.color.v333333));

        flushIndicator();
    }

    /**
     * With exactly one ad, the dots are hidden but keep their space (INVISIBLE); with zero or
     * several ads they show. The null check covers calls from setDataList made before findViews
     * has run.
     */
    private void flushIndicator() {
        if (mIndicator != null) {
            if (mDataList.size() == 1) {
                mIndicator.setVisibility(View.INVISIBLE);
            } else {
                mIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setListener() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(), "12-58");
                // Unlike dismiss, this does not throw if the fragment's state has already been
                // saved.
                dismissAllowingStateLoss();
            }
        });

        mMoreAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preference URL and leaves the dialog open.
                WebViewActivity.start(getContext(), mMoreAdUrl, false);
                EventTracker.reportClick(getContext(), "12-57");
            }
        });
    }

    /**
     * A null list is ignored and the current ads stay; a non-null list, even an empty one,
     * replaces them. The adapter is notified only if initObjects has already created it; otherwise
     * it sees the filled list when it is built.
     */
    public void setDataList(List<AdImaListEntity> dataList) {
        if (dataList != null) {
            mDataList.clear();
            mDataList.addAll(dataList);
            if (mAdsAdapter != null) {
                mAdsAdapter.notifyDataSetChanged();
            }
            flushIndicator();
        }
    }

    public AutoScrollViewPager getViewPager() {
        return mViewPager;
    }
}
