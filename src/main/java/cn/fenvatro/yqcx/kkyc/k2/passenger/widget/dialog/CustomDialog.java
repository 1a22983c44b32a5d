package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base builder of a {@link SYDialog}: title, message or own content view, buttons (actions) and
 * whether the dialog can be cancelled. {@link #create()} makes the dialog and {@link #show()}
 * makes and shows it. Setters return the concrete builder.
 */
@SuppressWarnings("unchecked")
public abstract class CustomDialog<T extends CustomDialog> {

    public static final int ACTION_ORIENTATION_HORIZONTAL = 0;
    public static final int ACTION_ORIENTATION_VERTICAL = 1;

    protected final Context mContext;
    CharSequence mTitle;
    CharSequence mMessage;
    boolean mCancelable = true;
    boolean mCanceledOnTouchOutside = true;
    int mTitleGravity = Gravity.CENTER_HORIZONTAL;
    int mMessageGravity = Gravity.CENTER_HORIZONTAL;
    /**
     * MAX_VALUE means no limit. SYDialog ellipsizes the message only when a smaller limit is set.
     */
    int mMessageMaxLines = Integer.MAX_VALUE;
    int mIconType = SYTipDialog.ICON_TYPE_NOTHING;
    int mLayoutType;
    int mActionStyle;
    int mActionOrientation = ACTION_ORIENTATION_HORIZONTAL;
    View mContentView;
    /**
     * Kept in the order added. A button's index given to its listener is its position in this
     * list.
     */
    final List<SYDialogAction> mActions = new ArrayList<>();

    public CustomDialog(Context context) {
        mContext = context;
    }

    public T setTitle(CharSequence title) {
        mTitle = title;
        return (T) this;
    }

    public T setTitle(@StringRes int titleRes) {
        // getText keeps any styling of the string resource.
        return setTitle(mContext.getText(titleRes));
    }

    public T setMessage(CharSequence message) {
        mMessage = message;
        return (T) this;
    }

    public T setMessage(@StringRes int messageRes) {
        return setMessage(mContext.getText(messageRes));
    }

    /**
     * False: the back key does not close the dialog.
     */
    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return (T) this;
    }

    /**
     * False: a touch outside the dialog does not close it.
     */
    public T setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        return (T) this;
    }

    /**
     * A {@link Gravity} value for the title text.
     */
    public T setTitleGravity(int gravity) {
        mTitleGravity = gravity;
        return (T) this;
    }

    /**
     * A {@link Gravity} value for the message text.
     */
    public T setMessageGravity(int gravity) {
        mMessageGravity = gravity;
        return (T) this;
    }

    public T setMessageMaxLines(int maxLines) {
        mMessageMaxLines = maxLines;
        return (T) this;
    }

    /**
     * The icon above the title, one of the {@code SYTipDialog.ICON_TYPE_*} values.
     */
    public T setIconType(int iconType) {
        mIconType = iconType;
        return (T) this;
    }

    /**
     * The dialog's layout variant: 3 makes a wider dialog.
     */
    public T setLayoutType(int layoutType) {
        mLayoutType = layoutType;
        return (T) this;
    }

    /**
     * Style of the buttons: 1 draws a divider line above the button row.
     */
    public T setActionStyle(int actionStyle) {
        mActionStyle = actionStyle;
        return (T) this;
    }

    /**
     * {@link #ACTION_ORIENTATION_HORIZONTAL}: buttons side by side, negative ones on the left;
     * {@link #ACTION_ORIENTATION_VERTICAL}: buttons stacked in the order added.
     */
    public T setActionOrientation(int orientation) {
        mActionOrientation = orientation;
        return (T) this;
    }

    /**
     * Shows the layout under the title instead of a message.
     */
    public T setContentView(@LayoutRes int layoutResId) {
        // Inflated without a parent, so the layout params of the XML root are dropped. SYDialog
        // gives the view full width. A message set as well is still shown below it.
        mContentView = LayoutInflater.from(mContext).inflate(layoutResId, null);
        return (T) this;
    }

    /**
     * The view set with {@link #setContentView(int)}, or null.
     */
    public View getContentView() {
        return mContentView;
    }

    public T addAction(CharSequence text, SYDialogAction.SYDialogActionListener listener) {
        // Text-only buttons are positive and have no icon.
        return addAction(0, text, SYDialogAction.ACTION_PROP_POSITIVE, listener);
    }

    public T addAction(@StringRes int textRes, SYDialogAction.SYDialogActionListener listener) {
        return addAction(0, mContext.getText(textRes), SYDialogAction.ACTION_PROP_POSITIVE, listener);
    }

    public T addAction(int iconRes, @StringRes int textRes, int prop, SYDialogAction.SYDialogActionListener listener) {
        return addAction(iconRes, mContext.getText(textRes), prop, listener);
    }

    /**
     * Adds a button.
     *
     * @param iconRes drawable shown left of the text, 0 for none
     * @param prop    one of the {@code SYDialogAction.ACTION_PROP_*} values
     */
    public T addAction(int iconRes, CharSequence text, int prop, SYDialogAction.SYDialogActionListener listener) {
        mActions.add(new SYDialogAction(iconRes, text, prop, listener));
        return (T) this;
    }

    /**
     * Each call makes a new dialog. The same content view moves to the newest dialog, because
     * SYDialog takes it out of its old parent.
     */
    public SYDialog create() {
        return new SYDialog(mContext, this);
    }

    /**
     * The dialog is returned so the caller can dismiss it later.
     */
    public SYDialog show() {
        SYDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
