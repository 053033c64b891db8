/*
 * Checks how MegaApiFlow.apiFlow turns a Retrofit call into a flow of Result. Every flow must emit
 * Loading and then exactly one outcome, which outcome() asserts before returning that last item.
 * Only a body whose result code is 1 gives Success. Other cases give a Result.Error, whose code
 * code() reads by casting: another body code, an error body with its own result, a body that is
 * not JSON, or a thrown exception.
 */
package com.pribenia.sdk.data.datasource.remote.flow

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.ApiResponse
import com.pribenia.sdk.data.model.api.ApiResult
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

class MegaApiFlowTest {
    private val apiFlow = MegaApiFlow()

    private fun errorBody(status: Int, text: String) =
        Response.error<ApiResponse<String>>(status, text.toResponseBody("application/json".toMediaType()))

    private fun outcome(flow: suspend () -> Flow<Result<String>>): Result<String> = runBlocking {
        val all = flow().toList()
        assertEquals(Result.Loading, all.first())
        assertEquals(2, all.size)
        all.last()
    }

    private fun code(result: Result<String>) = (result as Result.Error).exception.code

    @Test
    fun successNeedsResultCode1() {
        assertEquals(Result.Success("ok"), outcome { apiFlow.apiFlow { Response.success(ApiResponse("ok", ApiResult(1))) } })
        // A 200 response whose result code is 301 is still an error and carries the server's code
        // and message.
        val refused = outcome { apiFlow.apiFlow { Response.success(ApiResponse<String>(null, ApiResult(301, "wrong password"))) } }
        assertEquals(301, code(refused))
        assertEquals("wrong password", (refused as Result.Error).exception.message)
    }

    @Test
    fun failedResponsesMapToTheirErrorCodes() {
        // A 400 error body that parses as JSON gives the code and message inside its result, here
        // 303 and "exists".
        val fromBody = outcome { apiFlow.apiFlow { errorBody(400, """{"result":{"code":303,"msg":"exists"}}""") } }
        assertEquals(303, code(fromBody))
        assertEquals("exists", (fromBody as Result.Error).exception.message)
        // A 502 with a plain-text body gives 1020, a 500 with an HTML body gives 9999, and a
        // thrown IOException gives -1. The last call spells out its type arguments because a
        // lambda that only throws leaves nothing to infer them from.
        assertEquals(1020, code(outcome { apiFlow.apiFlow { errorBody(502, "Bad Gateway") } }))
        assertEquals(9999, code(outcome { apiFlow.apiFlow { errorBody(500, "<html>oops</html>") } }))
        assertEquals(-1, code(outcome { apiFlow.apiFlow<ApiResponse<String>, Response<ApiResponse<String>>, String> { throw IOException("down") } }))
    }
}
