/*
 * Two-state outcome with no loading state; failure holds any Exception, not only MegaException.
 */
package com.pribenia.sdk.data.datasource.remote

sealed class SuccessOrErrorResult<out T> {
    data class Success<out T>(val data: T) : SuccessOrErrorResult<T>()
    data class Error(val error: Exception) : SuccessOrErrorResult<Nothing>()
}
