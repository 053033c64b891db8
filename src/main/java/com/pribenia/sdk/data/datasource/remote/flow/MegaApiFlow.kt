package com.pribenia.sdk.data.datasource.remote.flow

import com.pribenia.sdk.config.JSON
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.ApiResponse
import com.pribenia.sdk.data.model.api.ErrorResponse
import com.pribenia.sdk.data.model.api.ResultResponse
import com.pribenia.sdk.exception.MegaException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.SerializationException

import okhttp3.ResponseBody

import retrofit2.Response

class MegaApiFlow : TokenApiFlow {
    /**
     * Retries at most once after a token refresh; a second refresh-needing result is emitted as it
     * is.
     */
    suspend inline fun <reified T : ApiResponse<Z>, reified R: Response<T>,Z> apiFlow(
        isNeedRefreshToken: Boolean = true,
        crossinline apiRequest: suspend () -> R
    ): Flow<Result<Z>> {
        return flow {
            // Emit loading
            emit(Result.Loading)

            // Call API
            var response: R = apiRequest()

            // Handle response
            var result: Result<Z> = handleResponse(response)

            if (needsTokenRefresh(result) && isNeedRefreshToken) {
                // Call refresh token API when the result requires a new token
                val refreshTokenResult = refreshToken()

                // Handle refresh token response
                if (refreshTokenResult is Result.Error) {
                    // Emit error if refresh token failed
                    emit(refreshTokenResult)
                    // A failed refresh ends the flow without retrying the request.
                    return@flow
                }

                // Retry API call with the new token
                response = apiRequest()
                // The same lambda runs again, so the retry carries the new token only if
                // apiRequest reads it when invoked.
                result = handleResponse(response)
            }

            emit(result)
        }.catch {
            // Any exception thrown while running the request is reported with code -1
            emit(Result.Error(MegaException(-1)))
        }
    }

    @PublishedApi internal inline fun <reified T : ApiResponse<Z>, reified R : Response<T>,Z> handleResponse(response: R): Result<Z> {
        // Success needs a 2xx status, a non-null body and result code 1; data itself may still be
        // null (callers check it).
        return if (response.isSuccessful && response.body() != null) {
            val resultData = response.body()!!
            if (resultData.result.code == 1) {
                Result.Success(resultData.data as Z)
            } else {
                Result.Error(MegaException(code = resultData.result.code, message = resultData.result.msg))
            }
        } else if (response.code() == 502) {
            // 502 maps to a fixed code without reading the error body.
            Result.Error(MegaException(1020))
        } else {
            handleErrorBody(response.errorBody())
        }
    }

    @PublishedApi internal fun handleErrorBody(errorBody: ResponseBody?): Result.Error {
        val result = extractErrorCode(errorBody)
        return Result.Error(
            MegaException(
                code = result.code,
                message = result.msg
            )
        )
    }

    private fun extractErrorCode(errorBody: ResponseBody?): ResultResponse {
        // Reading the body consumes it. A missing body and undecodable JSON both yield code 9999
        // with no message.
        return errorBody?.string()?.let {
            try {
                val errorResponse = JSON.ignoreJson.decodeFromString<ErrorResponse>(it)
                errorResponse.result
            } catch (e: SerializationException) {
                //return default error code
                ResultResponse(code = 9999)
            }
        } ?: ResultResponse(code = 9999)
    }
}
