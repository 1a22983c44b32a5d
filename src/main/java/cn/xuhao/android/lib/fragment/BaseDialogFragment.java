package cn.xuhao.android.lib.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import cn.xuhao.android.lib.observer.action.ActionObserver;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObservable;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;
import cn.xuhao.android.lib.presenter.BaseView;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base dialog fragment, with the same steps as {@link BaseFragment}: the view is inflated from
 * getLayoutRes, then parseBundle (the arguments), findViews, initObjects, initData and setListener
 * run, then onCreate of the lifecycle observers. The window's gravity and its width as a share of
 * the screen width are applied when the dialog starts.
 */
public abstract class BaseDialogFragment extends DialogFragment implements BaseView, LifecycleObservable, LifecycleObserver {

    protected View mRootView;
    protected LifecycleObserverCompat mLifecycleObserverCompat = new LifecycleObserverCompat();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private final List<ActionObserver> mActionObservers = new ArrayList<>();
    private int mGravity = Gravity.CENTER;
    /**
     * Any value of 0 or less, -1 by default, keeps the window's own width.
     */
    private float mWidthPercent = -1;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Set by show() before the fragment transaction runs; cleared on dismiss and on destroy.
     */
    private boolean mShowCalled;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot false: the fragment manager adds the view to the container itself.
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseBundle(getArguments());
        findViews();
        initObjects();
        initData();
        setListener();
        // Runs each time the view is created again, paired with the observers' onDestroy in
        // onDestroyView.
        mLifecycleObserverCompat.onCreate();
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * Gets the fragment's arguments (may be null).
     */
    protected abstract void parseBundle(Bundle bundle);

    protected abstract void findViews();

    protected abstract void initObjects();

    protected abstract void initData();

    protected abstract void setListener();

    public <T extends View> T findViewById(@IdRes int id) {
        // Null before onCreateView; the cast is unchecked, so asking for the wrong view type fails
        // where the result is used.
        return mRootView != null ? (T) mRootView.findViewById(id) : null;
    }

    /**
     * Where the dialog window sits, a {@link Gravity} value; center by default.
     */
    public void setDialogGravity(int gravity) {
        mGravity = gravity;
        // Takes effect now if the dialog already has a window, otherwise in onStart.
        applyWindowAttributes();
    }

    /**
     * The dialog's width as a share (0 to 1) of the screen width.
     */
    public void setDialogSizePercent(float widthPercent) {
        mWidthPercent = widthPercent;
        applyWindowAttributes();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog has its window by now, so gravity and width set before showing are applied
        // here.
        applyWindowAttributes();
        mLifecycleObserverCompat.onStart();
    }

    private void applyWindowAttributes() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = mGravity;
        if (mWidthPercent > 0) {
            // Example: a 1080 pixel wide screen and 0.8 give 864. A share above 1 is not capped.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * mWidthPercent);
        }
        window.setAttributes(params);
    }

    /**
     * Showing from show() on (the dialog itself comes once the fragment transaction runs) until
     * the dialog is dismissed or the fragment destroyed, so a caller that checks before showing
     * does not add the fragment twice.
     */
    public boolean isShowing() {
        // && binds tighter than ||: show() called, or a dialog that is showing.
        return mShowCalled || getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        mShowCalled = true;
        super.show(manager, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mShowCalled = false;
    }

    /**
     * Gets the dismissal of the dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared before the listener runs, so the listener may show the dialog again.
        mShowCalled = false;
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void addActionObserver(ActionObserver actionObserver) {
        // Null and an observer already added are ignored.
        if (actionObserver != null && !mActionObservers.contains(actionObserver)) {
            mActionObservers.add(actionObserver);
        }
    }

    public boolean removeActionObserver(ActionObserver actionObserver) {
        return mActionObservers.remove(actionObserver);
    }

    /**
     * Keeps the subscription until the view is destroyed, when it is unsubscribed.
     */
    public void addSubscribe(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * Tag under which the fragment is added: its class name.
     */
    public String getTitle() {
        return getClass().getName();
    }

    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {
        mLifecycleObserverCompat.addLifecycleObserver(observer);
    }

    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        return mLifecycleObserverCompat.removeLifecycleObserver(observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleObserverCompat.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecycleObserverCompat.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifecycleObserverCompat.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not unsubscribe, so the composite still works for a view made again for the same
        // fragment.
        mSubscriptions.clear();
        mLifecycleObserverCompat.onDestroy();
    }
}
