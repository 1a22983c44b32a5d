/*
 * Screen where the user picks hobbies from a two-column grid and submits the choice. initData
 * starts the loading layout and asks the presenter to fetch. The presenter then calls back
 * showHobbies, stopLoadingLayout or failLoadingLayout. Tapping an item flips its status in mList,
 * the list the adapter draws. Submit sends the comma-joined ids of selected items, and
 * notifyHobbies shows a toast and closes the screen once the save succeeds.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.hobby;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data.HobbiesResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data.HobbiesResponse.HobbiesBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class HobbiesActivity extends BaseTitleBarActivityWithUIStuff
        implements View.OnClickListener, HobbiesContract.HobbiesView {

    private TextView                mTitle;
    private RecyclerView            mGvHobby;
    private Button                  mBtnSubmit;
    private LoadingLayout           mLoadingLayout;
    private TopBarLeftBackAdapter   mTopBar;
    private HobbiesPresenter        mHobbiesPresenter;
    private HobbiesAdapter          mHobbiesAdapter;
    /**
     * Holds the same HobbiesBean objects the adapter shows, so a status flipped here appears on
     * the next redraw.
     */
    private List<HobbiesBean>       mList       = new ArrayList<>();


    /**
     * Opens the screen with an empty bundle, since parseBundle reads nothing.
     */
    public static void start(Context context, boolean animated) {
        Bundle bundle = new Bundle();
        ActivityLauncher.start(context, HobbiesActivity.class, animated, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_hobbies;
    }

    @Override
    protected void findViews() {
        mGvHobby = (RecyclerView) findViewById(R.id.setting_hobby_grid);
        mBtnSubmit = (Button) findViewById(R.id.setting_hobby_btn_submit);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTitle = (TextView) findViewById(R.id.tv_common_title);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
    }

    @Override
    protected void initObjects() {
        mTopBar = new TopBarLeftBackAdapter(this);
        mHobbiesPresenter = new HobbiesPresenter(this);
    }

    /**
     * Uses mTitle and mHobbiesPresenter, so findViews and initObjects must already have run.
     */
    @Override
    protected void initData() {
        setTitle("");
        mTitle.setText(getString(R.string.setting_hobby_title));
        mTopbarView.setAdapter(mTopBar);
        // The spinner stays up until the presenter calls stopLoadingLayout or failLoadingLayout.
        mLoadingLayout.startLoading();
        mHobbiesPresenter.fetchHobbies();
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(this);
        // The reload button shares onClick with submit and is told apart by its id,
        // loading_reload.
        mLoadingLayout.getReloadButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_hobby_btn_submit://提交

                // The button is disabled while getIds() is empty, so a submit normally carries at
                // least one id.
                mHobbiesPresenter.hobbiesSubmit(getIds());
                EventTracker.reportClick(getContext(),"01-03-019");
                break;
            case R.id.loading_reload:
                mLoadingLayout.startLoading();
                mHobbiesPresenter.fetchHobbies();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoadingLayout() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showHobbies(HobbiesResponse response) {
        // The presenter calls this only with a non-null hobbies list. An empty list hides the
        // submit button because there is nothing to choose.
        if (response.hobbies.size() == 0) {
            mBtnSubmit.setVisibility(View.GONE);
        } else {
            mBtnSubmit.setVisibility(View.VISIBLE);
        }
        // Replacing the contents instead of appending keeps a reload from duplicating items.
        mList.clear();
        mList.addAll(response.hobbies);
        // Items the server already marks with status 1 count, so the button starts enabled if any
        // arrive selected.
        mBtnSubmit.setEnabled(!TextUtils.isEmpty(getIds()));
        // Each call builds a new adapter and layout manager and attaches the click listener again.
        initAdapter();
    }

    @Override
    public void notifyHobbies() {
        showToast(getString(R.string.setting_hobby_save_success));
        finish();
    }

    private void initAdapter() {
        mHobbiesAdapter = new HobbiesAdapter(mList);
        GridLayoutManager manager = new GridLayoutManager(this, 2);//两列
        mGvHobby.setLayoutManager(manager);
        mGvHobby.setAdapter(mHobbiesAdapter);
        initAdapterListener();
    }

    private void initAdapterListener() {
        mHobbiesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.setting_hobby_tv:
                        // Toggles 1 to 0 and any other value to 1, so a status of 2 becomes 1.
                        if (mList.get(position).status == 1) {
                            mList.get(position).status = 0;
                        } else {
                            mList.get(position).status = 1;
                        }
                        // Redraw first, then recheck the button: deselecting the last item empties
                        // getIds() and disables submit.
                        mHobbiesAdapter.notifyDataSetChanged();
                        mBtnSubmit.setEnabled(!TextUtils.isEmpty(getIds()));
                        break;
                }
            }
        });
    }

    /**
     * Joins the ids of items with status 1 using commas. For ids a, b, c with statuses 1, 0, 1 the
     * result is "a,c". With none selected it is empty.
     */
    private String getIds() {
        StringBuilder builder = new StringBuilder();
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            HobbiesBean hobbiesBean = mList.get(i);
            if (hobbiesBean.status == 1) {
                if (builder.length() == 0) {
                    builder.append(hobbiesBean.id);
                } else {
                    builder.append(",").append(hobbiesBean.id);
                }
            }
        }
        return builder.toString();
    }

}
