/*
 * Loads the user's orders for electronic itineraries page by page for a month and submits the
 * chosen orders' numbers together with an email address. getElectroinTrip keeps a page counter
 * across calls and reports to the view through getTripList for a full reload or
 * notifyElectrionData for an appended page. handleTripAfter then settles the loading layout and
 * refresh header after every request. pointElectroin sends one request per submit and turns the
 * server's reply into a dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract.ItenararyContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.ElectronicOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.ItenararyResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ItenararyPresenter extends AbsPresenter<ItenararyContract.ItenararyView> {
    /**
     * Page counter shared by all list requests. It is reset by first loads, raised by load-more
     * and lowered again when a load-more fails.
     */
    private int mPage = 0;
    /**
     * Page size sent to the server. It is also compared with each load-more result to tell a full
     * page from a last one.
     */
    private int mLimit = 20;

    public ItenararyPresenter(@NonNull ItenararyContract.ItenararyView view) {
        super(view);
    }

    /**
     * With isFirst, the page resets to 0; without it, the page is increased before the request is
     * sent. A failed load-more rolls the counter back, so the next load-more asks for it again.
     */
    public void getElectroinTrip(final boolean isChooseTime,String dateMonth,final boolean isFirst) {
        if (isFirst) {
            mPage = 0;
        } else {
            mPage++;
        }
        // The request carries the login token, the month filter, the page index and the page size.
        PostRequest request = PaxOk.post(ApiUrls.electronicOrderListUrl())
                .params("token", LoginManager.getToken())
                .params("dateMonth", dateMonth)
                .params("page", mPage)
                .params("limit", mLimit);

        request.execute(new JsonBeanCallback<ItenararyResponse>(getContext()) {
            @Override
            public void onSuccess(ItenararyResponse response, Call call, Response httpResponse) {
                handleTripResponse(response, call, httpResponse);
            }

            @Override
            public void onAfter(ItenararyResponse response, Exception e) {
                handleTripAfter(response, e);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            private void handleTripResponse(ItenararyResponse response, Call call, Response httpResponse) {
                // The load-all notice is hidden before each response is judged, so it shows only
                // when the latest first load qualifies.
                mView.hideLoadAll();
                if (response != null && response.data != null && response.code == 0) {
                    if (response.data.orderList != null) {
                        mView.showSelectedLL();
                    /**第一次去拿数据**/
                        if (isFirst) {
                            mView.getTripList(response.data.orderList);
                            // mLimit / 10 is 2 with integer division, so the notice appears only
                            // when a first load returns 0 or 1 orders.
                            if (response.data.orderList.size() < mLimit / 10) {
                                mView.showLoadAll();
                            }
                        } else {
                            // With mLimit 20, a load-more of exactly 20 orders reports isOver true
                            // and 1 to 19 orders report false. An empty non-null list reaches
                            // neither branch, so nothing is appended.
                            if (response.data.orderList.size() > 0 && response.data.orderList.size() == mLimit) {
                                mView.notifyElectrionData(true, response.data.orderList);
                            } else if (response.data.orderList.size() > 0 && response.data.orderList.size() < mLimit) {
                                mView.notifyElectrionData(false, response.data.orderList);
                            }
                        }
                    } else {
                        // A null order list after a month change clears the shown list. Otherwise
                        // an empty page is appended, which ends load-more.
                        if (isChooseTime) {
                            mView.getTripList(new ArrayList<ItenararyResponse.OrderItem>());
                        } else {
                            mView.notifyElectrionData(false, new ArrayList<ItenararyResponse.OrderItem>());
                        }
                        if (isFirst) {
                            mView.hideSelectedLL();
                        }
                    }
                } else {
                    // A bad or failed response shows the failed layout on a first load and a toast
                    // on a load-more.
                    if (isFirst) {
                        mView.faildLoadingLayout();
                    } else {
                        ItenararyPresenter.this.showToast(R.string.mytrip_load_fail);
                    }
                }
            }

            // Runs after every request, whether it succeeded or failed. It decides the loading
            // layout again from the response, showing the failed layout only on a first load and
            // marking a failed load-more, and always releases the pull-to-refresh header.
            public void handleTripAfter(ItenararyResponse response, Exception e) {
                super.onAfter(response, e);
                if (response != null && response.data != null && response.code == 0) {
                    mView.stopLoadingLayout();
                } else if (isFirst) {
                    mView.faildLoadingLayout();
                } else {
                    mPage--;
                    mView.loadMoreFail();
                }
                mView.stopWidgetRefresh();
            }

        });
    }

    public void pointElectroin(String email, List<ItenararyResponse.OrderItem> orderItems) {
        // Order numbers are joined with commas and no trailing comma, for example "A1" and "B2"
        // become "A1,B2".
        String orderNos = "";
        // A null list sends no request. An empty list still sends one, with an empty orderNos
        // value.
        if (orderItems != null) {
            for (int i = 0; i < orderItems.size(); i++) {
                if (i == orderItems.size() - 1) {
                    orderNos += orderItems.get(i).orderNo;
                } else {
                    orderNos += orderItems.get(i).orderNo + ",";
                }
            }

            PostRequest request = PaxOk.post(ApiUrls.electronicOrderApplyUrl())
                    .params("token", LoginManager.getToken())
                    .params("email",email)
                    .params("orderNos", orderNos);

            request.execute(new JsonBeanCallback<ElectronicOrderBean>(getContext()) {
                @Override
                public void onSuccess(ElectronicOrderBean response, Call call, Response httpResponse) {
                    handlePointResponse(response, call, httpResponse);
                }

                @Override
                public void onAfter(ElectronicOrderBean response, Exception e) {
                    handlePointAfter(response, e);
                }

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                }

                private void handlePointResponse(ElectronicOrderBean response, Call call, Response httpResponse) {
                    if (response != null) {
                        // Code 0 shows a dialog that closes the activity, using the server's
                        // message or a default text. Any other code shows the server's message
                        // without closing, and shows nothing when that message is empty.
                        if (response.code == 0) {
                            if (TextUtils.isEmpty(response.msg)) {
                                mView.showPointDialog(true, ItenararyPresenter.this.getString(R.string.invoice_send));
                            } else {
                                mView.showPointDialog(true,response.msg);
                            }
                        } else if (!TextUtils.isEmpty(response.msg)) {
                            mView.showPointDialog(false,response.msg);
                        }
                    }
                }

                public void handlePointAfter(ElectronicOrderBean response, Exception e) {
                    super.onAfter(response, e);

                }

            });
        }

    }

}
