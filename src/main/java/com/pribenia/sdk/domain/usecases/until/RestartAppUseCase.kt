/*
 * Relaunches the app's launcher activity as a fresh task and finishes the given activity, but only
 * when SDKManager reports that it is not initialized.
 */
package com.pribenia.sdk.domain.usecases.until

import android.app.Activity
import android.content.Intent
import com.pribenia.sdk.SDKManager

class RestartAppUseCase {
    fun execute(activity: Activity) {
        if (!SDKManager.isInitialized()) {
            val packageName = activity.packageName
            val intent = Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.finish()
        }
    }

}
