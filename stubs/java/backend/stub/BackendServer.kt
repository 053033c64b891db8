// Stand-in for the SDK's HTTP back end, which is not to be had: serves Backend's endpoints from the JDK's HTTP server on this machine's loopback address.
package backend.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.Json

/**
 * One server answers for all four hosts (login, recharge, news-service, service): point each
 * ApiConfig host at [url]. Answers are `{"data": …, "result": {"code": 1, "msg": …}}`; a failure
 * carries only `result`, with HTTP 401 for token codes (311–316) and 200 otherwise.
 * The captcha-gated calls need one of the captcha headers; its value is not checked, the
 * captcha services not being here.
 */
class BackendServer(val backend: Backend = Backend()) {
    /**
     * Port 0 has the system pick a free port when the server is created, so each instance listens
     * somewhere new, unlike the real back end's fixed hosts; read the chosen address through url
     * rather than assuming a port.
     */
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Base URL with a trailing '/', e.g. for `Config.apiConfig.host`. */
    val url: String get() = "http://${server.address.hostString}:${server.address.port}/"

    private class Call(val exchange: HttpExchange, val body: String) {
        val query: Map<String, String> = params(exchange.requestURI.rawQuery)
        val json: JsonObject by lazy {
            try {
                Json.parseToJsonElement(body).jsonObject
            } catch (e: IllegalArgumentException) {
                throw BackendError(102, "body is not a JSON object", 400)
            }
        }

        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
        fun str(name: String): String = (json[name] as? JsonPrimitive)?.contentOrNull.orEmpty()
        fun int(name: String): Int = (json[name] as? JsonPrimitive)?.intOrNull ?: 0
    }

    private val routes: Map<String, (Call) -> JsonElement> = mapOf(
        "POST /api/account/guest" to { c ->
            captcha(c)
            val (account, session) = backend.createGuest(c.query["client_id"].orEmpty())
            buildJsonObject { put("guest_account", account.gameId); put("token", session.token) }
        },
        "POST /api/account/register" to { c ->
            captcha(c)
            user(backend.register(c.str("client_id"), c.str("account"), c.str("password")))
        },
        "POST /api/account/login" to { c ->
            captcha(c)
            user(backend.login(c.str("account"), c.str("password")))
        },
        "POST /api/account/bind" to { c ->
            val account = backend.bindAccount(session(c), c.int("auth_kind"), c.str("account"), c.str("password"))
            buildJsonObject { put("auth_bind_info", bindInfo(account)) }
        },
        "POST /api/account/deactivate" to { c -> JsonPrimitive(backend.deactivate(session(c)).userId) },
        "DELETE /api/account" to { c -> JsonPrimitive(backend.delete(session(c), c.str("user_id")).userId) },
        "POST /api/account/game-id" to { c ->
            val (account, session) = backend.bindGameId(session(c), c.str("guest_token"))
            buildJsonObject {
                put("game_id", account.gameId); put("token", session.token); put("refresh_token", session.refreshToken)
            }
        },
        "GET /api/account/verify" to { c ->
            val account = backend.accounts.getValue(session(c).userId)
            buildJsonObject { put("account", account.email.ifEmpty { account.gameId }); put("is_verify", account.emailVerified) }
        },
        "POST /api/oauth/login" to { c -> user(backend.oAuthLogin(c.int("auth_kind"), providerToken(c))) },
        "POST /api/oauth/register" to { c ->
            user(backend.oAuthRegister(c.str("client_id"), c.int("auth_kind"), providerToken(c)))
        },
        "POST /api/email/verify-code" to { c ->
            captcha(c)
            val mail = backend.sendVerifyEmail(c.str("email"), c.int("language"), c.int("platform"))
            buildJsonObject { put("user_id", mail.userId) }
        },
        "POST /api/token/refresh" to { c ->
            val session = backend.refresh(params(c.body)["refresh_token"].orEmpty())
            buildJsonObject {
                put("refresh_token", session.refreshToken); put("token", session.token); put("user_id", session.userId)
            }
        },
        "POST /api/account/password/reset" to { c ->
            captcha(c)
            JsonPrimitive(backend.resetPassword(c.str("verify_code"), c.str("password")).userId)
        },
        "GET /api/game/functions" to { c ->
            if (c.query["client_id"].isNullOrBlank()) throw BackendError(107, "missing parameter client_id")
            val guest = if (backend.guestOpen) 1 else 0
            buildJsonObject {
                put("guest_login_status", guest)
                put("client_configs", buildJsonObject {
                    put("guest_login_status", guest); put("register_status", if (backend.registerOpen) 1 else 0)
                })
            }
        },
        "GET /api/announcement/info" to { c ->
            val time = backend.announcementTime(c.query["game_id"].orEmpty(), c.query["language"]?.toIntOrNull() ?: 0)
            buildJsonObject { put("publish_time", time) }
        },
        "POST /api/service/report" to { c ->
            captcha(c)
            // A signed-in reporter is recorded; a report without a valid token is still taken.
            val userId = runCatching { backend.authenticate(bearer(c)).userId }.getOrNull()
            JsonPrimitive(backend.report(userId, c.str("description"), c.str("email"), c.json.toString()).id)
        },
        "POST /api/order" to { c ->
            val order = backend.createOrder(
                session(c), c.str("game_order_id"), c.str("product_id"), c.str("transaction_id"),
                c.str("app_uid"), c.str("action"), c.str("channel"), c.str("metadata")
            )
            JsonPrimitive(order.id)
        },
    )

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): BackendServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().decodeToString()
        val route = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
        val (status, answer) = if (route == null) {
            404 to failure(BackendError(102, "no such endpoint"))
        } else {
            try {
                // Handlers run one at a time, so tests read a settled state between calls.
                val data = synchronized(backend) { route(Call(exchange, body)) }
                200 to buildJsonObject {
                    put("data", data)
                    put("result", buildJsonObject { put("code", 1); put("msg", "success") })
                }
            } catch (e: BackendError) {
                e.status to failure(e)
            } catch (e: RuntimeException) {
                500 to failure(BackendError(9999, e.toString()))
            }
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun failure(e: BackendError): JsonObject =
        buildJsonObject { put("result", buildJsonObject { put("code", e.code); put("msg", e.message) }) }

    private fun captcha(c: Call) {
        if (CAPTCHA_HEADERS.none { !c.header(it).isNullOrBlank() }) throw BackendError(107, "missing captcha token")
    }

    private fun bearer(c: Call): String? = c.header("Authorization")?.removePrefix("Bearer ")?.trim()

    private fun session(c: Call): Session = backend.authenticate(bearer(c))

    /** The provider's token: Facebook's access token travels as the account, Google's id token as the password. */
    private fun providerToken(c: Call): String = c.str("account").ifEmpty { c.str("password") }

    private fun user(pair: Pair<Account, Session>): JsonObject {
        val (account, session) = pair
        return buildJsonObject {
            put("auth_bind_info", bindInfo(account))
            put("refresh_token", session.refreshToken)
            put("token", session.token)
            put("user_info", buildJsonObject {
                put("email", account.email); put("user_id", account.userId); put("game_id", account.gameId)
            })
        }
    }

    private fun bindInfo(account: Account): JsonArray = buildJsonArray {
        for (kind in listOf(KIND_MEGA, KIND_GOOGLE, KIND_FACEBOOK)) {
            val bound = if (kind == KIND_MEGA) account.hasPassword && account.email.isNotEmpty() else kind in account.providers
            add(buildJsonObject {
                put("auth_kind", kind)
                put("email", if (kind == KIND_MEGA) account.email else "")
                put("is_bind", if (bound) 1 else 0)
            })
        }
    }

    private companion object {
        val CAPTCHA_HEADERS = listOf("Recaptcha-Token", "Hcaptcha-Token", "Turnstile-Token")

        fun params(raw: String?): Map<String, String> =
            raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val key = it.substringBefore('=')
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
    }
}
