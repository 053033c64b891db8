/*
 * Checks the token handling behind CheckTokenUseCase against the back end that SdkWithBackend
 * starts. An expired token is refreshed and the call retried, with the new tokens saved. When the
 * refresh fails too, the stored login is cleared and the check answers 1003; a later check with no
 * login answers 1007.
 */
package com.pribenia.sdk.data.datasource.remote.flow

import backend.stub.BackendServer
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.member.CheckTokenUseCase
import com.pribenia.sdk.testing.SdkWithBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenApiFlowTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = SdkWithBackend.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun expiredTokenIsRefreshedAndTheRequestRetried() = runBlocking {
        SdkWithBackend.register("refresh@example.com")
        val before = GetLoginResultUseCase().execute()!!
        // After expireTokens the check still succeeds, and both stored tokens differ from those
        // read before, so the refreshed pair was saved.
        server.backend.expireTokens()

        val check = CheckTokenUseCase().execute()

        assertTrue(check.toString(), check is Result.Success)
        val after = GetLoginResultUseCase().execute()!!
        assertNotEquals(before.token, after.token)
        assertNotEquals(before.refreshToken, after.refreshToken)
    }

    @Test
    fun failedRefreshLogsOutWith1003AndNoLoginGives1007() = runBlocking {
        SdkWithBackend.register("stale@example.com")
        // The back end's clock is moved one year ahead: 365 days times 86,400,000 ms added to now.
        val later = System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000
        server.backend.now = { later }   // token and refresh token both expired

        assertEquals(1003, (CheckTokenUseCase().execute() as Result.Error).exception.code)
        assertNull(GetLoginResultUseCase().execute())

        // The second check finds no stored login, so it fails with 1007 instead of 1003.
        assertEquals(1007, (CheckTokenUseCase().execute() as Result.Error).exception.code)
    }
}
