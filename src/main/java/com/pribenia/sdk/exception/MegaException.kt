/*
 * Carries an SDK error code with optional display text and a server message, and turns them into
 * text only when read. message prefers the server's text and otherwise renders toStringValue.
 * toStringValue falls back from the given StringValue, to the code's entry in codeStrings, to the
 * server text, to the generic unknown string. The companion maps Google Play Billing response
 * codes onto 2001–2011, so billing failures resolve through the same table.
 */
package com.pribenia.sdk.exception

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.pribenia.sdk.R
import com.pribenia.sdk.SDKManager
import com.pribenia.sdk.presentation.util.StringValue
import kotlinx.serialization.Serializable

/**
 * The SDK's error: a code from the error_*_<code> string table, an optional text to show in place
 * of that string, and the server's own message when the error came from the back end.
 */
@Serializable
class MegaException(
    val code: Int,
    val errorString: StringValue? = null,
    val serverMsg: String? = null
) : Exception() {

    /**
     * The string becomes serverMsg, not errorString. For example, MegaException(109, "dup") has
     * message "dup", while toStringValue still returns error_duplicate_order_109 because the
     * code's string ranks above the server text there.
     */
    constructor(code: Int, message: String?) : this(code, null, message)

    /**
     * The server's message, else the text of [toStringValue] (empty before the SDK is initialized).
     */
    override val message: String
        get() = serverMsg?.takeIf { it.isNotBlank() }
            ?: toStringValue().asString(if (SDKManager.isInitialized()) SDKManager.safeContext else null)

    /**
     * The given text, else the code's string, else the server's message, else error_unknown_9999.
     */
    fun toStringValue(): StringValue = errorString
        ?: codeStrings[code]?.let { StringValue.StringResource(it) }
        ?: serverMsg?.takeIf { it.isNotBlank() }?.let { StringValue.DynamicString(it) }
        ?: StringValue.StringResource(R.string.error_unknown_9999)

    /**
     * Holds the billing-code mapping and the code-to-string table that toStringValue reads.
     */
    companion object {
        /**
         * Google Play Billing response codes to the 2001–2011 codes; others map to 2008 (error).
         */
        fun getGoogleIapCode(responseCode: Int): Int = when (responseCode) {
            // Example: USER_CANCELED becomes 2001, which codeStrings resolves to
            // error_iap_user_cancel_2001; a code with no branch here, such as OK, becomes 2008.
            BillingResponseCode.USER_CANCELED -> 2001
            BillingResponseCode.SERVICE_TIMEOUT -> 2002
            BillingResponseCode.SERVICE_DISCONNECTED -> 2003
            BillingResponseCode.SERVICE_UNAVAILABLE -> 2004
            BillingResponseCode.BILLING_UNAVAILABLE -> 2005
            BillingResponseCode.ITEM_UNAVAILABLE -> 2006
            BillingResponseCode.DEVELOPER_ERROR -> 2007
            // 2008 has no branch of its own because it is the else result, so the listed codes
            // skip from 2007 to 2009.
            BillingResponseCode.ITEM_ALREADY_OWNED -> 2009
            BillingResponseCode.ITEM_NOT_OWNED -> 2010
            BillingResponseCode.NETWORK_ERROR -> 2011
            else -> 2008
        }

        // Keys are SDK codes and values are string resource ids. A code with no entry, such as
        // 108, has no string of its own, so toStringValue falls through to the server message or
        // error_unknown_9999.
        private val codeStrings: Map<Int, Int> = mapOf(
            101 to R.string.error_account_not_found_101,
            102 to R.string.error_parameter_invaild_102,
            103 to R.string.error_sign_invaild_103,
            104 to R.string.error_accout_unbinding_game_104,
            105 to R.string.error_game_account_already_binding_105,
            106 to R.string.error_account_already_binding_game_106,
            107 to R.string.error_missing_parameter_107,
            109 to R.string.error_duplicate_order_109,
            110 to R.string.error_not_enough_coins_110,
            111 to R.string.error_iap_setup_fail_111,
            300 to R.string.error_game_account_verfiy_fail_300,
            301 to R.string.error_game_account_incorrect_301,
            302 to R.string.error_game_account_not_found_302,
            303 to R.string.error_game_account_exist_303,
            311 to R.string.error_token_311,
            312 to R.string.error_token_312,
            313 to R.string.error_token_313,
            314 to R.string.error_token_314,
            315 to R.string.error_token_315,
            316 to R.string.error_token_316,
            1001 to R.string.error_not_setup_1001,
            1002 to R.string.error_already_has_task_1002,
            1003 to R.string.error_refresh_token_fail_1003,
            1004 to R.string.error_setup_data_incomplete_1004,
            1005 to R.string.error_binding_cancel_1005,
            1006 to R.string.error_binding_not_guest_1006,
            1007 to R.string.error_not_login_1007,
            1008 to R.string.error_deposit_not_login_1008,
            1009 to R.string.error_deposit_is_guest_1009,
            1010 to R.string.error_deposit_cancel_1010,
            1011 to R.string.error_already_login_1011,
            1012 to R.string.error_guest_open_takeover_1012,
            1013 to R.string.error_already_deactivate_1013,
            1014 to R.string.error_takeover_back_1014,
            1015 to R.string.error_no_host_use_1015,
            1016 to R.string.error_close_beta_1016,
            1017 to R.string.error_product_not_found_1017,
            1018 to R.string.error_buy_error_1018,
            1019 to R.string.error_try_relogin_1019,
            1020 to R.string.error_system_1020,
            1021 to R.string.error_more_login_1021,
            2001 to R.string.error_iap_user_cancel_2001,
            2002 to R.string.error_iap_time_out_2002,
            2003 to R.string.error_iap_service_disconnected_2003,
            2004 to R.string.error_iap_service_unavailable_2004,
            2005 to R.string.error_iap_billing_unavailable_2005,
            2006 to R.string.error_iap_item_unavailable_2006,
            2007 to R.string.error_iap_developer_error_2007,
            2008 to R.string.error_iap_error_2008,
            2009 to R.string.error_iap_item_already_owned_2009,
            2010 to R.string.error_iap_item_not_owned_2010,
            2011 to R.string.error_iap_network_error_2011,
            3001 to R.string.error_oauth_login_google_3001,
            3002 to R.string.error_oauth_login_fb_3002,
            3003 to R.string.error_oauth_login_qoo_3003,
            3004 to R.string.error_oauth_login_apple_3004,
            9999 to R.string.error_unknown_9999
        )
    }
}
