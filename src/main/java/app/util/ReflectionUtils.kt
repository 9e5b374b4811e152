/*
 * Wraps Java reflection lookups and calls so that each method returns null instead of throwing.
 * Expected failures become null quietly: a missing class or method, an inaccessible target, or an
 * exception thrown by the invoked method. Any other throwable goes to the crash shield. Once the
 * shield reports this object as crashing, every method returns null without trying. The results
 * chain: a Class from either loader method feeds the method lookups, whose Method feeds
 * invokeMethodSafe.
 */
package app.util

import android.content.Context
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashShield

object ReflectionUtils {

    @JvmStatic
    fun findClass(className: String): Class<*>? {
        if (CrashShield.isObjectCrashing(ReflectionUtils::class.java)) return null
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun loadClassWithContext(context: Context, className: String): Class<*>? {
        if (CrashShield.isObjectCrashing(ReflectionUtils::class.java)) return null
        return try {
            context.classLoader.loadClass(className)
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun getDeclaredMethodSafe(
        clazz: Class<*>,
        methodName: String,
        vararg args: Class<*>?
    ): Method? {
        if (CrashShield.isObjectCrashing(ReflectionUtils::class.java)) return null
        return try {
            // Finds a method declared on this exact class at any visibility, but not inherited
            // ones. The vararg types must match the parameter list exactly.
            clazz.getDeclaredMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            null
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun getMethodSafe(clazz: Class<*>, methodName: String, vararg args: Class<*>?): Method? {
        if (CrashShield.isObjectCrashing(ReflectionUtils::class.java)) return null
        return try {
            // Unlike getDeclaredMethodSafe, this finds only public methods, including inherited
            // ones.
            clazz.getMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            null
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun invokeMethodSafe(
        clazz: Class<*>,
        method: Method,
        obj: Any?,
        vararg args: Any?
    ): Any? {
        if (CrashShield.isObjectCrashing(ReflectionUtils::class.java)) return null
        return try {
            // A non-null receiver is first cast to clazz, so a receiver of the wrong type raises
            // ClassCastException and goes to the crash shield. A null receiver is passed as is,
            // which suits static methods. A null result cannot be told apart from a failure.
            method.invoke(obj?.let { clazz.cast(it) }, *args)
        } catch (e: IllegalAccessException) {
            null
        } catch (e: InvocationTargetException) {
            null
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }
}
