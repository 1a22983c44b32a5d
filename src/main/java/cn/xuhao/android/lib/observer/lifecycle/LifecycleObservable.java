package cn.xuhao.android.lib.observer.lifecycle;

/**
 * A screen (the base activities and fragments) that forwards its lifecycle to
 * {@link ILifecycleObserver}s; observers that are {@link IComponentLifecycleObserver}s also get
 * start, resume, pause, stop and hidden changes.
 */
public interface LifecycleObservable extends ILifecycleObservable<ILifecycleObserver> {
}
