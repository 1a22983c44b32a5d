/*
 * Creates or updates one emergency contact over HTTP and reports the outcome to an
 * EditContactView. editContact posts the name, the phone and an existing id to the update
 * endpoint, while saveContact posts only the name and phone to the save endpoint. Both treat code
 * 0 as success and call saveSuccess. Any other code toasts the server message and then calls
 * saveFaile. A null body or a transport error calls saveFaile without that toast.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.presenter;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.AuditResponse;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

public class EditContactPresenter extends AbsPresenter<EditContactContract.EditContactView> {


    public EditContactPresenter(@NonNull EditContactContract.EditContactView view) {
        super(view);
    }

    /**
     * id selects the existing record to overwrite; the success and failure handling is the same as
     * in saveContact.
     */
    public void editContact(int id,String name,String phone) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("contactName",name);
        httpParams.put("contactPhone",phone);
        httpParams.put("id",id);
        PaxOk.post(ApiUrls.emergencyContactUpdateUrl()).params(httpParams).execute(new JsonBeanCallback<AuditResponse>(getContext()) {
            @Override
            public void onSuccess(AuditResponse t, Call call, Response response) {
                onEditContactResult(t,call, response);
            }

            public void onEditContactResult(AuditResponse project, Call call, Response response){
                // Example: a body with code 3 toasts its msg and then calls saveFaile; a null body
                // skips the toast but still calls saveFaile.
                if (project != null && project.code ==0) {
                    getView().saveSuccess();
                } else {
                    if (project != null) {
                        showToast(project.msg);
                    }
                    getView().saveFaile();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // After the base error handling runs, the view is told the save failed, so
                // transport errors and rejected bodies both reach saveFaile.
                getView().saveFaile();
            }
        });
    }

    /**
     * 保存联系人
     * @param name
     * @param phone
     */
    public void saveContact(String name,String phone) {
        // No id is sent, which is what separates creating a new contact from the update in
        // editContact.
        HttpParams httpParams = new HttpParams();
        httpParams.put("contactName",name);
        httpParams.put("contactPhone",phone);
        PaxOk.post(ApiUrls.emergencyContactSaveUrl()).params(httpParams).execute(new JsonBeanCallback<AuditResponse>(getContext()) {
            @Override
            public void onSuccess(AuditResponse t, Call call, Response response) {
                onSaveContactResult(t,call, response);
            }

            public void onSaveContactResult(AuditResponse project, Call call, Response response){
                if (project != null && project.code ==0) {
                    getView().saveSuccess();
                } else {
                    if (project != null) {
                        showToast(project.msg);
                    }
                    getView().saveFaile();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getView().saveFaile();
            }
        });
    }
}
