/*
 * Adapts the repository's Result<String> items to the use case's flow: emit hands each one to the
 * wrapped collector, which may accept any supertype of Result<String>.
 */
package com.pribenia.sdk.domain.usecases.home

import com.pribenia.sdk.data.datasource.remote.Result

import kotlinx.coroutines.flow.FlowCollector

// Passes every result from the repository on unchanged.
internal class ServiceReportCollector(
    private val flowCollector: FlowCollector<in Result<String>>
) : FlowCollector<Result<String>> {
    override suspend fun emit(value: Result<String>) {
        when (value) {
            is Result.Error -> flowCollector.emit(value)
            Result.Loading -> flowCollector.emit(value)
            is Result.Success -> flowCollector.emit(value)
        }
    }
}
