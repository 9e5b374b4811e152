/*
 * Exercises ConfigManager.loadCdnData against a local backend whose address reaches ApiClient
 * through a system property. Each test restarts the app so the singleton starts from its built-in
 * tabs, and load() waits for the callback's verdict. A successful answer replaces the six built-in
 * tab types with the server's seven and turns features on. A 500, or a 200 without data, leaves
 * the built-in tabs in place or puts them back.
 */
package app.pelsanex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.util2.ApiClient;
import backend.Backend;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
        // The restart comes after the property is set, so what the restarted app builds already
        // sees this backend's address.
        App.restart();
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    /**
     * Returns the callback's Boolean, or null if none came within 500 polls of 10 ms (about five
     * seconds). Each poll idles the main looper so callbacks posted there get to run. A null
     * result makes the caller's assertTrue or assertFalse fail on unboxing.
     */
    private Boolean load() throws InterruptedException {
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        ConfigManager.getInstance().loadCdnData(context, loaded::set);
        for (int i = 0; i < 500 && loaded.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded.get();
    }

    @Test
    public void loadCdnDataAnswersFromTheServer() throws Exception {
        assertTrue(load());
        ConfigManager config = ConfigManager.getInstance();
        assertEquals("/cdn/version", backend.requests.get(0).path);
        assertEquals(7, config.getTabTitles().size());
        assertEquals("perm", config.getTabTypes().get(6));
        assertTrue(config.isTelririxEnabled());
        // The server data singles out 205 and not its neighbour 206, so the check is per value and
        // not a range starting at 205.
        assertTrue(config.isHappyNewYearHair(205));
        assertFalse(config.isHappyNewYearHair(206));
    }

    @Test
    public void anErrorKeepsTheBuiltInTabs() throws Exception {
        backend.failWith(500);
        assertFalse(load());
        assertEquals(Arrays.asList("lon", "med", "bob", "sho", "man_sho", "man_med"), ConfigManager.getInstance().getTabTypes());
        assertEquals(6, ConfigManager.getInstance().getTabTitles().size());
        assertFalse(ConfigManager.getInstance().isHappyNewYearHair(205));
    }

    @Test
    public void anAnswerWithoutDataGoesBackToTheBuiltInTabs() throws Exception {
        assertTrue(load());
        // This second load gets a 200 without the data, so the test checks that tabs loaded
        // earlier from the server are dropped rather than kept.
        backend.failWith(200);
        assertFalse(load());
        assertEquals("lon", ConfigManager.getInstance().getTabTypes().get(0));
        assertFalse(ConfigManager.getInstance().isHappyNewYearHair(205));
    }
}
