package cn.xuhao.android.lib.observer.lifecycle;

/**
 * An observer that also gets the visible states of an activity or fragment host.
 */
public interface IComponentLifecycleObserver extends ILifecycleObserver {
    /**
     * LifecycleObserverCompat sends these only to observers of this type.
     */
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onHiddenChanged(boolean hidden);
}
