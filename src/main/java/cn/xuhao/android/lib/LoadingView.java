package cn.xuhao.android.lib;

/**
 * A view that shows a waiting dialog while something loads, and toasts; the same members as
 * {@link IDialogToastView}.
 */
public interface LoadingView extends IDialogToastView {
}
