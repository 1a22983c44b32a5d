package cn.xuhao.android.lib;

/**
 * Another name for {@link IDialogToastView}: the same toast and waiting-dialog members.
 */
public interface DialogToastView extends IDialogToastView {
}
