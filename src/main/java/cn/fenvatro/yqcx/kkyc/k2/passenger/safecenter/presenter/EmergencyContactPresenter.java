/*
 * Adds contact deletion to the list loading inherited from AbsContactPresenter. deleteContact
 * posts the contact id. Code 0 calls deleteSuccess. Any other code toasts the message and calls
 * deleteFail, and a null body or a transport error calls deleteFail without a toast.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.AuditResponse;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class EmergencyContactPresenter extends AbsContactPresenter<EmergencyContactContract.EmergencyContactView> {


    public EmergencyContactPresenter(@NonNull EmergencyContactContract.EmergencyContactView view) {
        super(view);
    }

    /**
     * Nothing here reloads the list after a deletion, so any refresh has to come from the view,
     * for example by calling the inherited getContact.
     */
    public void deleteContact(int id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("id",id);
        PaxOk.post(ApiUrls.emergencyContactDeleteUrl()).params(httpParams).execute(new JsonBeanCallback<AuditResponse>(getContext()) {
            @Override
            public void onSuccess(AuditResponse t, Call call, Response response) {
                onDeleteContactResult(t,call, response);
            }

            public void onDeleteContactResult(AuditResponse project, Call call, Response response){
                if (project != null && project.code ==0) {
                    getView().deleteSuccess();
                } else {
                    if (project != null) {
                        showToast(project.msg);
                    }
                    getView().deleteFail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getView().deleteFail();
            }
        });
    }
}
