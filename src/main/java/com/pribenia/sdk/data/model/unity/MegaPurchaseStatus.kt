/*
 * The stages of a purchase: the status number stored and sent to Unity, and the action that the
 * order log sends to the recharge host.
 */
package com.pribenia.sdk.data.model.unity

enum class MegaPurchaseStatus(val status: Int, val action: String) {
    Create(0, "create"),
    Pending(1, "pending"),
    Completed(2, "completed"),
}
