/*
 * Declares InvoiceFormView on top of BaseView. Its methods match InvoiceContract.InvoiceView minus
 * setInvoiceContent, showInvoiceAmount, the two loading-layout calls and the electronic and paper
 * switches, so a class implementing both interfaces defines each shared method once.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract;

import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceRequestBean;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 开发票 contract
 */
public class InvoiceFormContract {
    public interface InvoiceFormView extends BaseView {

        void setName(String name);

        void changeBtnState(boolean flag);

        void setPhone(String phone);

        void setElectronicEmail(String email);

        void setElectronicPhone(String phone);

        void setPostCode(String postCode);

        void setInvoiceTitle(String title);

        void setAddress(String address);

        void setPayerNumber(String number);

        void showInvoicePrompt(String message);

        void showAlertSubmit(String message, InvoiceRequestBean requestBean);

        void showAlertSubmit(String message);

        void showAlertSubmitResult(String message);

        void setBuyerCount(String text);

        void setBuyerCountColor(int colorId);

        void setAreaAddress(String areaAddress);

        void setEditSelectionMany(int length);

        void setManyInvoiceEditAmount(CharSequence amount);
    }
}
