/*
 * Runs Google sign-in through Credential Manager inside a cold flow and emits `Result.Success`
 * with the ID token, or `Result.Error` wrapping a `MegaException` with code 3001. The first
 * request uses the Sign in with Google option. Only when it fails with the no-credential type does
 * the code retry with `GetGoogleIdOption`, without filtering by authorized accounts. Token
 * extraction is delegated to `GoogleHandleSignInUseCase`, and anything it throws lands in the
 * outer catch.
 */
package com.pribenia.sdk.domain.usecases.login.oauth

import android.app.Activity
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.utils.Constants
import com.orhanobut.logger.Logger
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Performs Google sign-in via the Credential Manager API and emits the
 * resulting ID token.
 *
 * The first [CredentialManager.getCredential] call uses [GetSignInWithGoogleOption].
 * If no credential is found, the use case falls back to [GetGoogleIdOption]
 * without filtering by authorized accounts.
 */
class LoginGoogleUseCase(
    private val handleSignIn: GoogleHandleSignInUseCase = GoogleHandleSignInUseCase()
) {

    /**
     * Starts the Google sign-in flow and emits the result.
     *
     * @param credentialManager Pre-configured [CredentialManager] instance.
     * @param activity The host activity required by the Credential Manager UI.
     * @return A [Flow] emitting [Result.Success] with the Google ID token, or
     *   [Result.Error] with a [com.pribenia.sdk.exception.MegaException].
     */
    fun execute(
        credentialManager: CredentialManager,
        activity: Activity
    ): Flow<Result<String>> = flow {
        // The outer catch takes whatever the inner one lets through and maps it to the "-1"
        // argument. That covers parsing and credential-type errors from `handleSignIn`, failures
        // of the fallback request, and any exception that is not a `GetCredentialException`.
        try {
            // This inner try only catches `GetCredentialException`, so only a failed first request
            // can trigger the fallback.
            try {
                val googleIdOption = GetSignInWithGoogleOption.Builder(
                    serverClientId = Constants.GoogleLogin.WEB_CLIENT_ID
                )
                    .setNonce(generateNonce())
                    .build()

                // Create the Credential Manager request
                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build()

                // `getCredential` suspends in the collector's coroutine while the Credential
                // Manager UI is shown over the given activity.
                val credentialResponse =
                    credentialManager.getCredential(
                        request = request,
                        context = activity
                    )

                Logger.e("result: ${credentialResponse.credential.type}")
                // `handleSignIn` throws instead of returning for non-Google credentials, so
                // reaching the emit means a token was extracted.
                val signIn = handleSignIn.execute(credentialResponse)
                emit(Result.Success(signIn))
            } catch (e: GetCredentialException) {
                Logger.e("Error getting type ${e.type}")
                // The raw type string decides the path. A no-credential failure retries, while any
                // other type, such as a user cancellation, goes to the else branch and gets no
                // second attempt.
                if (e.type == "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL") {
                    Logger.d("No credential found, retrying with GetGoogleIdOption")
                    // A new nonce is generated here, so the retry does not reuse the value sent
                    // with the first request.
                    val getGoogleIdOption = GetGoogleIdOption.Builder()
                        .setFilterByAuthorizedAccounts(false)
                        .setServerClientId(Constants.GoogleLogin.WEB_CLIENT_ID)
                        .setNonce(generateNonce())
                        .build()
                    val googleIdOptionRequest = GetCredentialRequest.Builder()
                        .addCredentialOption(getGoogleIdOption)
                        .build()

                    // A failure of this second request is outside the inner try, so it is handled
                    // by the outer catch and reported with "-1" rather than with its own type.
                    val credentialResult = credentialManager.getCredential(
                        request = googleIdOptionRequest,
                        context = activity
                    )
                    Logger.e("result: ${credentialResult.credential.type}")
                    val signIn = handleSignIn.execute(credentialResult)
                    emit(Result.Success(signIn))
                } else {
                    // Unlike the "-1" and "-2" cases, this error carries the exception's own type
                    // string as the message argument.
                    emit(
                        Result.Error(
                            MegaException(
                                code = 3001,
                                errorString = StringValue.StringResource(
                                    R.string.error_login_third_code, e.type
                                )
                            )
                        )
                    )
                }
            }
        } catch (e: Exception) {
            emit(
                Result.Error(
                    MegaException(
                        code = 3001,
                        errorString = StringValue.StringResource(
                            R.string.error_login_third_code, "-1"
                        )
                    )
                )
            )
        }
    }

    /**
     * Each call returns a fresh random UUID string, so every request gets its own nonce.
     */
    private fun generateNonce(): String = UUID.randomUUID().toString()
}
