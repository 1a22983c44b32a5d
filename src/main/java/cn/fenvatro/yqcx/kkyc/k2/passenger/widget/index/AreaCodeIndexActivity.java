/*
 * Screen that lists international area codes beside a letter index bar and returns the tapped
 * entry to the caller. start packs the response under "intlNumberListResponse", and parseBundle
 * reads a response under that key from the bundle it is given and hands it to the presenter. The
 * presenter's fetchData, called from initData, pushes the index letters and the sorted list back
 * through initCityBar and showCityListData. Touching the index bar scrolls to the first row of
 * that letter and shows it in a floating label. Tapping a row makes the presenter build the result
 * Intent, which setResult returns with RESULT_OK before finishing.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlNumberListResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.IndexView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LinearLayoutManagerWithSmoothScroller;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.List;

/**
 * 区号的选择
 */
public class AreaCodeIndexActivity extends BaseTitleBarActivityWithUIStuff implements AreaCodeIndexContract.AreaCodeIndexView {
    private RecyclerView mRecyclerView;
    private AreaCodeIndexPresenter mAreaCodeIndexPresenter;
    private IndexView mIndexView;
    private TextView mToastLog;
    /**
     * Created only in showCityListData. setListener dereferences it, so setListener must run after
     * fetchData has delivered the list.
     */
    private AreaCodeAdapter mAreaCodeAdapter;
    private IntlNumberListResponse mIntlNumberListResponse;
    /**
     * The same list instance the adapter shows, used by selectedIndex to map an index letter to a
     * row.
     */
    private List<IntlNumberListResponse.DataBean> mCodeList;

    public static final String AREA_CODE_RESULT = "AREA_CODE_RESULT";//区号的结果

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_area_code;
    }


    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mIndexView = (IndexView) findViewById(R.id.index_view);
        mToastLog = (TextView) findViewById(R.id.city_picker_tv_city_toastLog);
    }


    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // Without a bundle the response stays null, and the presenter's fetchData reads its data
        // field.
        if (null != savedInstanceState) {
            mIntlNumberListResponse = savedInstanceState.getParcelable("intlNumberListResponse");
        }
    }


    @Override
    protected void initObjects() {
        TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAdapter);

        mAreaCodeIndexPresenter = new AreaCodeIndexPresenter(this, mIntlNumberListResponse);
    }


    @Override
    protected void initData() {
        ViewCompat.setElevation(mTopbarView, getResources().getDimension(R.dimen.elevation));
        setTitle(getString(R.string.citypicker_txt_area_code));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Runs after the layout manager is set, because it calls back into showCityListData, which
        // attaches the adapter to this RecyclerView.
        mAreaCodeIndexPresenter.fetchData();
    }


    @Override
    protected void setListener() {
        mIndexView.setOnSelectedListener(new IndexView.OnSelectedListener() {
            @Override
            public void onIndexSelected(String index) {
                // Scrolls first, then shows the chosen letter in the overlay label until
                // onIndexReleased hides it.
                selectedIndex(index);
                mToastLog.setText(index);
                mToastLog.setVisibility(View.VISIBLE);
            }

            @Override
            public void onIndexReleased() {
                mToastLog.setVisibility(View.GONE);
            }
        });

        mAreaCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item is ignored, so a click only ends the screen when a real entry is
                // found.
                IntlNumberListResponse.DataBean areaCode = (IntlNumberListResponse.DataBean) adapter.getItem(position);
                if (null != areaCode) {
                    mAreaCodeIndexPresenter.setResult(areaCode);
                }

            }
        });

    }

    /**
     * Uses an exact, case-sensitive match on letter. The first hit is the section's top row
     * because the presenter sorted the list, and an unmatched letter leaves the list where it is.
     */
    private void selectedIndex(String index) {
        int position = -1;
        for (int i = 0; i < mCodeList.size(); i++) {
            String l = mCodeList.get(i).letter;
            if (l.equals(index)) {
                position = i;
                break;
            }
        }
        if (-1 != position) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }


    @Override
    public void initCityBar(List<String> indexList) {
        mIndexView.setIndexList(indexList);

    }

    @Override
    public void showCityListData(List<IntlNumberListResponse.DataBean> codeList) {
        // Keeps the list for selectedIndex and replaces any previous adapter with a new one over
        // the same list.
        mCodeList = codeList;
        mAreaCodeAdapter = new AreaCodeAdapter(codeList);
        mRecyclerView.setAdapter(mAreaCodeAdapter);
    }

    @Override
    public void setResult(Intent intent) {
        // Returns the presenter's Intent with RESULT_OK and closes the screen; the caller receives
        // it under the request code given to start.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * 启动区号选择界面
     */
    public static void start(Context activity, int requestCode, IntlNumberListResponse mIntlNumberListResponse) {
        // Stores the response under the same key that parseBundle reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("intlNumberListResponse", mIntlNumberListResponse);
        ActivityLauncher.startActivity(activity, AreaCodeIndexActivity.class, false, bundle, requestCode);
    }
}
