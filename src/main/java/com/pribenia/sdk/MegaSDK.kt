/*
 * The object Unity calls: one method per operation, each with Unity's task id and KotlinCallback.
 * A method registers the pair with UnityCallbackManager and launches its body on the main
 * dispatcher; the body answers once through UnityCallbackManager. Before setup (1001) or while a
 * task is still waiting for its reply (1002) the call is refused to its own callback, and the
 * pending task keeps its slot.
 */
package com.pribenia.sdk

import android.app.Activity
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.model.unity.Error
import com.pribenia.sdk.domain.usecases.iap.BuyAndConsumeUseCase
import com.pribenia.sdk.domain.usecases.iap.ConsumeProductUseCase
import com.pribenia.sdk.domain.usecases.iap.GetPaidUnFinishedPurchasesUseCase
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.login.LogoutUseCase
import com.pribenia.sdk.domain.usecases.until.RefreshTokenUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.ui.composeable.binding.BindingActivity
import com.pribenia.sdk.ui.composeable.login.LoginActivity
import com.pribenia.sdk.ui.composeable.member.MemberActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object MegaSDK {

    /**
     * Caches the application and starts Facebook; answers {"isSuccess":true}.
     */
    @JvmStatic
    fun init(taskID: String, activity: Activity, callback: KotlinCallback) =
        launchTask(taskID, callback, needSetup = false) {
            SDKManager.init(activity.application)
            UnityCallbackManager.onSuccess()
        }

    /**
     * Applies the game's configuration (environment 0 Dev, 1 Staging, 2 Production; iapDefault 0
     * Google, 1 ONE store) and fetches the game's functions; answers {"isSuccess":true}.
     */
    @JvmStatic
    fun setup(
        taskID: String,
        clientID: String,
        gameID: String,
        gameName: String,
        environmentType: Long,
        iapDefault: Int,
        callback: KotlinCallback
    ) = launchTask(taskID, callback, needSetup = false) {
        if (SetupSuccessTask(clientID, gameID, gameName, environmentType, iapDefault).perform()) {
            UnityCallbackManager.onSuccess()
        }
    }

    /**
     * Opens the login screens; they answer when they close: {"isGuest","token","game_account",
     * "landing_action"} (1 login, 2 register, 3 guest), or 1011 when a login is already stored.
     */
    @JvmStatic
    fun login(taskID: String, activity: Activity, callback: KotlinCallback) =
        launchTask(taskID, callback) { LoginActivity.launchActivity(activity) }

    /**
     * Opens the login screens in takeover mode (only Google and Facebook); answered as [login], or
     * 1012 when the stored login is a guest.
     */
    @JvmStatic
    fun takeoverLogin(taskID: String, activity: Activity, callback: KotlinCallback) =
        launchTask(taskID, callback) { LoginActivity.launchActivity(activity, isTakeOver = true) }

    /**
     * Answers the stored login after the back end accepts its token, else 1007 or 1003.
     */
    @JvmStatic
    fun checkToken(taskID: String, callback: KotlinCallback) = launchTask(taskID, callback) {
        TokenTask().perform()
    }

    /**
     * Renews the stored tokens and answers the login with them; 1007 without a stored refresh
     * token, 1003 when the refresh failed (the login is then cleared).
     */
    @JvmStatic
    fun refreshToken(taskID: String, callback: KotlinCallback) = launchTask(taskID, callback) {
        val hadRefreshToken = GetLoginResultUseCase().execute()?.refreshToken != null
        RefreshTokenUseCase().execute().collect(RefreshTokenCollector)
        val loginResult = GetLoginResultUseCase().execute()
        when {
            !hadRefreshToken -> UnityCallbackManager.onError(MegaException(1007))
            loginResult == null -> UnityCallbackManager.onError(MegaException(1003))
            else -> UnityCallbackManager.onSuccess(loginResult)
        }
    }

    /**
     * Clears the stored login; answers {"isSuccess":true}.
     */
    @JvmStatic
    fun logout(taskID: String, callback: KotlinCallback) = launchTask(taskID, callback) {
        LogoutUseCase().execute()
        UnityCallbackManager.onSuccess()
    }

    /**
     * Answers {"url":…}, the announcement page of the game in the given locale.
     */
    @JvmStatic
    fun getAnnouncementUrl(taskID: String, locale: String, callback: KotlinCallback) =
        launchTask(taskID, callback) { com.pribenia.sdk.getAnnouncementUrl(locale) }

    /**
     * Answers {"publish_time":…} of the game's latest announcement in the given locale.
     */
    @JvmStatic
    fun getAnnouncementInfo(taskID: String, locale: String, callback: KotlinCallback) =
        launchTask(taskID, callback) { com.pribenia.sdk.getAnnouncementInfo(locale) }

    /**
     * Answers {"store_code":…}: MKT_GOOGLE, or ONE store's MKT_ONE (Korea) or MKT_GLB (Global).
     */
    @JvmStatic
    fun getChannelInfo(taskID: String, activity: Activity, callback: KotlinCallback) =
        launchTask(taskID, callback) { com.pribenia.sdk.getChannelInfo(activity) }

    /**
     * Answers {"products":[…]}, the store's details of those of the given products it sells.
     */
    @JvmStatic
    fun getProductInfos(taskID: String, productIds: Array<String>, activity: Activity, callback: KotlinCallback) =
        launchTask(taskID, callback) { ProductInfosTask(productIds, activity).perform() }

    /**
     * Buys the product for the game's order (Google Play then consumes it) and answers the purchase
     * with the given orderJson; refused without a login (1008) and to a guest (1009).
     */
    @JvmStatic
    fun buyProduct(
        taskID: String,
        productId: String,
        gameOrderId: String,
        metadata: String,
        orderJson: String,
        activity: Activity,
        callback: KotlinCallback
    ) = launchTask(taskID, callback) {
        val loginResult = GetLoginResultUseCase().execute()
        when {
            loginResult == null -> UnityCallbackManager.onError(MegaException(1008))
            loginResult.isGuestUser() -> UnityCallbackManager.onError(MegaException(1009))
            else -> com.pribenia.sdk.buyProduct(BuyAndConsumeUseCase(), productId, gameOrderId, activity, metadata, orderJson)
        }
    }

    /**
     * Consumes the bought product and answers its purchase with the given orderJson.
     */
    @JvmStatic
    fun consumeProduct(
        taskID: String,
        productId: String,
        metadata: String,
        orderJson: String,
        activity: Activity,
        callback: KotlinCallback
    ) = launchTask(taskID, callback) {
        com.pribenia.sdk.consumeProduct(ConsumeProductUseCase(), productId, activity, metadata, orderJson)
    }

    /**
     * Finishes the purchases paid but not consumed and answers {"purchases":[…]}.
     */
    @JvmStatic
    fun getPaidUnfinishedPurchases(taskID: String, activity: Activity, callback: KotlinCallback) =
        launchTask(taskID, callback) {
            PaidUnfinishedPurchasesTask(GetPaidUnFinishedPurchasesUseCase(), activity).perform()
        }

    /**
     * Opens the member centre (takeover: for a game with no login yet); answered when it closes:
     * the login {"isGuest","token","game_account","landing_action":1}, or an error such as 1013
     * after the account was deleted.
     */
    @JvmStatic
    fun memberCenter(taskID: String, activity: Activity, isTakeover: Boolean, callback: KotlinCallback) =
        launchTask(taskID, callback) {
            MemberActivity.launchActivity(activity, isTakeover)
        }

    /**
     * Asks the player to bind the guest's game to an account (takeover: for a game with no login
     * yet); answered when it closes: the login with "landing_action":1 once bound, 1005 (302 with
     * no login) when the player declines, 1006 when the login is not a guest, 1004 without the
     * guest (or takeover) data binding needs.
     */
    @JvmStatic
    fun accountBinding(taskID: String, activity: Activity, isTakeover: Boolean, callback: KotlinCallback) =
        launchTask(taskID, callback) {
            BindingActivity.launchActivity(activity, isTakeover)
        }

    private fun launchTask(
        taskID: String,
        callback: KotlinCallback,
        needSetup: Boolean = true,
        body: suspend () -> Unit
    ) {
        when {
            UnityCallbackManager.hasTask() -> refuse(taskID, callback, 1002)
            needSetup && !Config.isSetup() -> refuse(taskID, callback, 1001)
            else -> {
                UnityCallbackManager.setCallbackAndTask(taskID, callback)
                CoroutineScope(Dispatchers.Main).launch { body() }
            }
        }
    }

    /**
     * Answers only the refused call, as UnityCallbackManager would, without touching its slot.
     */
    private fun refuse(taskID: String, callback: KotlinCallback, code: Int) {
        val error = Json.encodeToString(Error(code = code, msg = MegaException(code).message))
        CoroutineScope(Dispatchers.Main).launch { callback.postUnityCallback(taskID, "", error) }
    }
}
