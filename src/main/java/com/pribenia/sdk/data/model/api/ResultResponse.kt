package com.pribenia.sdk.data.model.api

import kotlinx.serialization.Serializable

/**
 * 接口统一错误返回
 */
@Serializable
data class ResultResponse(
    val code :Int = 999,
    val msg :String? = null
)
