/*
 * Static entry points that build and show the app's SYDialog popups in one- and two-button forms,
 * with or without a title, icon type and resource-string text. Each method checks isContextAlive
 * before showing anything, and the builder-based ones check it a second time just before show().
 * As a result, no dialog is shown on a null context or on an Activity that is finishing or
 * destroyed. Convenience variants fix the cancel flags, icon type or layout type and delegate to
 * showTwoButtonDialog, showTitledDialog or showTitledDialogRes. Single-button variants build their
 * own dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;

import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;

/**
 * Holds no state and every member is static, so callers use it without an instance.
 */
public class DialogHelper {

    /**
     * Shows a dialog the caller has already built; a null dialog or a dead context makes the call
     * do nothing.
     */
    public static void showCustomDialog(Context context, CustomDialog customDialog) {
        if (isContextAlive(context) && null != customDialog) {
            customDialog.show();
        }
    }

    /**
     * Builds an untitled message dialog with two actions. The right action is added before the
     * left one, and the left goes through the four-argument addAction with 0 and 2. isCancelable
     * and canceledOnTouchOutside are passed straight through to the builder.
     */
    public static void showTwoButtonDialog(Context context, boolean isCancelable, boolean canceledOnTouchOutside, CharSequence message, String leftButtonText, String rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setCancelable(isCancelable)
                    .setCanceledOnTouchOutside(canceledOnTouchOutside)
                    .setMessage(message)
                    .addAction(rightButtonText, rightClickListener)//右
                    .addAction(0, leftButtonText, 2, leftClickListener);//左
            // Checked again after the builder chain has run, so show() is only reached if the
            // context is still alive at that moment.
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * Two-button dialog with isCancelable and canceledOnTouchOutside both true.
     */
    public static void showConfirmDialog(Context context, CharSequence message, String leftButtonText, String rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            showTwoButtonDialog(context, true, true, message, leftButtonText, rightButtonText, leftClickListener, rightClickListener);
        }
    }

    /**
     * Resolves both button labels through ResourceUtils.getString before delegating, so the ids
     * must be string resources; the context check happens later, inside showConfirmDialog.
     */
    public static void showConfirmDialogRes(Context context, CharSequence message, @StringRes int leftButtonText, @StringRes int rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        showConfirmDialog(context, message, ResourceUtils.getString(leftButtonText), ResourceUtils.getString(rightButtonText), leftClickListener, rightClickListener);
    }

    /**
     * Same two-button dialog with isCancelable and canceledOnTouchOutside both false.
     */
    public static void showNonCancelableDialog(Context context, CharSequence message, String leftButtonText, String rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            showTwoButtonDialog(context, false, false, message, leftButtonText, rightButtonText, leftClickListener, rightClickListener);
        }
    }

    /**
     * String-resource form of showNonCancelableDialog; the labels are resolved before the context
     * is checked.
     */
    public static void showNonCancelableDialogRes(Context context, CharSequence message, @StringRes int leftButtonText, @StringRes int rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        showNonCancelableDialog(context, message, ResourceUtils.getString(leftButtonText), ResourceUtils.getString(rightButtonText), leftClickListener, rightClickListener);
    }

    /**
     * Adds a title, the caller's icon type and layout type 1 to the showTwoButtonDialog setup,
     * with the same right-then-left action order.
     */
    public static void showTitledDialog(Context context, boolean isCancelable, boolean canceledOnTouchOutside, String title, int iconStyle, CharSequence message, String leftButtonText, String rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setCancelable(isCancelable)
                    .setCanceledOnTouchOutside(canceledOnTouchOutside)
                    .setTitle(title)
                    .setIconType(iconStyle)
                    .setLayoutType(1)
                    .setMessage(message)
                    .addAction(rightButtonText, rightClickListener)//右
                    .addAction(0, leftButtonText, 2, leftClickListener);//左
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * Resource-id form of showTitledDialog that also takes the layout type. Title and button ids
     * are handed to the builder's int overloads unresolved, unlike showConfirmDialogRes, which
     * resolves them through ResourceUtils first.
     */
    public static void showTitledDialogRes(Context context, boolean isCancelable, boolean canceledOnTouchOutside, @StringRes int title, int iconStyle, int layoutType, CharSequence message, @StringRes int leftButtonText, @StringRes int rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setCancelable(isCancelable)
                    .setCanceledOnTouchOutside(canceledOnTouchOutside)
                    .setTitle(title)
                    .setIconType(iconStyle)
                    .setLayoutType(layoutType)
                    .setMessage(message)
                    .addAction(rightButtonText, rightClickListener)//右
                    .addAction(0, leftButtonText, 2, leftClickListener);//左
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * Titled dialog with both cancel flags true.
     */
    public static void showTitledTwoButtonDialog(Context context, String title, int iconStyle, CharSequence message, String leftButtonText, String rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            showTitledDialog(context, true, true, title, iconStyle, message, leftButtonText, rightButtonText, leftClickListener, rightClickListener);
        }
    }

    /**
     * The back-key cancel flag is fixed to true here, and the isCancelable argument lands in the
     * canceledOnTouchOutside slot of showTitledDialog.
     */
    public static void showTitledCancelableDialog(Context context, boolean isCancelable, String title, int iconStyle, CharSequence message, String leftButtonText, String rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            showTitledDialog(context, true,  isCancelable, title, iconStyle, message, leftButtonText, rightButtonText, leftClickListener, rightClickListener);
        }
    }

    /**
     * 显示一个带标题，图标的两个按钮的dialog
     */
    public static void showTwoButtonDialogRes(Context context, @StringRes int title, int iconStyle, CharSequence message, @StringRes int leftButtonText, @StringRes int rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        // Delegates with both cancel flags true and layout type 1; the caller chooses the icon
        // type.
        if (isContextAlive(context)) {
            showTitledDialogRes(context, true, true, title, iconStyle, 1, message, leftButtonText, rightButtonText, leftClickListener, rightClickListener);
        }
    }

    /**
     * 显示一个带标题的两个按钮的dialog
     */
    public static void showTwoButtonDialogResDefault(Context context, @StringRes int title, CharSequence message, @StringRes int leftButtonText, @StringRes int rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            // Same as showTwoButtonDialogRes but with the icon type fixed at 3.
            showTitledDialogRes(context, true, true, title, 3, 1, message, leftButtonText, rightButtonText, leftClickListener, rightClickListener);
        }
    }

    /**
     * 显示一个不可取消，带标题的两个按钮的dialog
     */
    public static void showUncancelableDialogRes(Context context, @StringRes int title, CharSequence message, @StringRes int leftButtonText, @StringRes int rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            // The two flags differ here: isCancelable is false while canceledOnTouchOutside stays
            // true. showUncancelableDialogResNoTouch sets both to false.
            showTitledDialogRes(context, false, true, title, 3, 1, message, leftButtonText, rightButtonText, leftClickListener, rightClickListener);
        }
    }


    /**
     * 显示一个不可点外边取消，不可取消，带标题的两个按钮的dialog
     */
    public static void showUncancelableDialogResNoTouch(Context context, @StringRes int title, CharSequence message, @StringRes int leftButtonText, @StringRes int rightButtonText, SYDialogAction.SYDialogActionListener leftClickListener, SYDialogAction.SYDialogActionListener rightClickListener) {
        if (isContextAlive(context)) {
            showTitledDialogRes(context, false, false, title, 3, 1, message, leftButtonText, rightButtonText, leftClickListener, rightClickListener);
        }
    }

    /**
     * Single-button titled dialog using plain strings. Its one action goes through the
     * two-argument addAction, and no cancel flags are set, so the builder's defaults apply.
     */
    public static void showSingleButtonDialog(Context context, String title, int iconStyle, CharSequence message, String leftButtonText, SYDialogAction.SYDialogActionListener leftClickListener) {
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setTitle(title)
                    .setLayoutType(1)
                    .setIconType(iconStyle)
                    .setMessage(message)
                    .addAction(leftButtonText, leftClickListener);
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * Resource-id twin of showSingleButtonDialog; the title and label ids go to the builder
     * unresolved.
     */
    public static void showSingleButtonDialogRes(Context context, @StringRes int title, int iconStyle, CharSequence message, @StringRes int leftButtonText, SYDialogAction.SYDialogActionListener leftClickListener) {
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setTitle(title)
                    .setLayoutType(1)
                    .setIconType(iconStyle)
                    .setMessage(message)
                    .addAction(leftButtonText, leftClickListener);
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 显示一个带标题的单个按钮dialog
     */
    public static void showSingleButtonDialogResTitle(Context context, @StringRes int title, CharSequence message, @StringRes int leftButtonText, SYDialogAction.SYDialogActionListener leftClickListener) {
        // As showSingleButtonDialogRes, with the icon type fixed at 3.
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setTitle(title)
                    .setLayoutType(1)
                    .setIconType(3)
                    .setMessage(message)
                    .addAction(leftButtonText, leftClickListener);
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 显示一个单个按钮的dialog
     */
    public static void showSimpleDialogRes(Context context, CharSequence message, @StringRes int leftButtonText, SYDialogAction.SYDialogActionListener leftClickListener) {
        // Sets no title and no icon type, only layout type 1, the message and one action.
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setLayoutType(1)
                    .setMessage(message)
                    .addAction(leftButtonText, leftClickListener);
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 显示一个不可取消的单个按钮的dialog
     */
    public static void showNonCancelableSimpleDialogRes(Context context, CharSequence message, @StringRes int leftButtonText, SYDialogAction.SYDialogActionListener leftClickListener) {
        // Differs from showSimpleDialogRes only by setCancelable(false); canceledOnTouchOutside is
        // left at the builder default.
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setCancelable(false)
                    .setLayoutType(1)
                    .setMessage(message)
                    .addAction(leftButtonText, leftClickListener);
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * Titled single-button dialog with no icon type and the cancel flags left at the builder
     * defaults.
     */
    public static void showTitleDialogRes(Context context, @StringRes int title, CharSequence message, @StringRes int leftButtonText, SYDialogAction.SYDialogActionListener leftClickListener) {
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setTitle(title)
                    .setLayoutType(1)
                    .setMessage(message)
                    .addAction(leftButtonText, leftClickListener);
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * Adds setCancelable(false) to the showTitleDialogRes setup; the outside-touch flag is left
     * untouched.
     */
    public static void showNonCancelableTitleDialogRes(Context context, @StringRes int title, CharSequence message, @StringRes int leftButtonText, SYDialogAction.SYDialogActionListener leftClickListener) {
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setCancelable(false)
                    .setTitle(title)
                    .setLayoutType(1)
                    .setMessage(message)
                    .addAction(leftButtonText, leftClickListener);
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }

    /**
     * 显示一个不可取消，不可点外部消失，带一个单个操作按钮的dialog
     */
    public static void showNonCancelableNoTouchDialogRes(Context context, @StringRes int title, CharSequence message, @StringRes int leftButtonText, SYDialogAction.SYDialogActionListener leftClickListener) {
        if (isContextAlive(context)) {
            SYDialog.SYDialogBuilder dialog = new SYDialog.SYDialogBuilder(context)
                    .setCancelable(false)//不可取消dialog
                    .setCanceledOnTouchOutside(false)//不可以点击外部关闭
                    .setTitle(title)
                    .setLayoutType(1)
                    .setMessage(message)
                    .addAction(leftButtonText, leftClickListener);
            if (isContextAlive(context)) {
                dialog.show();
            }
        }
    }


    /**
     * Treats a null context as dead and any non-Activity context, such as an Application context,
     * as alive. For an Activity, API 17 and later also consult isDestroyed, which does not exist
     * below JELLY_BEAN_MR1, so older devices rely on isFinishing alone. Example: a finishing
     * Activity returns false on every API level, while a destroyed but not finishing one returns
     * false only on API 17 and up.
     */
    private static boolean isContextAlive(Context context) {
        boolean isContextAlive = true;
        if (context == null) {
            isContextAlive = false;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    isContextAlive = false;
                }
            } else {
                if (activity.isFinishing()) {
                    isContextAlive = false;
                }
            }
        }
        return isContextAlive;
    }
}
