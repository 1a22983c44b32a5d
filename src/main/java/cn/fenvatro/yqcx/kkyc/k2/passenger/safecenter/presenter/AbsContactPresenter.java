/*
 * Fetches the passenger's emergency contacts and sends them an alert or a share message over HTTP,
 * for any view that implements ContactView. getContact issues a GET and, when the response code is
 * 0, passes the data list to updateContact; any other code shows the server message as a toast.
 * callContact posts the address, order number and type, then toasts the returned message without
 * checking its code. Both calls are asynchronous and report only through callbacks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.AuditResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.data.ContactResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

public class AbsContactPresenter<T extends ContactViewContract.ContactView> extends AbsPresenter<T> {


    public AbsContactPresenter(@NonNull T view) {
        super(view);
    }

    public void getContact() {
        HttpParams httpParams = new HttpParams();
        PaxOk.get(ApiUrls.emergencyContactFindByCustomerIdUrl()).params(httpParams).execute(new JsonBeanCallback<ContactResponse>(getContext()) {
            @Override
            public void onSuccess(ContactResponse t, Call call, Response response) {
                onContactLoaded(t, call, response);
            }

            public void onContactLoaded(ContactResponse project, Call call, Response response){
                // A null response is ignored without any feedback: neither updateContact nor a
                // toast runs.
                if (project != null && project.getCode() == 0 ) {
                    getView().updateContact(project.getData());
                } else if (project != null) {
                    showToast(project.getMsg());
                }
            }
        });
    }

    /**
     * alart is the type string: SafeCenterActivity passes "1" for the alarm and "2" for sharing.
     * On the alarm path orderNo can be empty or null, because the activity sends it without
     * checking.
     */
    public void callContact(String address, String orderNo,String alart) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("address",address);
        httpParams.put("type",alart);
        httpParams.put("orderNo",orderNo);
        PaxOk.post(ApiUrls.emergencyContactSendUrl()).params(httpParams).execute(new JsonBeanCallback<AuditResponse>(getContext()) {
            @Override
            public void onSuccess(AuditResponse t, Call call, Response response) {
                onCallContactResult(t,call, response);
            }

            public void onCallContactResult(AuditResponse project, Call call, Response response){
                // The message is shown for success and failure alike, since the code is never
                // inspected.
                if (project != null ) {
                    ToastUtil.show(getContext(),project.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }
}
