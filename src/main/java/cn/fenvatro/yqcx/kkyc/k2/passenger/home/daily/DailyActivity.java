/*
 * Shows a daily-rental details screen that hosts a DailyFragment in the frame_daily container
 * under a title from the launching bundle. start packs the title into a bundle. parseBundle reads
 * the title back and sets isHalf from its wording. initObjects shows whatever titleText holds when
 * it runs.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

/**
 * Describe:日租详情
 */
  public class DailyActivity extends BaseActivityWithUIStuff implements View.OnClickListener{
    /**
     * 头部返回按键
     */
    private ImageView backImage;
    /**
     * 头部标题
     */
    private TextView titleView;
    private String titleText;
    /**
     * Starts true and stays true when no bundle arrives; parseBundle otherwise overwrites it.
     */
    public boolean isHalf = true;

    @Override
    protected int getBasicContentLayoutResId() {
      return R.layout.activity_home_daily;
    }

    @Override
    protected void findViews() {
      backImage = (ImageView) findViewById(R.id.my_trip_back);
      titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initObjects() {
      // Adds a new DailyFragment when the container holds none yet; the fragment reads nothing from this
      // class here.
      if (getSupportFragmentManager().findFragmentById(R.id.frame_daily) == null) {
        getSupportFragmentManager().beginTransaction().add(R.id.frame_daily,new DailyFragment()).commit();
      }
      titleView.setText(titleText);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
      backImage.setOnClickListener(this);
    }

    /**
     * The isHalf argument goes to ActivityLauncher and not into the bundle; this class's own
     * isHalf is derived from the title instead.
     */
    public static void start(Context context, boolean isHalf, String title) {
      Bundle bundle = new Bundle();
      bundle.putString("title", title);
      ActivityLauncher.launch(context, DailyActivity.class, isHalf, bundle);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
      if (bundle != null) {
        titleText = bundle.getString("title");
        // For example, a title of "半日租详情" gives true, while "日租" or a missing title gives false.
        if(titleText!=null&&titleText.contains("半日租"))
          isHalf = true;
        else
          isHalf = false;
      }
    }


    @Override
    public void onClick(View v) {
      // Only backImage has this listener, so other ids do nothing.
      switch (v.getId()) {
        case R.id.my_trip_back://后退
          finish();
          break;
      }
    }

  }
