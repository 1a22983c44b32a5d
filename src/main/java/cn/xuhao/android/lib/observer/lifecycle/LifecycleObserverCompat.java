package cn.xuhao.android.lib.observer.lifecycle;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.xuhao.android.lib.presenter.AbsPresenter;

/**
 * Keeps a list of lifecycle observers and dispatches to them the lifecycle calls its owner makes.
 * Every observer gets onCreate and onDestroy; start, resume, pause, stop and hidden changes reach
 * only the {@link IComponentLifecycleObserver}s, and activity results only the presenters. An
 * observer is added once; observers added while a call is being dispatched get the next call, not
 * the current one.
 */
public class LifecycleObserverCompat implements LifecycleObserver, LifecycleObservable, IComponentLifecycleObserver {
    /**
     * Insertion order is dispatch order, for every call including onDestroy.
     */
    private final List<ILifecycleObserver> mObservers = new ArrayList<>();

    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {
        // contains uses equals, so an observer equal to one already added is ignored too; null is
        // skipped.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        // False when the observer was not added.
        return mObservers.remove(observer);
    }

    private List<ILifecycleObserver> snapshot() {
        // Dispatch iterates over this copy, so an observer may add or remove observers in its
        // callback without breaking the loop. A removed observer still gets the current call.
        return new ArrayList<>(mObservers);
    }

    @Override
    public void onCreate() {
        for (ILifecycleObserver observer : snapshot()) {
            observer.onCreate();
        }
    }

    @Override
    public void onStart() {
        for (ILifecycleObserver observer : snapshot()) {
            if (observer instanceof IComponentLifecycleObserver) {
                ((IComponentLifecycleObserver) observer).onStart();
            }
        }
    }

    @Override
    public void onResume() {
        for (ILifecycleObserver observer : snapshot()) {
            if (observer instanceof IComponentLifecycleObserver) {
                ((IComponentLifecycleObserver) observer).onResume();
            }
        }
    }

    @Override
    public void onPause() {
        for (ILifecycleObserver observer : snapshot()) {
            if (observer instanceof IComponentLifecycleObserver) {
                ((IComponentLifecycleObserver) observer).onPause();
            }
        }
    }

    @Override
    public void onStop() {
        for (ILifecycleObserver observer : snapshot()) {
            if (observer instanceof IComponentLifecycleObserver) {
                ((IComponentLifecycleObserver) observer).onStop();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        for (ILifecycleObserver observer : snapshot()) {
            if (observer instanceof IComponentLifecycleObserver) {
                ((IComponentLifecycleObserver) observer).onHiddenChanged(hidden);
            }
        }
    }

    /**
     * Hands an activity result of the owner to the presenters among the observers.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ILifecycleObserver observer : snapshot()) {
            // Only presenters get results; an AbsPresenter passes them on to its own observers.
            if (observer instanceof AbsPresenter) {
                ((AbsPresenter) observer).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Observers stay in the list after onDestroy, so a later onCreate reaches them again.
        for (ILifecycleObserver observer : snapshot()) {
            observer.onDestroy();
        }
    }
}
