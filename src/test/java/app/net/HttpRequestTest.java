/*
 * Checks that HttpRequest sends a GET with its query parameters and headers to a local HTTPS
 * backend, and that it reports the status code and body it gets back. The setup swaps the
 * process-wide default HTTPS socket factory for one built from the test TLS context, so the
 * backend's certificate is accepted. The teardown puts the saved factory back and stops the
 * server.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import backend.Backend;
import backend.Tls;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private Backend backend;
    private SSLSocketFactory systemTrust;

    @Before
    public void start() throws Exception {
        backend = Backend.startHttps();
        // Saved before the swap because the default factory is static; stop() restores it so the
        // test trust does not leak into later tests.
        systemTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(Tls.context().getSocketFactory());
    }

    @After
    public void stop() {
        HttpsURLConnection.setDefaultSSLSocketFactory(systemTrust);
        backend.stop();
    }

    @Test
    public void getSendsItsQueryAndHeadersAndGivesStatusAndBody() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("os", "AOS");
        // The space in this value checks that the query survives encoding and comes back at the
        // backend as the same text.
        params.put("user_type", "a user");
        HttpResponse response = new HttpRequest(backend.url() + "/cdn/version", params).addHeader("token", "abc").execute();
        assertEquals(200, response.getStatusCode());
        assertTrue(response.getBody(), response.getBody().contains("\"service_code\":\"219\""));
        Backend.Request request = backend.requests.get(0);
        assertEquals("GET", request.method);
        assertEquals("a user", request.query.get("user_type"));
        assertEquals("abc", request.headers.get("token"));
    }
}
