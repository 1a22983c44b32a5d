/*
 * Runs the network side of driver selection: paged history loading, licence-plate search, toggling
 * a driver in the selection, and deleting or blacklisting a driver, with results reported to
 * SelectDriverView. Each request builds HttpParams and sends it with PaxOk. The callbacks use
 * onAfter for null responses and onSuccess for usable data. The selection list it receives is kept
 * by reference, so its toggles and the view's additions change the same list. mPage is the only
 * paging state and carries over from call to call.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driver;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class SelectDriverPresenter extends AbsPresenter<SelectDriverContract.SelectDriverView> {

    /**
     * The same list object the activity holds; no copy is made here.
     */
    private List<DriverBean> mSelectedDrivers;
    /**
     * Page size. A load-more page shorter than this ends paging.
     */
    private int mLimit = 15;
    private int mPage = 0;
    private String mGroupId;
    private String mCityId;
    private String mRiderPhone;

    /**
     * Sent to the server as operationType and passed back to the view to choose the confirmation
     * shown.
     */
    public static final int PULL_BLACKLIST_DRIVER = 1;
    public static final int DELETE_DRIVER = 0;

    public SelectDriverPresenter(@NonNull SelectDriverContract.SelectDriverView view, String groupId, String cityId,
                                 List<DriverBean> selectedDrivers, String riderPhone) {
        super(view);
        this.mGroupId = groupId;
        mCityId = cityId;
        mSelectedDrivers = selectedDrivers;
        this.mRiderPhone = riderPhone;
    }

    public void getHistoryDriver(final boolean isRefresh) {
        // A refresh resets to page 0; every other call advances one page, and a failed load-more
        // steps back so the same page is requested again.
        mPage = isRefresh ? 0 : mPage + 1;

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        // rows carries mPage * mLimit and offset carries mLimit; for example, page 2 sends rows 30
        // and offset 15.
        httpParams.put("rows", mPage * mLimit);
        httpParams.put("offset", mLimit);
        httpParams.put("groupId", mGroupId);
        httpParams.put("cityId", mCityId);
        httpParams.put("customerId", LoginManager.getCustomerId());
        httpParams.put("riderPhone", mRiderPhone);

        PaxOk.get(ApiUrls.findHistoryDriverUrl()).params(httpParams).execute(new JsonBeanCallback<DriverResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Only a refresh uses the full-screen overlay; load-more uses the adapter's
                // footer.
                if (isRefresh) {
                    mView.showLoading();
                }
            }

            @Override
            public void onAfter(DriverResponse bean, Exception e) {
                super.onAfter(bean, e);
                if (isRefresh) {
                    // A null refresh response switches the overlay to its failed state, whose
                    // reload button calls this method again with true.
                    if (bean == null) {
                        mView.failoading();
                    } else {
                        mView.closeLoading();
                    }
                } else if (bean == null || bean.code != 0 || bean.data == null) {
                    mPage--;
                    mView.failLoadMoreDriver();
                }
            }

            @Override
            public void onSuccess(DriverResponse bean, Call call, Response response) {
                // Unusable responses are ignored here because onAfter already set the overlay or
                // footer state for them.
                if (bean == null || bean.code != 0 || bean.data == null) {
                    return;
                }
                List<DriverBean> drivers = bean.data;

                if (isRefresh) {
                    mView.showHistoryDriver(drivers);
                } else {
                    // 14 rows end paging at once. Exactly 15 rows keep it on, and the following
                    // request then returns a short or empty page that ends it.
                    if (drivers.isEmpty() || drivers.size() < mLimit) {
                        mView.showLoadMoreDriver(false, drivers);
                    } else {
                        mView.showLoadMoreDriver(true, drivers);
                    }
                }
            }
        });
    }

    /**
     * 搜索司机
     */
    public void searchDriver(final String carNum) {
        if (TextUtils.isEmpty(carNum)) {
            // Empty input never reaches the server; the prompt is shown in the same dialog used
            // for failed searches.
            mView.showSearchDriverFail(getString(R.string.select_driver_please_input_car_num));
        } else {
            HttpParams httpParams = new HttpParams();
            httpParams.put("cityId", mCityId);
            httpParams.put("groupId", mGroupId);
            httpParams.put("customerId", LoginManager.getCustomerId());
            httpParams.put("licensePlates", carNum);

            PaxOk.get(ApiUrls.findByLicensePlatesUrl()).params(httpParams).execute(new JsonBeanCallback<DriverResponse>(getContext()) {
                @Override
                public void onAfter(DriverResponse bean, Exception e) {
                    super.onAfter(bean, e);
                    if (bean == null) {
                        // Only a null response gets the generic error toast; replies with no data
                        // are handled in onSuccess.
                        showToast(ErrorMessages.getErrorMessage(1));
                    }
                }

                @Override
                public void onSuccess(DriverResponse bean, Call call, Response response) {
                    if (bean == null) {
                        return;
                    }

                    if (bean.data == null || bean.data.isEmpty()) {
                        // The server's msg is preferred, with a local "no such car" string as the
                        // fallback.
                        mView.showSearchDriverFail(TextUtils.isEmpty(bean.msg) ?
                                getContext().getString(R.string.select_driver_no_car_num) : bean.msg);
                    } else {
                        // A null or full selection blocks the result with a toast. Otherwise only
                        // the first match is passed to the view.
                        if (mSelectedDrivers == null || mSelectedDrivers.size() >= 10) {
                            showToast(getString(R.string.select_driver_max_select));
                        } else {
                            mView.closeLoading();
                            mView.showSearchDriver(bean.data.get(0));
                        }
                    }
                }
            });
        }
    }

    /**
     * 过滤展示司机
     */
    public List<DriverBean> filterDriverList(List<DriverBean> newDrivers, List<DriverBean> selectedDrivers) {
        // The set starts with the selected drivers, so add returns false both for drivers already
        // selected and for repeats inside newDrivers. Order from newDrivers is kept.
        Set<DriverBean> driverBeanSet = new HashSet<>(selectedDrivers);
        List<DriverBean> newDriversAll = new ArrayList<>();
        for (DriverBean newDriver : newDrivers) {
            if (driverBeanSet.add(newDriver)) {
                newDriversAll.add(newDriver);
            }
        }
        return newDriversAll;
    }

    /**
     * 过滤展示单个司机
     */
    public boolean filterDriver(DriverBean newDriver, List<DriverBean> selectedDrivers) {
        boolean showTips = false;
        Iterator<DriverBean> iterator = selectedDrivers.iterator();
        while (iterator.hasNext()) {
            DriverBean driver = iterator.next();
            // Matches by driverId. A checked match returns true after a toast; an unchecked match
            // is removed from the list passed in, which the activity gives as the adapter's data.
            if (TextUtils.equals(newDriver.driverId, driver.driverId)) {
                if (driver.driverTag) {
                    showTips = true;
                    showToast(getContext().getString(R.string.select_driver_current_search_driver_has_bean_select));
                } else {
                    iterator.remove();
                    showTips = false;
                }
            }
        }
        return showTips;
    }

    /**
     * 列表点击事件处理
     */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        DriverBean bean = (DriverBean) adapter.getItem(position);

        // A position with no item is ignored.
        if (bean == null) {
            return;
        }

        SwipeMenuLayout swipeLayout = (SwipeMenuLayout) adapter.getViewByPosition(position, R.id
                .select_driver_swipe_layout);

        // A row whose swipe layout cannot be found, for example one not currently bound, is
        // ignored.
        if (null == swipeLayout) {
            return;
        }
        switch (view.getId()) {
            case R.id.delete:
                // The swipe menu closes at once, before the ban request is sent.
                swipeLayout.quickClose();
                banDriver(position, DELETE_DRIVER, bean);
                break;
            case R.id.pull_blacklist:
                swipeLayout.quickClose();
                banDriver(position, PULL_BLACKLIST_DRIVER, bean);
                break;
            case R.id.content:
                // The limit of 10 applies only to checking a driver; unchecking is always allowed.
                if (!bean.driverTag && mSelectedDrivers.size() >= 10) {
                    showToast(getContext().getString(R.string.select_driver_max_select));
                    return;
                }

                // The flag and the shared selection list change together, so the row's checked
                // state and the returned result agree.
                bean.driverTag = !bean.driverTag;
                if (bean.driverTag) {
                    mSelectedDrivers.add(bean);
                } else {
                    mSelectedDrivers.remove(bean);
                }
                // Rebinds only the tapped row rather than the whole list.
                adapter.notifyItemChanged(position, "position");
                break;
        }
    }

    /**
     * 删除和拉黑司机
     */
    private void banDriver(final int position, final int operationType, final DriverBean bean) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("driverId", bean.driverId);
        httpParams.put("operationType", operationType);
        PaxOk.post(ApiUrls.banDriverUrl()).params(httpParams).execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The progress label depends on operationType: deleting or blacklisting.
                showPDialog(getString(operationType == DELETE_DRIVER ? R.string.select_driver_doing_delete : R.string
                        .select_driver_doing_blacklist), false);
            }

            @Override
            public void onAfter(HttpJSONData data, Exception e) {
                super.onAfter(data, e);
                // The progress dialog is closed here, and a null response or result is reported as
                // a generic failure.
                closePDialog();
                if (data == null || data.getResult() == null) {
                    mView.failBanDriver(ErrorMessages.getErrorMessage(1));
                }
            }

            @Override
            public void onSuccess(HttpJSONData data, Call call, Response response) {
                if (data == null || data.getResult() == null) {
                    return;
                }

                // Status 0 removes the row through successBanDriver, status 21 shows the server's
                // own msg, and any other status shows the generic error.
                switch (data.getStatus()) {
                    case 0:
                        mView.successBanDriver(position, bean, operationType);
                        break;
                    case 21:
                        String msg = data.getResult().optString("msg");
                        mView.failBanDriver(msg);
                        break;
                    default:
                        mView.failBanDriver(ErrorMessages.getErrorMessage(1));
                        break;
                }
            }
        });
    }

}
