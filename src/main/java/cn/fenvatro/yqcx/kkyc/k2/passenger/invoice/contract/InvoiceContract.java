/*
 * Declares InvoiceView, the callbacks an invoice-application screen implements on top of BaseView.
 * They cover filling form fields, toggling the submit button, prompts and confirmation alerts,
 * buyer-count text and colour, the invoice amount, ending or failing the loading layout, and
 * switching between electronic and paper forms.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract;

import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceRequestBean;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 开发票 contract
 */
public class InvoiceContract {
    public interface InvoiceView extends BaseView {

        void setName(String name);

        void changeBtnState(boolean flag);

        void setPhone(String phone);

        void setElectronicEmail(String email);

        void setElectronicPhone(String phone);

        void setPostCode(String postCode);

        void setInvoiceTitle(String title);

        void setInvoiceContent(String content);

        void setAddress(String address);

        void setPayerNumber(String number);

        void showInvoicePrompt(String message);

        /**
         * The two showAlertSubmit overloads differ only in whether an InvoiceRequestBean
         * accompanies the message.
         */
        void showAlertSubmit(String message, InvoiceRequestBean requestBean);

        void showAlertSubmit(String message);

        void showAlertSubmitResult(String message);

        void setBuyerCount(String text);

        void setBuyerCountColor(int colorId);

        void setAreaAddress(String areaAddress);

        void setEditSelectionMany(int length);

        void setManyInvoiceEditAmount(CharSequence amount);

        void showInvoiceAmount(String text);

        void stopLoadingLayout();

        void failLoadingLayout();

        void showEInvoice();
        void showPagerInvoice();

    }
}
