/*
 * Tests when BillingLogger starts in-app purchase event logging, and what the ReflectionUtils
 * helpers return on success and on failure. Logging starts only after enable() has run, the
 * IapLoggingLib2 feature gate is on and the billing client version in the app's meta-data passes
 * the check. BillingEventLogger.startedWith() then reports the Application it started with. The
 * teardown turns the gate off and resets the Facebook SDK's static setup fields through
 * reflection, since those statics would otherwise carry over into later tests.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.internal.InAppPurchaseActivityLifecycleTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import features.FeatureManager;

@RunWith(RobolectricTestRunner.class)
public class BillingLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void gateOffAndSdkDown() {
        FeatureManager.setEnabled(FeatureManager.Feature.IapLoggingLib2, false);
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkInitialized", false);
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkFullyInitialized", false);
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationId", null);
    }

    /**
     * Writes the version straight into the package info Robolectric keeps for this app, so later
     * reads of the app's meta-data see it.
     */
    private void billingClientVersion(String version) {
        Bundle metaData = new Bundle();
        metaData.putString("com.google.android.play.billingclient.version", version);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Test
    public void purchaseLoggingStartsByTheBillingVersionAndTheGate() {
        FacebookSdk.setApplicationId("1");
        FacebookSdk.sdkInitialize(app);
        BillingLogger.logBillingEvent();
        // Before enable(), logging an event leaves the tracker's hasBillingService field
        // untouched, still null.
        assertNull(ReflectionHelpers.getStaticField(InAppPurchaseActivityLifecycleTracker.class, "hasBillingService"));

        BillingLogger.enable();
        // enable() sets the tracker field to FALSE, yet a recent version alone still starts
        // nothing while the feature gate is off.
        assertEquals(Boolean.FALSE, ReflectionHelpers.getStaticField(InAppPurchaseActivityLifecycleTracker.class, "hasBillingService"));
        billingClientVersion("5.2.1");
        BillingLogger.logBillingEvent();
        assertNull(BillingEventLogger.startedWith());

        FeatureManager.setEnabled(FeatureManager.Feature.IapLoggingLib2, true);
        // With the gate on, "1.2" is still rejected and "5.2.1" starts the logger, so the version
        // check alone separates these two calls.
        billingClientVersion("1.2");
        BillingLogger.logBillingEvent();
        assertNull(BillingEventLogger.startedWith());
        billingClientVersion("5.2.1");
        BillingLogger.logBillingEvent();
        assertSame(app, BillingEventLogger.startedWith());
    }

    @Test
    public void reflectionFindsAndCallsOrGivesNull() throws Exception {
        Class<?> strings = ReflectionUtils.findClass("java.lang.String");
        Method concat = ReflectionUtils.getMethodSafe(strings, "concat", String.class);
        // For an instance method the first value after the Method is the receiver, so this calls
        // "a".concat("b").
        assertEquals("ab", ReflectionUtils.invokeMethodSafe(strings, concat, "a", "b"));
        assertSame(BillingLogger.class, ReflectionUtils.loadClassWithContext(app, "app.util.BillingLogger"));
        assertEquals("isBillingLibraryVersion2Plus",
                ReflectionUtils.getDeclaredMethodSafe(BillingLogger.class, "isBillingLibraryVersion2Plus").getName());
        assertNull(ReflectionUtils.findClass("com.android.billingclient.api.BillingClient"));
        assertNull(ReflectionUtils.getMethodSafe(strings, "noSuchMethod"));
        Method fails = ReflectionUtils.getMethodSafe(Integer.class, "parseInt", String.class);
        // parseInt("x") throws inside the call, with null as the receiver of the static method;
        // invokeMethodSafe returns null instead of passing the exception on.
        assertNull(ReflectionUtils.invokeMethodSafe(Integer.class, fails, null, "x"));
    }
}
