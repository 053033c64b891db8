package com.pribenia.sdk.config

import android.content.Context
import com.pribenia.sdk.domain.usecases.until.GetLanguageCodeUseCase
import com.pribenia.sdk.presentation.util.TokenType
import unnamed.GameFunctionsUseCase

object Config {
    /// IS_DEBUG 用於控制開發測試模式
    const val IS_DEBUG = false

    /// SHOW_VERSION 用於控制是否顯示版本號資訊
    const val SHOW_VERSION = true

    /// SHOW_FB_LOGIN 用於控制是否顯示Facebook登入按鈕
    var SHOW_FB_LOGIN = true

    /// IS_OPEN_REGISTER 用於判斷是否開放註冊功能
    var IS_OPEN_REGISTER = false

    /// IS_OPEN_GUEST 用於判斷是否開放 Guest 登入功能
    var IS_OPEN_GUEST = false

    /// IS_OPEN_GUEST_TAKEOVER_BIND_MEGA 用於判斷是否開放 Guest 登入後接管
    var IS_OPEN_GUEST_TAKEOVER_BIND_MEGA = false

    /// VERIFY_EMAIL_DELAY_SECOND 用於控制 Resend Email 按鈕顯示的回復秒數
    /// 單位：秒
    const val VERIFY_EMAIL_DELAY_SECOND = 60

    /// TOKEN_VIEW_SHOW_REFRESH_SECOND 用於控制當使用者進入 TOKEN_VIEW 時，顯示 Refsh 按鈕的等待秒數
    /// 單位：秒
    const val TOKEN_VIEW_SHOW_REFRESH_SECOND = 30

    /// TOKEN_VIEW_REFRESH_COOL_DOWN_SECOND 用於控制 Refresh 按鈕的冷卻秒數
    /// 單位：秒
    const val TOKEN_VIEW_REFRESH_COOL_DOWN_SECOND = 10

    /// RESULT_WAIT_COUNTDOWN_SECOND 用於控制結果等待畫面的倒數時間
    /// 單位：秒，倒數從此秒數開始
    const val RESULT_WAIT_COUNTDOWN_SECOND = 30

    /// 展示的版本號
    fun getVersion(context: Context): String? = context.getAppVersion()

    val tokenType = TokenType.HCaptcha

    private var _UnityConfig: UnityConfig = UnityConfig() // UnityConfig 的預設實例
    val unityConfig: UnityConfig get() = _UnityConfig


    private var _EnvUrlConfig: EnvUrlConfig = EnvUrlConfig.Dev // EnvUrlConfig 的預設實例
    val envUrlConfig: EnvUrlConfig get() = _EnvUrlConfig

    /**
     * Unlike the two configs above, this has a public setter, so it can be changed apart from
     * envUrlConfig.
     */
    var apiConfig: ApiConfig = ApiConfig.Dev // ApiConfig 的預設實例

    /**
     * Only a non-empty clientID counts as set up. The hosts may already point at another
     * environment while this is still false.
     */
    fun isSetup(): Boolean {
        return unityConfig.clientID.isNotEmpty()
    }

    /**
     * Set up method
     * Auto-configures all environment-related settings
     * @param clientID Game client ID
     * @param gameID Game ID
     * @param gameName Game name
     * @param environment Environment type: 0=Dev, 1=Staging, 2=Production
     * @param iapDefault IAP 支付方式
     */
    suspend fun setup(
        clientID: String,
        gameID: String,
        gameName: String,
        environment: Long = 0L,
        iapDefault: Int = 0
    ) {
        // Each setup call replaces the whole config, so nothing from an earlier call is kept.
        _UnityConfig = UnityConfig(
            clientID = clientID,
            gameID = gameID,
            gameName = gameName,
            iapDefault = iapDefault
        )
        // Unknown ids map to Dev in both lookups. For example, environment 5 gives Dev URLs here
        // and in apiConfig.
        _EnvUrlConfig = EnvUrlConfig.getConfigById(environment)

        // Automatically set ApiConfig based on environment
        apiConfig = ApiConfig.getConfigById(environment)

        // 無條件執行遊戲 function
        GameFunctionsUseCase().execute()
    }

    private val languageCodeUseCase by lazy {
        GetLanguageCodeUseCase()
    }

    /**
     * Get the service URL
     * Incoming baseurl, automatically appends /{languageCode}/contact
     */
    fun getServiceUrl(): String {
        return "${apiConfig.serviceHost}/${languageCodeUseCase.execute()}/contact"
    }

    /**
     * Get announcement URLs
     *
     * @param locale Language code used in the URL path
     * @param gameId Game ID (default: "orisries")
     * @param type : "game" / "announcements" / "activities".
     * @param source : "general" / "background".
     * @return Array of announcement URLs for the corresponding language
     */
    fun getAnnouncementUrls(
        locale: String,
        gameId: String = "orisries",
        type: String? = "game",
        source: String = "general"
    ): Array<String> {
        val baseUrl = apiConfig.newHost

        // Values go in as given. A null type is written as "type=null". Locale "en" with the
        // defaults gives .../en?game=orisries&type=game&source=general.
        return arrayOf("${baseUrl}/${locale}?game=$gameId&type=$type&source=$source")
    }
}
