/*
 * Turns on in-app purchase logging and chooses how to start it. enable sets a shared flag and then
 * calls logBillingEvent. That method checks the billing client version declared in the app's
 * manifest metadata and a feature flag, then starts either BillingEventLogger or the purchase
 * activity tracker. Throwables from each method go to the crash shield instead of the caller.
 */
package app.util

import android.content.pm.PackageManager
import java.util.concurrent.atomic.AtomicBoolean
import com.facebook.FacebookSdk as AppContextHolder
import com.facebook.appevents.internal.InAppPurchaseActivityLifecycleTracker as BillingInitializer
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashShield
import features.FeatureManager

object BillingLogger {
    /**
     * Starts false, so logBillingEvent does nothing until enable has run.
     */
    private val loggingEnabled = AtomicBoolean(false)

    @JvmStatic
    fun enable() {
        if (CrashShield.isObjectCrashing(BillingLogger::class.java)) return
        try {
            loggingEnabled.set(true)
            // The flag must be set first, or this call would see false and start nothing.
            logBillingEvent()
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, BillingLogger::class.java)
        }
    }

    @JvmStatic
    fun logBillingEvent() {
        if (CrashShield.isObjectCrashing(BillingLogger::class.java)) return
        try {
            if (loggingEnabled.get()) {
                // The BillingEventLogger route is taken only when both checks pass; otherwise the
                // older tracker is updated.
                if (isBillingLibraryVersion2Plus() &&
                    FeatureManager.isEnabled(FeatureManager.Feature.IapLoggingLib2)
                ) {
                    BillingEventLogger.initialize(AppContextHolder.getApplicationContext())
                } else {
                    BillingInitializer.update()
                }
            }
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, BillingLogger::class.java)
        }
    }

    private fun isBillingLibraryVersion2Plus(): Boolean {
        if (CrashShield.isObjectCrashing(this)) return false
        try {
            val context = AppContextHolder.getApplicationContext()
            val packageManager = context.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            val version = metaData.getString("com.google.android.play.billingclient.version") ?: return false
            // Only the major part is compared: "2.1.0" splits into "2", "1", "0" and gives true,
            // while "1.9" gives false. A missing metadata bundle or a non-numeric major part
            // throws, and the Exception branch ends in false.
            return version.split(".", limit = 3)[0].toInt() >= 2
        } catch (e: Exception) {
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, this)
        }
        return false
    }
}
