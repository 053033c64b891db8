/*
 * Persists a login result, a user email and a list of purchase responses as strings in one
 * EncryptedSharedPreferences file, encoding objects as JSON. Construction builds an AES256-GCM
 * master key and opens the encrypted file; if opening fails with AEADBadTagException, the file is
 * wiped and reopened and every stored value is lost. The purchase list lives under one key, and
 * each change rereads it, edits it in memory and writes the whole list back. Writes use apply(),
 * so they show in memory at once and reach disk later.
 */
package com.pribenia.sdk.data.datasource.local

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.pribenia.sdk.config.JSON
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import java.io.File
import javax.crypto.AEADBadTagException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class SP(context: Context) {

    companion object {
        private const val PREF_NAME = "pref"

        private const val LOGIN_RESULT_KEY = "login_result"

        private const val MEGA_PURCHASE_RESPONSES_KEY = "mega_purchase_responses"

        private const val USER_EMAIL = "user_email"
    }

    private val masterKey : MasterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

    /**
     * An AEADBadTagException here means stored data failed authentication under the current master
     * key; any other exception is not caught and makes construction fail.
     */
    private val sharedPreferences: SharedPreferences = try {
        EncryptedSharedPreferences.create(
            context,
            PREF_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (e: AEADBadTagException) {
        handleKeyResetException(context)
    }

    /**
     * Runs while sharedPreferences is still being initialized, so it may use only its context
     * argument and the companion constants; it deletes the old file before creating a fresh one
     * under the same name.
     */
    private fun handleKeyResetException(context: Context): SharedPreferences {
        clearSharedPreferences(context, PREF_NAME)
        val key = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedSharedPreferences.create(
            context,
            PREF_NAME,
            key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun clearSharedPreferences(context: Context, prefName: String) {
        val plainPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        plainPreferences.edit().clear().apply()

        // Delete the SharedPreferences file
        try {
            // The path is the app data directory (the parent of filesDir) plus
            // shared_prefs/pref.xml; a failed delete is logged, not thrown.
            val file = File(context.filesDir.parentFile, "shared_prefs/$prefName.xml")
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            Log.e("SharedPreferences", "Failed to delete SharedPreferences file", e)
        }
    }

    fun storeLoginResult(loginResult: LoginResult) {
        val json = Json.encodeToString(LoginResult.serializer(), loginResult)
        sharedPreferences.edit().putString(LOGIN_RESULT_KEY, json).apply()
    }

    /**
     * Any read or decode failure removes the stored value, so a corrupt entry returns null once
     * and the key is empty afterward.
     */
    fun getLoginResult(): LoginResult? {
        return try {
            val json = sharedPreferences.getString(LOGIN_RESULT_KEY, null)
            if (json != null) {
                Json.decodeFromString(LoginResult.serializer(), json)
            } else {
                null
            }
        } catch (e: Exception) {
            clearLoginResult()
            null
        }
    }

    fun clearLoginResult() {
        val editor = sharedPreferences.edit()
        editor.remove(LOGIN_RESULT_KEY)
        editor.apply()
    }

    fun storeUserEmail(email: String) {
        val editor = sharedPreferences.edit()
        editor.putString(USER_EMAIL, email)
        editor.apply()
    }

    fun getUserEmail(): String {
        return sharedPreferences.getString(USER_EMAIL, "") ?: ""
    }

    /**
     * Drops every entry with the same productId and appends the new one; for example, stored [A,
     * B] plus a new A' gives [B, A'].
     */
    fun storeMegaPurchaseResponse(response: MegaPurchaseResponse) {
        val currentResponses = getMegaPurchaseResponses().toMutableList()
        currentResponses.removeAll { it.productId == response.productId } // 先删除相同productId的数据
        currentResponses.add(response) // 添加新数据
        val jsonString = JSON.ignoreJson.encodeToString(ListSerializer(MegaPurchaseResponse.serializer()), currentResponses)
        sharedPreferences.edit().putString(MEGA_PURCHASE_RESPONSES_KEY, jsonString).apply()
    }

    fun findMegaPurchaseResponseByProductId(productId: String): MegaPurchaseResponse? {
        val responses = getMegaPurchaseResponses()
        return responses.find { it.productId == productId }
    }

    /**
     * Returns an empty list both when nothing is stored and when decoding fails. Unlike
     * getLoginResult, it leaves a bad string in place, so the next store or delete overwrites it
     * with a list built from empty.
     */
    fun getMegaPurchaseResponses(): List<MegaPurchaseResponse> {
        return try {
            val jsonString = sharedPreferences.getString(MEGA_PURCHASE_RESPONSES_KEY, null)
            if (jsonString != null) {
                JSON.ignoreJson.decodeFromString(ListSerializer(MegaPurchaseResponse.serializer()), jsonString)
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Rewrites the list even when nothing matched; removing the last entry stores an empty JSON
     * array rather than removing the key.
     */
    fun deleteMegaPurchaseResponseByProductId(productId: String) {
        val currentResponses = getMegaPurchaseResponses().toMutableList()
        currentResponses.removeAll { it.productId == productId }
        val jsonString = JSON.ignoreJson.encodeToString(ListSerializer(MegaPurchaseResponse.serializer()), currentResponses)
        sharedPreferences.edit().putString(MEGA_PURCHASE_RESPONSES_KEY, jsonString).apply()
    }

    /**
     * Clears every key in the encrypted file, including the login result and the email.
     */
    fun clearAll() {
        sharedPreferences.edit().clear().apply()
    }
}
