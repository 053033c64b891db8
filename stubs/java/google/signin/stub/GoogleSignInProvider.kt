// Stand-in for Google's credential provider (Play services' Sign in with Google), which is not to be had: answers the Google ID options of a credential request with an ID token for this device's Google account.
package google.signin.stub

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.security.MessageDigest
import java.util.concurrent.Executor
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Found by androidx.credentials the way it finds Play services' provider: the manifest's
 * [GoogleSignInProviderHolder] service names it under `androidx.credentials.CREDENTIAL_PROVIDER_KEY`
 * (the library reads that where the system has no credential service of its own).
 *
 * The first of [accounts] signs in; with none, the request fails with NoCredentialException, as
 * on a device without a Google account. The ID token is `header.payload.signature` (base64url):
 * issuer, audience (the server client id), subject (stable per account and audience) and e-mail;
 * it carries no nonce or time, so a returning player presents the same token.
 */
class GoogleSignInProvider(private val context: Context) : CredentialProvider {

    companion object {
        /** The Google accounts signed in on this device, e-mail addresses. */
        val accounts: MutableList<String> = mutableListOf()
    }

    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val audience = request.credentialOptions.firstNotNullOfOrNull {
            when (it) {
                is GetSignInWithGoogleOption -> it.serverClientId
                is GetGoogleIdOption -> it.serverClientId
                else -> null
            }
        }
        val email = accounts.firstOrNull()
        executor.execute {
            if (audience == null || email == null || cancellationSignal?.isCanceled == true) {
                callback.onError(NoCredentialException("no Google account for this request"))
            } else {
                val credential = GoogleIdTokenCredential.Builder()
                    .setId(email)
                    .setIdToken(idToken(email, audience))
                    .setDisplayName(email.substringBefore('@'))
                    .build()
                callback.onResult(GetCredentialResponse(credential))
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Google ID tokens are not created")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) {
        executor.execute { callback.onResult(null) }
    }

    private fun idToken(email: String, audience: String): String {
        val subject = digest("$email|$audience").take(21)
        val header = buildJsonObject { put("alg", "HS256"); put("typ", "JWT") }.toString()
        val payload = buildJsonObject {
            put("iss", "https://accounts.google.com"); put("aud", audience); put("sub", subject); put("email", email)
        }.toString()
        val body = "${encode(header.toByteArray())}.${encode(payload.toByteArray())}"
        return "$body.${encode(digestBytes("${context.packageName}|$body"))}"
    }

    private fun encode(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    private fun digestBytes(text: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())

    private fun digest(text: String): String = digestBytes(text).joinToString("") { "%02x".format(it) }.filter(Char::isDigit)
}

/** The manifest entry that names [GoogleSignInProvider] to androidx.credentials; never started. */
class GoogleSignInProviderHolder : Service() {
    override fun onBind(intent: Intent?) = null
}
