package com.pribenia.sdk.config

import android.content.Context
import android.content.pm.PackageManager

/**
 * The host app's versionName, or null when the package cannot be read.
 */
fun Context.getAppVersion(): String? = try {
    packageManager.getPackageInfo(packageName, 0).versionName
} catch (e: PackageManager.NameNotFoundException) {
    null
}
