/*
 * Models a request as loading, success with data, or failure with a MegaException. Loading and
 * Error use Nothing, so they fit any Result type.
 */
package com.pribenia.sdk.data.datasource.remote

import com.pribenia.sdk.exception.MegaException

sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: MegaException) : Result<Nothing>()
    object Loading : Result<Nothing>()

    override fun toString(): String = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[exception=$exception]"
        Loading -> "Loading"
    }
}
