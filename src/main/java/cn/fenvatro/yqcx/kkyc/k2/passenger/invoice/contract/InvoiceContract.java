package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract;

import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceRequestBean;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 开发票 contract
 */
public class InvoiceContract {
    /**
     * View side of the invoice-issuing screen, with setters for each form field, submit dialogs,
     * loading-state hooks and a switch between electronic and paper layouts.
     */
    public interface InvoiceView extends BaseView {

        void setName(String str);

        void changeBtnState(boolean flag);

        void setPhone(String str);

        void setElectronicEmail(String str);

        void setElectronicPhone(String str);

        void setPostCode(String str);

        void setInvoiceTitle(String str);

        void setInvoiceContent(String str);

        void setAddress(String str);

        void setPayerNumber(String str);

        void showInvoicePrompt(String str);

        /**
         * This overload carries the request to send if the user confirms; the one-argument form
         * only shows text.
         */
        void showAlertSubmit(String str, InvoiceRequestBean requestBean);

        void showAlertSubmit(String str);

        void showAlertSubmitResult(String str);

        void setBuyerCount(String str);

        void setBuyerCountColor(int colorId);

        void setAreaAddress(String str);

        void setEditSelectionMany(int length);

        void setManyInvoiceEditAmount(CharSequence str);

        void showInvoiceAmount(String str);

        void stopLoadingLayout();

        void failLoadingLayout();

        /**
         * These two switch the form between the electronic and paper invoice layouts.
         */
        void showEInvoice();
        void showPagerInvoice();

    }
}
