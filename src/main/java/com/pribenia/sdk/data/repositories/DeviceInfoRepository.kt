/*
 * Gathers device and install details from one Context: an install id kept in private shared
 * preferences, stored device-id metadata, the user agent, a display name, a property map and the
 * installer package. Values held in lazy properties are computed once per instance on first
 * access, so later preference changes are not seen by the same instance, while deviceProperties
 * and installerPackage recompute on each call. Failing lookups fall back to "unknown" or, for the
 * user agent, to a system property.
 */
package com.pribenia.sdk.data.repositories

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import androidx.core.content.edit
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class DeviceInfoRepository(private val context: Context) {


    object PreferenceKeys {
        const val PREF_INSTALL = "install"
        const val INSTALL_ID = "install_id"
        const val DEVICE_ID_SOURCE = "device_id_source"
        const val DEVICE_ID_SINCE_MS = "device_id_since_ms"
    }

    /**
     * Opened lazily, so constructing the repository does no preference access until a
     * preference-backed value is first read.
     */
    private val prefs by lazy {
        context.getSharedPreferences(PreferenceKeys.PREF_INSTALL, Context.MODE_PRIVATE)
    }

    /** 使用 lazy 避免類初始化時就查詢/生成 */
    val installId: String by lazy {
        // Reads the stored id, or creates a random UUID and saves it through edit, which applies
        // asynchronously by default, so the same id returns on later launches.
        prefs.getString(PreferenceKeys.INSTALL_ID, null) ?: run {
            val id = UUID.randomUUID().toString()
            prefs.edit { putString(PreferenceKeys.INSTALL_ID, id) }
            id
        }
    }


    object DeviceIdSources {
        const val UNKNOWN = "unknown"
    }

    object DefaultValues {
        const val UNKNOWN = "unknown"
    }


    /** 裝置 ID 來源：沒拿到時為 unknown */
    val deviceIdSource: String by lazy {
        prefs.getString(PreferenceKeys.DEVICE_ID_SOURCE, DeviceIdSources.UNKNOWN) ?: DeviceIdSources.UNKNOWN
    }

    /** 裝置 ID 起始時間戳（沒記錄就用 0） */
    val deviceIdSinceMs: Long by lazy {
        prefs.getLong(PreferenceKeys.DEVICE_ID_SINCE_MS, 0L)
    }

    /** UA：取 WebView 預設 UA；失敗時改用 http.agent 系統屬性 */
    val userAgent: String? by lazy {
        runCatching { WebSettings.getDefaultUserAgent(context) }
            .getOrElse { System.getProperty("http.agent") }
    }

    /** 裝置顯示名稱：優先 MODEL，其次 BRAND，否則 unknown */
    val deviceDisplayName: String by lazy {
        Build.MODEL ?: Build.BRAND ?: DefaultValues.UNKNOWN
    }

    /** 其他可當屬性放 map 的裝置資料 */
    fun deviceProperties(): Map<String, Any?> {
        val tz = TimeZone.getDefault()
        // utc_offset_minutes includes daylight saving at the current instant; for example, an
        // offset of 28,800,000 ms gives 480.
        return mapOf(
            "os_version" to Build.VERSION.RELEASE,
            "sdk_int" to Build.VERSION.SDK_INT,
            "device" to Build.MODEL,
            "brand" to Build.BRAND,
            "manufacturer" to Build.MANUFACTURER,
            "timezone" to tz.id,
            "utc_offset_minutes" to tz.getOffset(System.currentTimeMillis()) / 60000,
            "locale" to Locale.getDefault().toLanguageTag(),
            "is_emulator" to isProbablyEmulator(),
        )
    }

    /**
     * 查詢安裝來源套件名稱；查不到或失敗時回傳 unknown
     */
    @Suppress("DEPRECATION")
    fun installerPackage(): String {
        return runCatching {
            val pm = context.packageManager
            // API 30 and up use getInstallSourceInfo, because getInstallerPackageName is
            // deprecated there; any exception, such as an unknown package, also yields unknown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(context.packageName).installingPackageName
                    ?: DefaultValues.UNKNOWN
            } else {
                pm.getInstallerPackageName(context.packageName) ?: DefaultValues.UNKNOWN
            }
        }.getOrElse { DefaultValues.UNKNOWN }
    }


    private fun isProbablyEmulator(): Boolean {
        val fingerprint = Build.FINGERPRINT?.lowercase() ?: ""
        val model = Build.MODEL?.lowercase() ?: ""
        val brand = Build.BRAND?.lowercase() ?: ""
        val device = Build.DEVICE?.lowercase() ?: ""
        val product = Build.PRODUCT?.lowercase() ?: ""
        val hw = Build.HARDWARE?.lowercase() ?: ""
        val manufacturer = Build.MANUFACTURER?.lowercase() ?: ""

        // Works as a heuristic, where one match of any marker in the lowercased build fields is
        // enough; null fields become empty strings and never match.
        return brand.contains("generic") ||
            device.contains("generic") ||
            fingerprint.contains("generic") ||
            model.contains("emulator") ||
            model.contains("android sdk built for x86") ||
            hw.contains("goldfish") ||
            hw.contains("ranchu") ||
            product.contains("sdk") ||
            product.contains("emulator") ||
            manufacturer.contains("genymotion")
    }
}
