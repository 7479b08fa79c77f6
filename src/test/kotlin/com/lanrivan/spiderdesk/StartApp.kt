package com.lanrivan.spiderdesk

import android.accounts.Account
import android.accounts.AccountManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): Robolectric plays the phone. The app starts through its manifest
 * (MyApplication, then MainActivity), the main looper runs until the first screen settles, the route
 * that shows is printed and the window is saved as target/start.png.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PHONE_SCREEN)
class StartApp {
    @Test
    fun startsSignedOutOnTheLoginRoute() {
        // An example Google account on the device, the one "Google로 로그인" signs in with (ShadowCredentialManager).
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(Account("example@test.example", "com.google"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val route = waitForRoute(activity) { it == "login" }
        println("route: $route")
        saveWindow(activity, File("target/start.png"))
        assertEquals("login", route)
    }
}

/**
 * The route NavHost shows in [activity]. NavHost's back handler, registered with the activity,
 * holds the NavController: it is found by walking the handler's fields.
 */
fun currentRoute(activity: ComponentActivity): String? {
    return navController(activity)?.currentDestination?.route
}

/** The NavController of [activity]'s NavHost, found through NavHost's back handler. */
fun navController(activity: ComponentActivity): NavController? {
    val callbacks = activity.onBackPressedDispatcher.javaClass.getDeclaredField("onBackPressedCallbacks")
        .apply { isAccessible = true }.get(activity.onBackPressedDispatcher) as Collection<*>
    return callbacks.firstNotNullOfOrNull { findNavController(it, 4) }
}

private fun findNavController(value: Any?, depth: Int): NavController? = when {
    value is NavController -> value
    value == null || depth == 0 || value.javaClass.isPrimitive || value is String -> null
    value is androidx.compose.runtime.State<*> -> findNavController(value.value, depth - 1)
    else -> value.javaClass.declaredFields.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) && !it.type.isPrimitive }
        .firstNotNullOfOrNull { f -> runCatching { f.isAccessible = true; f.get(value) }.getOrNull()?.let { findNavController(it, depth - 1) } }
}

/** Runs the main looper (and the clock) until [done] holds for the route, for at most [seconds]. */
fun waitForRoute(activity: ComponentActivity, seconds: Int = 20, done: (String?) -> Boolean): String? {
    val end = System.currentTimeMillis() + seconds * 1000L
    var route = currentRoute(activity)
    while (!done(route) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(20)
        route = currentRoute(activity)
    }
    return route
}

fun saveWindow(activity: ComponentActivity, file: File) {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
