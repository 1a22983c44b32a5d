package cn.xuhao.android.lib.observer.lifecycle;

/**
 * A host whose lifecycle can be observed.
 *
 * @param <T> the kind of observer the host accepts
 */
public interface ILifecycleObservable<T> {
    /**
     * LifecycleObserverCompat ignores a null observer or one already added.
     */
    void addLifecycleObserver(T observer);
}
