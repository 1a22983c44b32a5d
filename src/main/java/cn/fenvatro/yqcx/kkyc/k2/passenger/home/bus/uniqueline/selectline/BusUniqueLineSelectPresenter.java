/*
 * Fetches the lines of a city with a GET request and reports each stage to the view. onBefore
 * starts the loading overlay, and onSuccess hands over a non-empty list. onAfter then chooses the
 * final overlay state from the response.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.selectline;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.BusUniqueLineRespone;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BusUniqueLineSelectPresenter extends AbsPresenter<BusUniqueLineSelectContract.View2> implements BusUniqueLineSelectContract.Presenter{

    public BusUniqueLineSelectPresenter(@NonNull BusUniqueLineSelectContract.View2 view) {
        super(view);
    }

    public void fetchUniqueLineData(String cityId){
        PaxOk.get(ApiUrls.lineInfoUrl()).params("cityId",cityId).execute(new JsonBeanCallback<BusUniqueLineRespone>(getContext()){

            @Override
            public void onSuccess(BusUniqueLineRespone busUniqueLineRespone, Call call, Response response) {
                // A null body, a non-zero code or an empty list shows nothing here; onAfter turns
                // those cases into the failed or no-data state.
                if (busUniqueLineRespone==null||busUniqueLineRespone.code!=0)return;
                List<BusUniqueLineRespone.DataBean> data = busUniqueLineRespone.data;
                if (data!=null&&data.size()>0){
                    mView.showUniqueLineData(data);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A transport error shows the retry state; a null response in onAfter leads to the
                // same call.
                mView.failedLoadingLayout(false);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.startLoadingLayout();
            }

            @Override
            public void onAfter(BusUniqueLineRespone busUniqueLineRespone, Exception e) {
                super.onAfter(busUniqueLineRespone, e);
                // For example, code 0 with three lines closes the overlay, and code 0 with an
                // empty or null list gives the no-data state (isEnpty true). A null response or a
                // code such as 1 gives the error state with retry (isEnpty false).
                if (busUniqueLineRespone!=null&&busUniqueLineRespone.code==0){
                    if (busUniqueLineRespone.data==null||busUniqueLineRespone.data.size()<=0){
                        mView.failedLoadingLayout(true);
                    }else {
                        mView.closeLoadingLayout();
                    }
                }else {
                    mView.failedLoadingLayout(false);
                }

            }
        });

    }
}
