/*
 * Loads the travel-around lines for a city with a GET request carrying cityId and drives the
 * selection screen from the request callbacks. onBefore starts the loading overlay and onSuccess
 * hands a non-empty list with code 0 to the view. onError marks a load failure, and onAfter
 * chooses between closing the overlay and a failure state from the same response. So a response
 * that is accepted but has no lines leaves the list unchanged and shows the no-data state.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.selectline;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.data.TravelAroundLineRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.selectline.TravelAroundSelectLineContract.TravelAroundSelectLinePresenterContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.selectline.TravelAroundSelectLineContract.TravelAroundSelectLineViewContract;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description:线路选择的Presenter
 */
public class TravelAroundSelectLinePresenter extends AbsPresenter<TravelAroundSelectLineViewContract> implements TravelAroundSelectLinePresenterContract {


    public TravelAroundSelectLinePresenter(@NonNull TravelAroundSelectLineViewContract view) {
        super(view);
    }


    public void requestTravelAroundLines(String cityId) {

        PaxOk.get(ApiUrls.aroundRouteLineUrl())
                .params("cityId", cityId)
                .execute(new JsonBeanCallback<TravelAroundLineRespone>(getContext()) {

                    @Override
                    public void onSuccess(TravelAroundLineRespone respone, Call call, Response response) {
                        // A null response, a non-zero code or an empty list updates nothing here;
                        // onAfter shows the failure instead.
                        if (respone != null && respone.code == 0) {
                            List<TravelAroundLineRespone.DataBean> data = respone.data;
                            if (data != null && data.size() > 0) {
                                mView.updateLineHistoryUI(data);

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // false means a load error, so the retry button and retry text are shown.
                        mView.failedLoadingLayout(false);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.startLoadingLayout();
                    }

                    @Override
                    public void onAfter(TravelAroundLineRespone t, @Nullable Exception e) {
                        super.onAfter(t, e);
                        // Code 0 with at least one line closes the overlay. Code 0 with a null or
                        // empty list gives failedLoadingLayout(true), which hides retry. A null
                        // response or any other code gives failedLoadingLayout(false). For
                        // example, code 0 with data [] shows the no-data hint.
                        if (t != null && t.code == 0) {
                            if(t.data != null && t.data.size()>0){
                                mView.closeLoadingLayout();
                            }else {
                                mView.failedLoadingLayout(true);
                            }
                        } else {
                            mView.failedLoadingLayout(false);
                        }
                    }

                });

    }
}
