/*
 * Turns a Credential Manager sign-in response into a Google ID token string and accepts only a
 * custom credential whose type is the Google ID token type. `execute` only delegates to
 * `handleSignIn`. Passkey, password and unrecognized credentials, and custom credentials of any
 * other type, all end in the same `MegaException` with code 3001 and the "-2" argument.
 */
package com.pribenia.sdk.domain.usecases.login.oauth

import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.pribenia.sdk.R
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger

// Returns a Google ID token from a Google sign-in [GetCredentialResponse].
class GoogleHandleSignInUseCase {

    /**
     * Callers get either a token string or an exception, never a null result.
     */
    @Throws(GoogleIdTokenParsingException::class, MegaException::class)
    fun execute(result: GetCredentialResponse): String = handleSignIn(result)


    @Throws(GoogleIdTokenParsingException::class, MegaException::class)
    private fun handleSignIn(result: GetCredentialResponse): String {
        val credential = result.credential

        when (credential) {
            is PublicKeyCredential -> {
                throw MegaException(
                    3001,
                    StringValue.StringResource(R.string.error_login_third_code, "-2")
                )
            }


            is PasswordCredential -> {
                throw MegaException(
                    3001,
                    StringValue.StringResource(R.string.error_login_third_code, "-2")
                )
            }

            is CustomCredential -> {
                // A custom credential of a different type skips this block and falls through to
                // the throw at the end of the method.
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    // `createFrom` parses the credential's data bundle and may throw
                    // `GoogleIdTokenParsingException`, which is not caught here and reaches the
                    // caller.
                    val googleIdTokenCredential = GoogleIdTokenCredential
                        .createFrom(credential.data)
                    Logger.d("Google ID Token: ${googleIdTokenCredential.displayName}")
                    return googleIdTokenCredential.idToken
                }
            }

            else -> {
                // Catch any unrecognized credential type here.
                throw MegaException(
                    3001,
                    StringValue.StringResource(R.string.error_login_third_code, "-2")
                )
            }
        }
        // Reached only by a `CustomCredential` whose type does not match, since every other branch
        // returns or throws.
        throw MegaException(
            3001,
            StringValue.StringResource(R.string.error_login_third_code, "-2")
        )
    }

}
