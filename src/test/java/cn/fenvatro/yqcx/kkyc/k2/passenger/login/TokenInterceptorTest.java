package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import static org.junit.Assert.assertEquals;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

/**
 * Job A4, the app's TokenInterceptor alone (no app): a text or JSON answer that is no JSON
 * object, or whose returnCode is not a number, reaches the caller unchanged. The answer comes
 * from an interceptor after it, so nothing goes over the network.
 */
public class TokenInterceptorTest {

    private static String through(String type, String body) throws Exception {
        Interceptor answer = chain -> new Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(MediaType.parse(type), body))
                .build();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(answer)
                .build();
        try (Response response = client.newCall(new Request.Builder().url("http://127.0.0.1/ping").build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void bodiesThatAreNoTokenAnswerPassThrough() throws Exception {
        assertEquals("{\"returnCode\":0,\"msg\":\"成功\"}", through("application/json", "{\"returnCode\":0,\"msg\":\"成功\"}"));
        assertEquals("OK", through("text/plain", "OK"));
        assertEquals("[{\"id\":1}]", through("application/json;charset=UTF-8", "[{\"id\":1}]"));
        assertEquals("{\"returnCode\":\"ok\"}", through("application/json", "{\"returnCode\":\"ok\"}"));
        assertEquals("{\"returnCode\":null}", through("application/json", "{\"returnCode\":null}"));
    }
}
