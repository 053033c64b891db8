/*
 * Logs in as a guest through GuestLoginUseCase, whose flow's last item is the result. It checks
 * that the stored login is a guest one holding the guest account the back end answered. It then
 * registers an account and binds the guest's token with BindGameIdUseCase; the stored login keeps
 * the same game account but is no longer a guest user.
 */
package com.pribenia.sdk.domain.usecases.login

import backend.stub.BackendServer
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.testing.SdkWithBackend
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuestSessionTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = SdkWithBackend.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun guestGameAccountIsStoredAndFollowsItsBindingToARegisteredAccount() = runBlocking {
        val guest = GuestLoginUseCase().execute(TokenType.HCaptcha, "captcha").last() as Result.Success
        val guestLogin = GetLoginResultUseCase().execute()!!
        assertTrue(guestLogin.isGuestLogin())
        assertEquals(guest.data.guest_account, guestLogin.gameAccount)

        SdkWithBackend.register("player@example.com")
        val bound = BindGameIdUseCase().execute(guestLogin.token).last()

        assertTrue(bound.toString(), bound is Result.Success)
        val login = GetLoginResultUseCase().execute()!!
        assertEquals(guest.data.guest_account, login.gameAccount)
        assertEquals(false, login.isGuestUser())
    }
}
