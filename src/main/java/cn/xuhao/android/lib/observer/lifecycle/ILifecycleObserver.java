package cn.xuhao.android.lib.observer.lifecycle;

/**
 * Gets the creation and destruction of the host it was added to.
 */
public interface ILifecycleObserver {
    /**
     * Every observer gets these two, whatever else it implements.
     */
    void onCreate();

    void onDestroy();
}
