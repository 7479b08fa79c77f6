/*
 * Gathers device and app identification for the caller: the secure Android ID, the package's
 * version name and code, and build brand, model and SDK level, combined into one flat map.
 */
package com.lanrivan.spiderdesk.core

import android.content.Context
import android.os.Build
import android.provider.Settings

fun getAndroidId(ctx: Context): String =
    Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"

fun getAppVersion(ctx: Context): AppVersion {
    val pm = ctx.packageManager
    val pkg = ctx.packageName
    val info = pm.getPackageInfo(pkg, 0)
    val name  = info.versionName ?: "0.0.0"
    // longVersionCode exists only from API 28; older releases expose the int versionCode, widened
    // here so both branches yield Long.
    val code  = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    return AppVersion(name, code)
}

fun deviceMeta(ctx: Context): Map<String, Any> {
    val av = getAppVersion(ctx)
    return mapOf(
        "platform" to "android",
        "deviceId" to getAndroidId(ctx),
        "brand" to Build.BRAND,
        "model" to Build.MODEL,
        "sdkInt" to Build.VERSION.SDK_INT,
        "appVersionName" to av.name,
        "appVersionCode" to av.code
    )
}
