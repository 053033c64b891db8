/*
 * Chooses the billing store the SDK uses: fromInstaller reads the app's installer package, picks
 * GooglePlay when its name contains the Play Store package, and otherwise falls back to the number
 * in Config.unityConfig.iapDefault. Every IAP facade here calls it before delegating.
 */
package com.pribenia.sdk.domain.usecases.iap

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.pribenia.sdk.config.Config
import com.orhanobut.logger.Logger

/**
 * Each store's iapDefault is the config value that selects it in the fallback.
 */
sealed class IapPlatform(val iapDefault: Int) {
    data object GooglePlay : IapPlatform(IAP_GOOGLE_PLAY)
    data object OneStore : IapPlatform(IAP_ONE_STORE)

    companion object {
        const val IAP_GOOGLE_PLAY = 0
        const val IAP_ONE_STORE = 1

        @Suppress("DEPRECATION")
        fun fromInstaller(context: Context): IapPlatform {
            // API 30 and later use getInstallSourceInfo, whose NameNotFoundException becomes null;
            // older releases use the deprecated getInstallerPackageName.
            val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
            } else {
                context.packageManager.getInstallerPackageName(context.packageName)
            }
            Logger.d("Installer: $installer")
            return if (installer != null && installer.contains("com.android.vending")) {
                GooglePlay
            } else {
                // Not installed from Google Play: use the configured default store
                when (Config.unityConfig.iapDefault) {
                    // Example: a null installer with iapDefault 1 gives OneStore; a value of 2
                    // falls to else and gives GooglePlay.
                    GooglePlay.iapDefault -> {
                        GooglePlay
                    }
                    OneStore.iapDefault -> {
                        OneStore
                    }
                    else -> GooglePlay
                }
            }
        }
    }
}
