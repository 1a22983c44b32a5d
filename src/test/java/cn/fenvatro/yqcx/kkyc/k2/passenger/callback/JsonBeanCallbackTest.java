package cn.fenvatro.yqcx.kkyc.k2.passenger.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppServer;
import stub.server.CityRoutes;

/**
 * PaxOk's request building and callback order, through the app's JsonBeanCallback (its
 * ContextCallback signs the request and adds the user's token in onBefore): sent as the splash
 * screen asks for the city list, from a logged-in app, the server gets a form POST with the
 * parameters, token, uid and sign and the app's common headers; the callback gets onBefore, then
 * convertSuccess off the main thread, then onSuccess and onAfter on it. An unreachable host gives
 * onError and onAfter instead.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonBeanCallbackTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        assertNotNull(d.bootToHome());
        assertTrue(d.logIn(AppDriver.PHONE));
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** Records each call with the thread it ran on ("main" or "worker"). */
    static class Recorder extends JsonBeanCallback<CityBean> {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        CityBean bean;
        Exception error;

        Recorder(Activity screen) {
            super(screen);
        }

        private void note(String call) {
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
        }

        @Override
        public void onBefore(BaseRequest request) {
            note("onBefore");
            super.onBefore(request);
        }

        @Override
        public CityBean convertSuccess(Response response) throws Exception {
            note("convertSuccess");
            return super.convertSuccess(response);
        }

        @Override
        public void onSuccess(CityBean cityBean, Call call, Response response) {
            note("onSuccess");
            bean = cityBean;
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            note("onError");
            super.onError(call, response, e);
            error = e;
        }

        @Override
        public void onAfter(CityBean cityBean, Exception e) {
            note("onAfter");
        }
    }

    @Test
    public void requestCarriesParamsTokenSignAndHeadersAndCallbacksRunInOrder() throws Exception {
        Activity screen = d.current();
        int before = d.server.calls(CityRoutes.ALL_CITIES).size();
        Recorder ok = new Recorder(screen);
        PaxOk.<CityBean>post(ApiUrls.allCitysUrl()).params("cityVersion", 0).execute(ok);
        assertTrue(d.waitUntil(() -> ok.calls.size() == 4, 10000));
        assertEquals("[onBefore@main, convertSuccess@worker, onSuccess@main, onAfter@main]", ok.calls.toString());
        assertEquals(0, ok.bean.returnCode);
        assertFalse(ok.bean.list.isEmpty());

        AppServer.Call got = d.server.calls(CityRoutes.ALL_CITIES).get(before);
        assertEquals("POST", got.method);
        assertEquals("0", got.param("cityVersion"));
        assertEquals(LoginManager.getToken(), got.param("token"));
        assertFalse(got.param("uid").isEmpty());
        assertEquals(LoginManager.getCustomerId(), got.param("uid"));
        assertFalse(got.param("sign").isEmpty());
        assertEquals("ANDROID", got.headers.get("car-pf"));
        assertEquals("android_passenger", got.headers.get("appcode"));
        assertEquals("GD", got.headers.get("coordinate"));

        Recorder failed = new Recorder(screen);
        PaxOk.<CityBean>post("http://127.0.0.1:1" + CityRoutes.ALL_CITIES).params("cityVersion", 0).execute(failed);
        assertTrue(d.waitUntil(() -> failed.calls.size() == 3, 10000));
        assertEquals("[onBefore@main, onError@main, onAfter@main]", failed.calls.toString());
        assertNotNull(failed.error);
        assertNull(failed.bean);
    }
}
