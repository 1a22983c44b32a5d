/*
 * Lists the car types returned by an international car query and lets the user pick one. start
 * puts the query in the bundle under "queryCar", parseBundle reads it back, and initData hands it
 * to IntlSelectCarPresenter, which answers through showTimeAndDistance, hideTimeAndDistance,
 * showMotorType and showEmpty. Child clicks in the list go back to the presenter, which prices the
 * chosen car and opens the confirm screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlMotorTypeInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlQueryCarBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.adapter.IntlMotorTypeAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.List;

public class InterSelectCarActivity extends BaseTitleBarActivityWithUIStuff
    implements MotorTypeContract.MotorTypeView {

  private IntlSelectCarPresenter mPresenter;

  private LinearLayout mLayoutDistance;
  private TextView mTvDistanceTime;
  private RecyclerView mRecyclerView;
  private IntlMotorTypeAdapter mAdapter;

  /**
   * Query result and trip details from the launch bundle; null when the bundle is missing, which
   * initData treats like an empty result.
   */
  private IntlQueryCarBean mQueryCar;
  private TopBarLeftBackAdapter mLeftBackAdapter;

  /**
   * The bundle key here must match the one read in parseBundle.
   */
  public static void start(Context context, IntlQueryCarBean bean) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("queryCar", bean);
    ActivityLauncher.startActivity(context, InterSelectCarActivity.class, false, bundle);
  }

  @Override
  protected int getInnerLayoutResId() {
    return R.layout.activity_home_inter_select_car;
  }

  @Override
  protected void findViews() {
    mLayoutDistance = (LinearLayout) findViewById(R.id.ll_intl_select_car_distance_tip);
    mTvDistanceTime = (TextView) findViewById(R.id.home_inter_select_car_tv_tip);
    mRecyclerView = (RecyclerView) findViewById(R.id.home_inter_select_car_rv_type);
    ViewCompat.setElevation(mLayoutDistance, getResources().getDimension(R.dimen.elevation));
  }

  @Override
  protected void parseBundle(@Nullable Bundle bundle) {
    if (bundle != null) mQueryCar = bundle.getParcelable("queryCar");
  }

  @Override
  protected void initObjects() {
    mLeftBackAdapter = new TopBarLeftBackAdapter(this);
    setTitle("");
    // initData and the item click listener both go through this presenter, so they rely on
    // initObjects having run first.
    mPresenter = new IntlSelectCarPresenter(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    // Image loading is paused while a fling settles and resumed on dragging or when the list goes
    // idle, so images are not fetched for rows that fly past.
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
          case RecyclerView.SCROLL_STATE_DRAGGING:
            GlideHelper.with(InterSelectCarActivity.this).resumeRequests();
            break;
          case RecyclerView.SCROLL_STATE_IDLE:
            GlideHelper.with(InterSelectCarActivity.this).resumeRequests();
            break;
          case RecyclerView.SCROLL_STATE_SETTLING:
            GlideHelper.with(InterSelectCarActivity.this).pauseRequests();
            break;
          default:
            break;
        }
      }
    });
    mAdapter = new IntlMotorTypeAdapter(this);
    mAdapter.bindToRecyclerView(mRecyclerView);
  }

  @Override
  protected void initData() {
    mTopbarView.setAdapter(mLeftBackAdapter);
    // Without a query the tip is hidden and the empty layout is set, and the presenter is never
    // called.
    if (mQueryCar != null) {
      mPresenter.parsedData(mQueryCar);
    } else {
      hideTimeAndDistance();
      showEmpty();
    }
  }

  @Override
  protected void setListener() {
    mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter is cast back to IntlMotorTypeAdapter so the presenter can read the clicked
        // car by position.
        mPresenter.itemClick((IntlMotorTypeAdapter) adapter, view, position);
      }
    });
  }

  @Override public void showTimeAndDistance(String text) {
    mTvDistanceTime.setVisibility(View.VISIBLE);
    mTvDistanceTime.setText(text);
  }

  @Override public void hideTimeAndDistance() {
    mTvDistanceTime.setVisibility(View.GONE);
  }

  @Override public void showMotorType(List<IntlMotorTypeInfo> list) {
    mAdapter.setNewData(list);
  }

  @Override public void showEmpty() {
    mAdapter.setEmptyView(R.layout.item_inter_select_car_empty);
  }
}
