package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Proxy;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;

/** Job H2, the home's trip strip: its presenter is on the event bus (to hide the strip on logout)
 * from attach, once however often it is attached, until its screen is destroyed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtendPresenterTest {

    @Test
    public void registeredOnceFromAttachUntilDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        ExtendContract.View2 view = (ExtendContract.View2) Proxy.newProxyInstance(
                ExtendContract.View2.class.getClassLoader(), new Class<?>[] {ExtendContract.View2.class},
                (proxy, method, args) -> "getContext".equals(method.getName()) ? app : null);
        LifecycleObserverCompat screen = new LifecycleObserverCompat();
        ExtendPresenter presenter = new ExtendPresenter(view);

        presenter.attach(screen);
        presenter.attach(screen);
        assertTrue(EventBus.getDefault().isRegistered(presenter));

        screen.onCreate();
        screen.onDestroy();
        assertFalse("still on the bus after its screen was destroyed", EventBus.getDefault().isRegistered(presenter));
    }
}
