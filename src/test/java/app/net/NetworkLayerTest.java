package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.databinding.ObservableField;

import com.blankj.utilcode.util.SPUtils;
import com.brilano.net.model.BuryingResponse;
import com.brilano.net.model.Response;
import com.google.gson.JsonParseException;
import com.kk.filehelper.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import app.core.SslUtils;
import app.core.util.HashUtil;
import app.interceptor.BuryingInterceptor;
import app.interceptor.RetryInterceptor;
import app.interceptor.SignInterceptor;
import app.interceptor.TokenInterceptor;
import app.net.callback.BuryingResponseObserver;
import app.net.callback.ResponseObserver;
import app.state.LoadState;
import app.time.CryptoUtil;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;
import okio.Okio;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> failures = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        TestDevice.loopback();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private okhttp3.Response call(Interceptor interceptor, String path, String body) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        Request request = new Request.Builder().url(server.url(path))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
        return client.newCall(request).execute();
    }


    private static byte[] ungzip(RecordedRequest request) throws IOException {
        return Okio.buffer(new GzipSource(request.getBody())).readByteArray();
    }

    @Test
    public void responsesAndErrorsMapToTheirCodes() {
        ObservableField<LoadState> state = new ObservableField<>();
        ResponseObserver<String> observer = new ResponseObserver<String>(state, true) {
            @Override
            public void onSuccess(String data) {
                failures.add("ok:" + data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                failures.add(errorCode + ":" + errorMsg);
            }
        };
        Response<String> ok = new Response<>();
        ok.setCode(0);
        ok.setData("v");
        observer.onNext(ok);
        ok.setData(null);
        observer.onNext(ok);
        Response<String> refused = new Response<>();
        refused.setCode(7);
        refused.setMsg("refused");
        observer.onNext(refused);
        assertEquals(LoadState.ERROR, state.get());
        observer.onError(new ConnectException("down"));
        assertEquals(LoadState.NO_NETWORK, state.get());
        observer.onError(new HttpException(retrofit2.Response.error(500, okhttp3.ResponseBody.create(null, ""))));
        observer.onError(new JsonParseException("bad"));
        observer.onError(new SSLHandshakeException("ssl"));
        observer.onError(new IllegalStateException("other"));
        assertEquals(List.of("ok:v", "1000:data is null", "7:refused", "1002:down", "1001:HTTP 500 Response.error()",
                "1003:bad", "1004:ssl", "1000:other"), failures);

        BuryingResponseObserver<Object> burying = new BuryingResponseObserver<Object>(null, true) {
            @Override
            public void onSuccess(BuryingResponse data) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                failures.add("burying " + errorCode);
            }
        };
        BuryingResponse rejected = new BuryingResponse();
        rejected.setCode(3);
        rejected.setMsg("rejected");
        burying.onNext(rejected);
        burying.onError(new ConnectException("down"));
        assertTrue(failures.containsAll(List.of("burying 3", "burying 1002")));
        assertTrue(ShadowToast.showedToast("rejected"));
    }

    @Test
    public void signAndTokenAreTheHashOfBodyRandomAndSecret() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        call(new SignInterceptor(), "/sign", "{\"a\":1}");
        String sign = server.takeRequest().getHeader("sign");
        String random = sign.substring(32);
        assertEquals(8, random.length());
        assertEquals(HashUtil.hash("{\"a\":1}" + random + "<SIGN_SECRET>"), sign.substring(0, 32));

        call(new TokenInterceptor(), "/token", "{\"token\":\"KK_TOKEN\"}");
        String sent = server.takeRequest().getBody().readUtf8();
        String token = sent.substring(10, sent.length() - 2);
        String salt = token.substring(32);
        assertEquals(HashUtil.hash("{\"token\":\"KK_TOKEN\"}" + salt + "<TOKEN_SALT>"), token.substring(0, 32));
    }

    @Test
    public void buryingRequestsAreEncryptedZippedAndTheirRepliesDecrypted() throws Exception {
        MockWebServer analytics = new MockWebServer();
        analytics.start();
        SPUtils.getInstance().put("buryingAddress", analytics.url("/").toString());
        try {
            analytics.enqueue(new MockResponse().setBody(new Buffer().write(CryptoUtil.buryingProxy("stored".getBytes(StandardCharsets.UTF_8)))));
            okhttp3.Response batch = call(new BuryingInterceptor(), "/burying_newbatch", "[1]");
            assertEquals("stored", batch.body().string());
            RecordedRequest recorded = analytics.takeRequest();
            assertEquals("/", recorded.getPath());
            assertEquals("burying\nnewbatch\n[1]", new String(CryptoUtil.buryingDeCrypt(ungzip(recorded)), StandardCharsets.UTF_8));

            server.enqueue(new MockResponse().setBody(new Buffer().write(CryptoUtil.proxy("{\"code\":0}".getBytes(StandardCharsets.UTF_8)))));
            assertEquals("{\"code\":0}", call(new BuryingInterceptor(), "/api/x", "{\"q\":2}").body().string());
            assertEquals("{\"q\":2}", new String(CryptoUtil.normalDeCrypt(ungzip(server.takeRequest())), StandardCharsets.UTF_8));
        } finally {
            analytics.shutdown();
        }
    }

    @Test
    public void onlyAServerThatTheConfigTrustsIsReached() throws Exception {
        File keys = new File(System.getProperty("java.io.tmpdir"), "self-signed-" + System.nanoTime() + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-keyalg", "RSA", "-alias", "server", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        keys.delete();
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        MockWebServer selfSigned = new MockWebServer();
        selfSigned.useHttps(context.getSocketFactory(), false);
        selfSigned.enqueue(new MockResponse().setBody("pinned"));
        try {
            for (SslUtils.SslConfig untrusting : List.of(SslUtils.createDefaultConfig(),
                    SslUtils.createConfigWithCertificates(new ByteArrayInputStream("not a certificate".getBytes(StandardCharsets.UTF_8))))) {
                try {
                    get(untrusting, selfSigned);
                    fail("a self-signed server was trusted");
                } catch (SSLHandshakeException refused) {
                    // the platform's CAs don't vouch for it
                }
            }
            byte[] certificate = store.getCertificate("server").getEncoded();
            assertEquals("pinned", get(SslUtils.createConfigWithCertificates(new ByteArrayInputStream(certificate)), selfSigned));
        } finally {
            selfSigned.shutdown();
        }
    }

    private static String get(SslUtils.SslConfig config, MockWebServer at) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(config.socketFactory, config.trustManager).build();
        return client.newCall(new Request.Builder().url(at.url("/")).build()).execute().body().string();
    }

    @Test
    public void failedCallsAreRetriedUpToTheSetCount() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("done"));
        Interceptor retry = new RetryInterceptor.Builder().setMaxRetries(2).setRetryDelay(10).build();
        assertEquals("done", call(retry, "/r", "{}").body().string());
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        Interceptor once = new RetryInterceptor.Builder().setMaxRetries(1).setRetryDelay(10).build();
        assertEquals(503, call(once, "/r", "{}").code());
        assertEquals(5, server.getRequestCount());
    }
}
