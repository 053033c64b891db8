/*
 * Serializable list of the paid purchases finished for Unity.
 */
package com.pribenia.sdk.data.model.unity

import kotlinx.serialization.Serializable

@Serializable
class MegaPurchaseListResponse(
    val purchases: Array<MegaPurchaseResponse>,
)
