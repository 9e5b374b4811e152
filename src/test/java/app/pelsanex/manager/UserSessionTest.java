/*
 * Covers how the user token is stored, how services built by ApiClient send it, how a response cut
 * short fails, and how ErrorHandler maps result codes to messages. The token is kept in the
 * PREFERENCE_CODE shared preferences file and survives App.restart(). The teardown clears both the
 * token and the server property, so every test begins with no token and no backend address.
 */
package app.pelsanex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import app.util2.ApiClient;
import backend.Backend;
import testing.App;
import com.dorvenor.hairfitapp.network.NetworkConfig;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() throws Exception {
        App.restart();
    }

    @After
    public void clearToken() {
        UserSession.getInstance().setUserToken(context, null);
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    @Test
    public void tokenOutlivesARestart() throws Exception {
        UserSession.getInstance().setUserToken(context, "abc");
        // Blocks until pending asynchronous preference writes reach disk, so the XML file read
        // next already holds the value.
        QueuedWork.waitToFinish();
        File prefs = new File(context.getDataDir(), "shared_prefs/PREFERENCE_CODE.xml");
        assertTrue(new String(Files.readAllBytes(prefs.toPath())).contains(">abc<"));
        App.restart();
        assertEquals("abc", UserSession.getInstance().getUserToken(context));
    }

    @Test
    public void apiClientSendsTheTokenHeaderOnlyWhenThereIsOne() throws Exception {
        Backend backend = Backend.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
        try {
            NetworkConfig service = new ApiClient<NetworkConfig>().createService(NetworkConfig.class);
            // The first call goes out with no token set. The backend answers this path with a
            // NOT_FOUND result, and the recorded request must lack the token header entirely
            // rather than carry an empty one.
            assertEquals("NOT_FOUND", service.getConfigDataList().blockingFirst().getResult());
            assertFalse(backend.requests.get(0).headers.containsKey("token"));

            UserSession.getInstance().setUserToken(context, "tok-1");
            // Setting the token on the session is enough; the same service object sends it on its
            // next call, so the header is read per request and not fixed when the service is
            // created.
            service.getConfigDataList().blockingFirst();
            Backend.Request request = backend.requests.get(1);
            assertEquals("/api/util/config/list", request.path);
            assertEquals("tok-1", request.headers.get("token"));
            assertEquals("application/json", request.headers.get("content-type"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aResponseCutShortFailsTheCallAndIsNotSentAgain() throws Exception {
        AtomicInteger received = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // server property is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.incrementAndGet();
            // The server promises 100 bytes but writes only the 9 bytes of {"result" and then
            // closes, so the client hits the end of the stream partway through the body.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"result\"".getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            NetworkConfig service = new ApiClient<NetworkConfig>().createService(NetworkConfig.class);
            assertThrows(RuntimeException.class, () -> service.getConfigDataList().blockingFirst());
            // Exactly one hit shows the failed call was not sent a second time.
            assertEquals(1, received.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void errorHandlerTurnsEachResultCodeIntoItsMessage() {
        ErrorHandler errors = ErrorHandler.getInstance();
        String[][] codes = {
                {"FAIL", "fail_error_message"}, {"DUPLICATE", "fail_duplicate_message"},
                {"DUPLICATE_NICKNAME", "fail_duplicate_nickname_message"}, {"INVALID_USER", "fail_invalid_user_message"},
                {"INVALID_PARAM", "fail_invalid_param_message"}, {"INVALID_TOKEN", "fail_invalid_token_message"},
                {"INVALID_PHONE", "fail_invalid_phone_message"}, {"INVALID_NICKNAME", "fail_invalid_nickname_message"},
                {"MISSMATCH", "fail_invalid_password_message"}, {"NOT_FOUND", "fail_not_found_message"},
                {"DORMANT_USER", "dormant_message"}};
        for (String[] code : codes) {
            // Each expected string is looked up by its resource name at run time, so the
            // comparison uses the app's real text for the current locale instead of copies in the
            // test.
            int id = context.getResources().getIdentifier(code[1], "string", context.getPackageName());
            assertEquals(code[0], context.getString(id), errors.getErrorMessage(context, code[0]));
        }
        assertNull(errors.getErrorMessage(context, "SUCCESS"));
        // "SUCCESS" has no message, and the lower-case "fail" also gives null while "FAIL" has
        // one, so codes are matched exactly and by case.
        assertNull(errors.getErrorMessage(context, "fail"));
    }
}
