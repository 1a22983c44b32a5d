package cn.xuhao.android.lib;

/**
 * A view that shows toasts and a waiting (progress) dialog.
 */
public interface IDialogToastView extends IToastView {
    /**
     * Shows the waiting dialog with the default text; closePDialog hides it.
     */
    void showPDialog();

    void showPDialog(String text);

    void showPDialog(String text, boolean cancelable);

    void closePDialog();

    boolean isWaitDialogShowing();
}
