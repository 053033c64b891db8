/*
 * A flow collector for refresh-token results that discards every emitted value, so collecting with
 * it only drives the flow to completion.
 */
package com.pribenia.sdk

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.RefreshTokenResponse
import kotlinx.coroutines.flow.FlowCollector

internal object RefreshTokenCollector : FlowCollector<Result<RefreshTokenResponse>> {
    override suspend fun emit(value: Result<RefreshTokenResponse>) = Unit
}
