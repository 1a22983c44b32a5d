package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract;

import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceRequestBean;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 开发票 contract
 */
public class InvoiceFormContract {
    /**
     * Form-only view for the invoice screen; it keeps the same field setters but has no amount
     * display, loading hooks or invoice-type switch.
     */
    public interface InvoiceFormView extends BaseView {

        void setName(String str);

        void changeBtnState(boolean flag);

        void setPhone(String str);

        void setElectronicEmail(String str);

        void setElectronicPhone(String str);

        void setPostCode(String str);

        void setInvoiceTitle(String str);

        void setAddress(String str);

        void setPayerNumber(String str);

        void showInvoicePrompt(String str);

        void showAlertSubmit(String str, InvoiceRequestBean requestBean);

        void showAlertSubmit(String str);

        void showAlertSubmitResult(String str);

        void setBuyerCount(String str);

        void setBuyerCountColor(int colorId);

        void setAreaAddress(String str);

        void setEditSelectionMany(int length);

        void setManyInvoiceEditAmount(CharSequence str);
    }
}
