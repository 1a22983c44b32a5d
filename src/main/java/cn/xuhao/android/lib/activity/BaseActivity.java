package cn.xuhao.android.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import cn.xuhao.android.lib.observer.lifecycle.IComponentLifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObservable;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.presenter.BaseView;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base screen. onCreate runs, in this order: initBaseSelf, beforeContentViewLoaded,
 * setContentView with getBasicContentLayoutResId, onContentViewLoaded, parseBundle (the launch
 * extras; the content view exists already), onInstanceStateRestore (only when recreated),
 * findViews, initObjects, initData, setListener, and then onCreate of the lifecycle observers
 * added so far (presenters made in initObjects, views such as the map that add themselves while
 * being inflated). The other lifecycle calls are forwarded to the observers after the activity's
 * own. An observer added later (the map of a tab made after the screen came up) catches up at
 * once: onCreate, and onResume while the screen is resumed.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView, LifecycleObservable, LifecycleObserver {

    protected LifecycleObserverCompat mLifecycleObserverCompat = new LifecycleObserverCompat();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Set only after the observers' onCreate has run, so an observer added during onCreate's steps
     * is not created twice.
     */
    private boolean mCreated;
    /**
     * True between onResume and onPause, so an observer added meanwhile also gets onResume.
     */
    private boolean mResumed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseSelf();
        beforeContentViewLoaded();
        setContentView(getBasicContentLayoutResId());
        onContentViewLoaded();
        // getExtras is null when the intent carries no extras.
        parseBundle(getIntent() != null ? getIntent().getExtras() : null);
        if (savedInstanceState != null) {
            onInstanceStateRestore(savedInstanceState);
        }
        findViews();
        initObjects();
        initData();
        setListener();
        mLifecycleObserverCompat.onCreate();
        mCreated = true;
    }

    /**
     * A new launch of this (single top/task) screen hands its extras to parseBundle again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent returns the new intent from here on, not the one that first launched the
        // screen.
        setIntent(intent);
        parseBundle(intent != null ? intent.getExtras() : null);
    }

    /**
     * First call of onCreate (window flags, soft input mode).
     */
    protected void initBaseSelf() {
    }

    protected void onInstanceStateRestore(@Nullable Bundle savedInstanceState) {
    }

    protected void beforeContentViewLoaded() {
    }

    protected void onContentViewLoaded() {
    }

    @LayoutRes
    protected abstract int getBasicContentLayoutResId();

    /**
     * Gets the launch extras (may be null).
     */
    protected abstract void parseBundle(@Nullable Bundle bundle);

    protected abstract void findViews();

    protected abstract void initObjects();

    protected abstract void initData();

    protected abstract void setListener();

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {
        mLifecycleObserverCompat.addLifecycleObserver(observer);
        // Before onCreate has finished, the observer is only registered and gets its onCreate with
        // the others. onStart is never replayed to a late observer.
        if (mCreated && observer != null) {
            observer.onCreate();
            // Only component observers have onResume; any other kind just gets onCreate.
            if (mResumed && observer instanceof IComponentLifecycleObserver) {
                ((IComponentLifecycleObserver) observer).onResume();
            }
        }
    }

    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        return mLifecycleObserverCompat.removeLifecycleObserver(observer);
    }

    /**
     * Keeps the subscription until the activity is destroyed, when it is unsubscribed.
     */
    public void addSubscribe(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * Asks for the permissions; the callback (may be null) gets the outcome, see
     * {@link PermissionRequest}.
     */
    public void requestPermission(PermissionCallback callback, String... permissions) {
        new PermissionRequest(this, callback, permissions).start();
    }

    /**
     * Whether every one of the permissions is granted.
     */
    public boolean checkPermissionsIsGranted(String... permissions) {
        return PermissionRequest.isGranted(this, permissions);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleObserverCompat.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        mLifecycleObserverCompat.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        mLifecycleObserverCompat.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycleObserverCompat.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unsubscribe ends the composite for good: a subscription added later is unsubscribed at
        // once.
        mSubscriptions.unsubscribe();
        mLifecycleObserverCompat.onDestroy();
    }

    /**
     * Back goes to onBackPressedCall first; the default back (finish) runs only when it returns
     * false.
     */
    @Override
    public void onBackPressed() {
        if (!onBackPressedCall()) {
            super.onBackPressed();
        }
    }

    /**
     * @return true when the back press was consumed
     */
    protected boolean onBackPressedCall() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request the activity started (the fragments start theirs through its context) goes to
        // the fragments showing (a fragment's own request, index in the high bits, was routed
        // above), and to the activity's presenters.
        if ((requestCode & 0xffff0000) == 0) {
            // Example: 0x00010005 has high bits set and skips this step; 5 goes on to the
            // fragments.
            dispatchToFragments(getSupportFragmentManager(), requestCode, resultCode, data);
        }
        mLifecycleObserverCompat.onActivityResult(requestCode, resultCode, data);
        // The four-argument hook runs last and always starts with handled false.
        onActivityResult(requestCode, resultCode, data, false);
    }

    private static void dispatchToFragments(FragmentManager fm, int requestCode, int resultCode, Intent data) {
        for (Fragment f : fm.getFragments()) {
            // getFragments may hold null entries; hidden or detached fragments are skipped, and
            // each visible one passes the result on to its children.
            if (f != null && f.isAdded() && !f.isHidden()) {
                f.onActivityResult(requestCode, resultCode, data);
                dispatchToFragments(f.getChildFragmentManager(), requestCode, resultCode, data);
            }
        }
    }

    /**
     * Gets every activity result after the fragments have had it.
     *
     * @param handled whether an earlier handler took it
     * @return whether the result was handled
     */
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        return handled;
    }
}
