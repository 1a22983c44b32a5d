package cn.xuhao.android.lib.observer.lifecycle;

/**
 * A host that sends its lifecycle to the observers added to it (location managers add themselves
 * here, so that their onDestroy follows the host's).
 */
public interface SendView extends ILifecycleObservable<ILifecycleObserver> {
}
