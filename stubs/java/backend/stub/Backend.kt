// Stand-in for the SDK's HTTP back end (login, recharge, news-service and service hosts), which is not to be had: in-memory accounts, tokens, e-mail codes, orders, announcements and reports.
package backend.stub

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * A failed request: [code] is the result code the SDK maps to its error strings, [status] the HTTP
 * status it is sent with.
 */
class BackendError(val code: Int, message: String, val status: Int = 200) : Exception(message)

/** Auth kinds as the SDK's OAuthType ids: 1 Google, 2 Facebook, 4 the e-mail account. */
const val KIND_GOOGLE = 1
const val KIND_FACEBOOK = 2
const val KIND_MEGA = 4

class Account(
    val userId: String,
    val clientId: String,
    val isGuest: Boolean,
    var gameId: String = "",
) {
    var email: String = ""
    internal var salt: ByteArray = ByteArray(0)
    internal var passwordHash: ByteArray = ByteArray(0)
    /** auth kind (1 Google, 2 Facebook) to the provider token that keys the account. */
    val providers: MutableMap<Int, String> = mutableMapOf()
    var emailVerified: Boolean = false
    var deactivated: Boolean = false
    /** For a guest whose game account went to a registered account: that account's user id. */
    var boundTo: String? = null

    val hasPassword: Boolean get() = passwordHash.isNotEmpty()
}

class Session(
    val token: String,
    val refreshToken: String,
    val userId: String,
    var expiresAt: Long,
    var refreshExpiresAt: Long,
) {
    var revoked: Boolean = false
}

class Mail(
    val email: String,
    val code: String,
    val userId: String,
    val language: Int,
    val platform: Int,
    val expiresAt: Long,
) {
    var used: Boolean = false
}

class OrderLog(
    val id: String,
    val userId: String,
    val gameOrderId: String,
    val productId: String,
    val transactionId: String,
    val appUid: String,
    val action: String,
    val channel: String,
    val metadata: String,
    val time: Long,
)

class ServiceReport(val id: String, val userId: String?, val body: String, val time: Long)

/**
 * The back end's state and rules. Every member is plain so tests and the example can read what it
 * holds and set the switches and lifetimes; [BackendServer] serves it over HTTP.
 */
class Backend {
    var guestOpen: Boolean = true
    var registerOpen: Boolean = true
    var tokenLifetimeMillis: Long = 2 * 60 * 60 * 1000L
    var refreshLifetimeMillis: Long = 30 * 24 * 60 * 60 * 1000L
    var codeLifetimeMillis: Long = 10 * 60 * 1000L
    var now: () -> Long = System::currentTimeMillis

    /** By user id. */
    val accounts: MutableMap<String, Account> = linkedMapOf()
    /** By access token. */
    val sessions: MutableMap<String, Session> = linkedMapOf()
    /** Every verification e-mail sent, oldest first. */
    val mails: MutableList<Mail> = mutableListOf()
    val orders: MutableList<OrderLog> = mutableListOf()
    val reports: MutableList<ServiceReport> = mutableListOf()
    /** (game id, language code) to the latest announcement's publish time. */
    val announcements: MutableMap<Pair<String, Int>, Long> = mutableMapOf()

    private val random = SecureRandom()
    private var nextUser = 10000001L
    private var nextGame = 20000001L
    private var nextRecord = 1L

    /** The code of the last verification e-mail sent to [email], or null. */
    fun lastEmailCode(email: String): String? = mails.lastOrNull { it.email.equals(email, true) }?.code

    fun accountByEmail(email: String): Account? =
        accounts.values.firstOrNull { !it.isGuest && it.email.isNotEmpty() && it.email.equals(email, true) }

    fun publishAnnouncement(gameId: String, language: Int, publishTime: Long) {
        announcements[gameId to language] = publishTime
    }

    /** Makes every live access token of [userId] (every one when null) expired. */
    fun expireTokens(userId: String? = null) {
        sessions.values.filter { userId == null || it.userId == userId }.forEach { it.expiresAt = now() - 1 }
    }

    // ---- accounts ----

    fun createGuest(clientId: String): Pair<Account, Session> {
        need(clientId, "client_id")
        if (!guestOpen) throw BackendError(102, "guest login is closed")
        val account = newAccount(clientId, isGuest = true).also { it.gameId = newGameId() }
        return account to issue(account)
    }

    fun register(clientId: String, email: String, password: String): Pair<Account, Session> {
        need(email, "account"); need(password, "password")
        if (!registerOpen) throw BackendError(102, "register is closed")
        if (!email.contains('@')) throw BackendError(102, "account is not an e-mail address")
        if (accountByEmail(email) != null) throw BackendError(303, "account exists")
        val account = newAccount(clientId, isGuest = false)
        account.email = email
        setPassword(account, password)
        return account to issue(account)
    }

    fun login(email: String, password: String): Pair<Account, Session> {
        need(email, "account"); need(password, "password")
        val account = accountByEmail(email)?.takeIf { !it.deactivated } ?: throw BackendError(101, "account not found")
        if (!checkPassword(account, password)) throw BackendError(301, "account or password incorrect")
        return account to issue(account)
    }

    fun oAuthLogin(kind: Int, providerToken: String): Pair<Account, Session> {
        checkProvider(kind, providerToken)
        val account = byProvider(kind, providerToken)?.takeIf { !it.deactivated }
            ?: throw BackendError(302, "game account not found")
        return account to issue(account)
    }

    fun oAuthRegister(clientId: String, kind: Int, providerToken: String): Pair<Account, Session> {
        checkProvider(kind, providerToken)
        if (byProvider(kind, providerToken) != null) throw BackendError(303, "game account exists")
        val account = newAccount(clientId, isGuest = false)
        account.providers[kind] = providerToken
        return account to issue(account)
    }

    /** Adds a login of [kind] to the signed-in, registered account. */
    fun bindAccount(session: Session, kind: Int, account: String, password: String): Account {
        val user = accountOf(session)
        if (user.isGuest) throw BackendError(102, "a guest account cannot bind")
        if (kind == KIND_MEGA) {
            need(account, "account"); need(password, "password")
            if (user.email.isNotEmpty()) throw BackendError(102, "e-mail account already bound")
            if (accountByEmail(account) != null) throw BackendError(303, "account exists")
            user.email = account
            setPassword(user, password)
        } else {
            val providerToken = account.ifEmpty { password }
            checkProvider(kind, providerToken)
            if (user.providers.containsKey(kind)) throw BackendError(102, "this login is already bound")
            if (byProvider(kind, providerToken) != null) throw BackendError(303, "game account exists")
            user.providers[kind] = providerToken
        }
        return user
    }

    /**
     * Gives the signed-in account a game account: the guest's (found by its token) or, with no guest
     * token, a new one. The old tokens are replaced by a new pair.
     */
    fun bindGameId(session: Session, guestToken: String): Pair<Account, Session> {
        val user = accountOf(session)
        if (user.isGuest) throw BackendError(102, "a guest account cannot bind a game id")
        if (user.gameId.isNotEmpty()) throw BackendError(106, "account already has a game account")
        if (guestToken.isBlank()) {
            user.gameId = newGameId()
        } else {
            val guest = sessions[guestToken]?.takeIf { !it.revoked }?.let { accounts[it.userId] }
                ?.takeIf { it.isGuest } ?: throw BackendError(302, "game account not found")
            if (guest.boundTo != null) throw BackendError(105, "game account already bound")
            guest.boundTo = user.userId
            user.gameId = guest.gameId
            revokeAll(guest.userId)
        }
        session.revoked = true
        return user to issue(user)
    }

    fun deactivate(session: Session): Account = accountOf(session).also { it.deactivated = true }

    fun delete(session: Session, userId: String): Account {
        need(userId, "user_id")
        val user = accountOf(session)
        if (user.userId != userId) throw BackendError(102, "user_id is not the signed-in account")
        sessions.values.removeAll { it.userId == userId }
        mails.removeAll { it.userId == userId }
        return accounts.remove(userId)!!
    }

    // ---- tokens ----

    /** The session of an access token: 311 missing, 312 unknown or revoked, 313 expired, 316 account deactivated. */
    fun authenticate(token: String?): Session {
        if (token.isNullOrBlank()) throw BackendError(311, "token missing", 401)
        val session = sessions[token]?.takeIf { !it.revoked } ?: throw BackendError(312, "token invalid", 401)
        if (now() > session.expiresAt) throw BackendError(313, "token expired", 401)
        accountOf(session)
        return session
    }

    /** A new token pair for a refresh token: 314 unknown or used, 315 expired, 316 account deactivated. */
    fun refresh(refreshToken: String): Session {
        need(refreshToken, "refresh_token")
        val session = sessions.values.firstOrNull { it.refreshToken == refreshToken && !it.revoked }
            ?: throw BackendError(314, "refresh token invalid", 401)
        if (now() > session.refreshExpiresAt) throw BackendError(315, "refresh token expired", 401)
        val account = accountOf(session)
        session.revoked = true
        return issue(account)
    }

    // ---- e-mail codes and password reset ----

    fun sendVerifyEmail(email: String, language: Int, platform: Int): Mail {
        need(email, "email")
        val account = accountByEmail(email)?.takeIf { !it.deactivated } ?: throw BackendError(101, "account not found")
        var code: String
        do {
            code = (random.nextInt(900000) + 100000).toString()
        } while (liveMail(code) != null)
        return Mail(account.email, code, account.userId, language, platform, now() + codeLifetimeMillis).also { mails += it }
    }

    fun resetPassword(verifyCode: String, password: String): Account {
        need(verifyCode, "verify_code"); need(password, "password")
        val mail = liveMail(verifyCode) ?: throw BackendError(300, "verification code incorrect or expired")
        val account = accounts[mail.userId] ?: throw BackendError(101, "account not found")
        mail.used = true
        setPassword(account, password)
        account.emailVerified = true
        return account
    }

    // ---- orders, announcements, reports ----

    fun createOrder(
        session: Session, gameOrderId: String, productId: String, transactionId: String,
        appUid: String, action: String, channel: String, metadata: String
    ): OrderLog {
        need(gameOrderId, "game_order_id"); need(productId, "product_id"); need(action, "action")
        val user = accountOf(session)
        if (user.gameId.isEmpty()) throw BackendError(104, "account has no game account")
        if (orders.any { it.gameOrderId == gameOrderId && it.action == action }) throw BackendError(109, "duplicate order")
        return OrderLog(record(), user.userId, gameOrderId, productId, transactionId, appUid, action, channel, metadata, now())
            .also { orders += it }
    }

    fun announcementTime(gameId: String, language: Int): Long {
        need(gameId, "game_id")
        return announcements[gameId to language] ?: 0L
    }

    fun report(userId: String?, description: String, email: String, body: String): ServiceReport {
        need(description, "description"); need(email, "email")
        return ServiceReport(record(), userId, body, now()).also { reports += it }
    }

    // ---- helpers ----

    private fun need(value: String, name: String) {
        if (value.isBlank()) throw BackendError(107, "missing parameter $name")
    }

    private fun checkProvider(kind: Int, providerToken: String) {
        if (kind != KIND_GOOGLE && kind != KIND_FACEBOOK) throw BackendError(102, "auth_kind is not an OAuth kind")
        need(providerToken, "token")
    }

    private fun byProvider(kind: Int, providerToken: String): Account? =
        accounts.values.firstOrNull { it.providers[kind] == providerToken }

    private fun accountOf(session: Session): Account {
        val account = accounts[session.userId] ?: throw BackendError(312, "token invalid", 401)
        if (account.deactivated) throw BackendError(316, "account deactivated", 401)
        return account
    }

    private fun liveMail(code: String): Mail? = mails.firstOrNull { it.code == code && !it.used && now() <= it.expiresAt }

    private fun newAccount(clientId: String, isGuest: Boolean): Account =
        Account((nextUser++).toString(), clientId, isGuest).also { accounts[it.userId] = it }

    private fun newGameId(): String = (nextGame++).toString()

    private fun record(): String = (nextRecord++).toString()

    private fun issue(account: Account): Session =
        Session(randomToken(), randomToken(), account.userId, now() + tokenLifetimeMillis, now() + refreshLifetimeMillis)
            .also { sessions[it.token] = it }

    private fun revokeAll(userId: String) = sessions.values.filter { it.userId == userId }.forEach { it.revoked = true }

    private fun randomToken(): String = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun setPassword(account: Account, password: String) {
        account.salt = ByteArray(16).also(random::nextBytes)
        account.passwordHash = hash(account.salt, password)
    }

    private fun checkPassword(account: Account, password: String): Boolean =
        account.hasPassword && MessageDigest.isEqual(account.passwordHash, hash(account.salt, password))

    private fun hash(salt: ByteArray, password: String): ByteArray =
        MessageDigest.getInstance("SHA-256").run { update(salt); digest(password.toByteArray()) }
}
