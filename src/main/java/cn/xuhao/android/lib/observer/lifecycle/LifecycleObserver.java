package cn.xuhao.android.lib.observer.lifecycle;

/**
 * A host that forwards its lifecycle to observers: the base activities and fragments and
 * {@link LifecycleObserverCompat} are such hosts.
 */
public interface LifecycleObserver extends SendView {
}
