/*
 * Hosts two trip lists under a fixed TabLayout: tab 0 shows BusinessTripFragment and tab 1
 * MySelfTripFragment. selectPage adds each child once, tagged by class name, and afterwards only
 * hides and shows them. A "page" argument of "2" opens tab 0, and any other value opens tab 1. If
 * tab 0 is picked without business authorisation, it opens only when a current-trip request, or a
 * history request after it, returns orders. Otherwise a dialog shows the stored tip and moves back
 * to tab 1.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripCurrentResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripHistoryResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.fragment.BaseFragment;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CarTripFragment extends BaseFragment implements MySelfTripFragment.AuthTipListener {
    private TabLayout mTabLayout;
    /**
     * Argument key: newInstance stores the requested page under it, and parseBundle reads it back.
     */
    public static final String PAGE = "page";
    private String mPage;
    private List<Fragment> mFragments = new ArrayList<>();
    private Fragment mCurrentFragment;

    public static CarTripFragment newInstance(String page) {
        CarTripFragment fragment = new CarTripFragment();
        Bundle b = new Bundle();
        b.putString(PAGE, page);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_car;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if (bundle != null) {
            // A missing key defaults to "1", which opens tab 1; with no bundle, mPage stays null
            // and also opens tab 1.
            mPage = bundle.getString(PAGE, "1");
        }
    }

    @Override
    protected void findViews() {
        mTabLayout = findViewById(R.id.car_trip_list_tayLayout);
    }

    @Override
    protected void initObjects() {
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tab titles come from the car_trip_tittle array, and their order must match mFragments,
        // where index 0 is BusinessTripFragment and index 1 is MySelfTripFragment.
        String[] array = getResources().getStringArray(R.array.car_trip_tittle);
        for (int i = 0; i < array.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(array[i]));
        }

        // Posted so the tab views exist and have been laid out before their widths are read.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabLayoutIndicateWidth(mTabLayout);
            }
        });
    }

    @Override
    protected void initData() {
        MySelfTripFragment myFragment = new MySelfTripFragment();
        BusinessTripFragment carFragment = new BusinessTripFragment();
        // The insertion order defines the positions that selectPage and getPositonFragment index
        // by.
        mFragments.add(carFragment);
        mFragments.add(myFragment);

        //预约
        if ("2".equals(mPage)) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(0);
            if (tabAt != null) {
                tabAt.select();
            }
            // selectPage is called directly, so the chosen page is shown without relying on
            // onTabSelected, and the authorisation check for tab 0 is not run on this path.
            selectPage(0);
        } else {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(1);
            if (tabAt != null) {
                tabAt.select();
            }
            selectPage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragments != null) {
            for (Fragment f : mFragments) {
                if (f.getActivity() != null) {
                    f.getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * 设置tab宽度
     */
    private void setTabLayoutIndicateWidth(TabLayout tabLayout) {
        try {
            // Reads the private fields mTabStrip of the support TabLayout and mTextView of each
            // tab view. If either field is missing or inaccessible, the exception is printed and
            // the tabs keep their default sizes.
            Class<?> tabLayoutClass = tabLayout.getClass();
            Field tabStrip = null;
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabLayout);



            int left = DisplayUtils.dpToPx(getContext(), 10);
            int right = DisplayUtils.dpToPx(getContext(), 10);

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);

                Field textViewField = child.getClass().getDeclaredField("mTextView");
                textViewField.setAccessible(true);
                TextView mTextView = (TextView) textViewField.get(child);

                child.setPadding(0,0,0,0);

                //如果设置了wrap_content那么mTextView.getWidth()可能获取长度为0的情况
                int width = mTextView.getWidth();
                if (width == 0) {
                    // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0 on both axes, so
                    // the label reports its natural width.
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }
                // Each tab becomes its label width plus 12 dp, with 10 dp margins on each side; if
                // 12 dp converts to 24 px, a 60 px label gives an 84 px tab.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                //设置tab左右间距为10dp
                params.width   = width +DisplayUtils.dpToPx(getContext(),12);
                params.leftMargin = left;
                params.rightMargin = right;

                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Tab 0 without business authorisation first checks for orders over the network, and
            // selectPage then runs only from the request callbacks; any other selection switches
            // at once.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //当前登录用户已经授权企业业务权限，不查订单
                if (tab.getPosition() == 0 && !LoginManager.isBizAuthed()) {
                    loadCurrentTripData(tab);
                } else {
                    selectPage(tab.getPosition());
                }
                // The click event code depends on the tab: position 1 reports one code, and any
                // other position reports the other.
                EventTracker.reportClick(getContext(), tab.getPosition() == 1 ? "01-02-015" : "01-02-014");

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void selectPage(int pageIndex) {
        // -1 is ignored, and re-selecting the page already shown does nothing, so the child is
        // neither re-added nor re-shown.
        if (pageIndex == -1) {
            return;
        }
        if (mCurrentFragment != null && mCurrentFragment == mFragments.get(pageIndex)) {
            return;
        }
        String positonFragment = getPositonFragment(pageIndex);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        // A child found by its tag was added earlier and is only shown again; otherwise it is
        // added to the container under that tag, so each child is added once.
        Fragment f = fm.findFragmentByTag(positonFragment);
        if (f != null) {
            ft.show(f);
        } else {
            f = mFragments.get(pageIndex);
            ft.add(R.id.car_trip_list_container, f, positonFragment);
        }
        ft.commitAllowingStateLoss();
        // Running the transaction at once makes the new tag visible to findFragmentByTag on the
        // next call, and commitAllowingStateLoss lets the switch run from network callbacks even
        // after state has been saved.
        fm.executePendingTransactions();
        mCurrentFragment = f;
    }


    private String getPositonFragment(int position) {
        // Tags are the children's class names, so each child class maps to exactly one tag.
        return mFragments.get(position).getClass().getName();
    }

    //弹窗提示文案
    private String mNotBizAuth;

    //传递授权提示语
    @Override
    public void getNotBizAuthTip(String notBizAuthTip) {
        // Stored for showDialog; an empty or unset value falls back to the mytrip_not_biz_auth
        // string.
        mNotBizAuth = notBizAuthTip;
    }

    /**
     * 查询历史订单近 1 页/20条，无订单时弹窗提示
     */
    public void loadHistoryTripData(final TabLayout.Tab tab) {
        // Asks for the first page of up to 20 history orders of type "2" for the logged-in token.
        HttpParams params = new HttpParams();
        params.put("page", 1);
        params.put("limit", 20);
        params.put("token", LoginManager.getToken());
        params.put("type", "2");
        PaxOk.post(ApiUrls.historyTripListV3Url())
                .params(params)
                .execute(new JsonBeanCallback<MyTripHistoryResponse>(getContext()) {

                    @Override
                    public void onSuccess(MyTripHistoryResponse o, Call call, Response response) {
                        onHistorySuccess(o, call, response);
                    }

                    public void onHistorySuccess(MyTripHistoryResponse response, Call call, Response rawResponse) {
                        // Opens the tab only when returnCode is 0 and the list is non-empty; an
                        // empty list, a null list or any other code shows the dialog.
                        if (response != null && response.returnCode == 0 && response.historyTripList != null) {
                            //无任何订单
                            if (response.historyTripList.size() == 0) {
                                showDialog(mNotBizAuth);
                            } else {
                                selectPage(tab.getPosition());
                            }
                        } else {
                            showDialog(mNotBizAuth);
                        }
                    }

                    @Override
                    public void onAfter(MyTripHistoryResponse o, Exception e) {
                        onHistoryAfter(o, e);
                    }

                    public void onHistoryAfter(MyTripHistoryResponse response, Exception e) {
                        // After the base onAfter, a null response shows the dialog as well.
                        super.onAfter(response, e);
                        if (response == null) {
                            showDialog(mNotBizAuth);
                        }
                    }
                });

    }

    /**
     * 首先获取 首条（当前）订单信息，若当前无订单，继续查询历史订单近 1 页/20条
     */
    public void loadCurrentTripData(final TabLayout.Tab tab) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("type", "2");
        // Asks for current orders of type "2", and the result decides between opening the tab and
        // falling back to loadHistoryTripData.
        PaxOk.post(ApiUrls.currentTripListV3Url())
                .params(params)
                .execute(new JsonBeanCallback<MyTripCurrentResponse>(getContext()) {

                    @Override
                    public void onSuccess(MyTripCurrentResponse o, Call call, Response response) {
                        onCurrentSuccess(o, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    // Both currentTripList and multi must be non-null, and at least one must be
                    // non-empty, to open the tab. An empty current list with one multi entry opens
                    // it, while a null multi falls back to history even when current trips exist.
                    public void onCurrentSuccess(MyTripCurrentResponse response, Call call, Response rawResponse) {
                        //有 任何一种 前往开通成功tab页
                        if (response != null && response.returnCode == 0) {
                            // 当前订单或 multi 为空
                            if (response.currentTripList == null || response.multi == null) {
                                loadHistoryTripData(tab);
                            } else if (response.currentTripList.size() > 0 || response.multi.size() > 0) {
                                selectPage(tab.getPosition());
                            } else {
                                loadHistoryTripData(tab);
                            }
                        } else {
                            loadHistoryTripData(tab);
                        }
                    }

                    @Override
                    public void onAfter(MyTripCurrentResponse o, Exception e) {
                        onCurrentAfter(o, e);
                    }

                    public void onCurrentAfter(MyTripCurrentResponse response, Exception e) {
                        super.onAfter(response, e);
                        // A null response after the base onAfter also falls back to the history
                        // check.
                        if (response == null) {
                            loadHistoryTripData(tab);
                        }
                    }
                });

    }

    private void showDialog(String msg) {
        String tip;
        // An empty or null message is replaced by the mytrip_not_biz_auth string, so the dialog
        // always has text.
        if (TextUtils.isEmpty(msg)) {
            tip = getResources().getString(R.string.mytrip_not_biz_auth);
        } else {
            tip = msg;
        }
        SYDialog dialog = new SYDialog.SYDialogBuilder(getContext())
                .setTitle(R.string.mytrip_txt_tip)
                .setMessage(tip)
                .addAction(0, getString(R.string.app_ok),
                        0, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int whitchButton) {
                                dialog.dismiss();
                                // Selecting tab 1 fires onTabSelected and returns the tab bar to
                                // the personal page, because setListener is already attached by then.
                                TabLayout.Tab tabAt = mTabLayout.getTabAt(1);
                                if (tabAt != null) {//不点击不会回调onTabSelected
                                    tabAt.select();
                                }
                            }
                        })
                .create();
        // Touching outside does not close the dialog; its single OK action dismisses it and
        // returns to tab 1.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

}
