package com.lanrivan.spiderdesk

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric, with the one part of Android's start it leaves out: the manifest's content providers
 * are installed before Application.onCreate, so firebase-common's FirebaseInitProvider readies
 * FirebaseApp as it does on a phone; and each test starts with a new FirebaseApp, as a new start does.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // Each test is a new start of the app: Firebase (and the replacement's data, kept per FirebaseApp) starts over.
        sandbox.bootstrappedClass<Any>(Class.forName("com.google.firebase.FirebaseApp"))
            .getMethod("clearInstancesForTest").invoke(null)
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
