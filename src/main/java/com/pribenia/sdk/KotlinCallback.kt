package com.pribenia.sdk

/**
 * Implemented by the Unity side; receives one reply per task: a JSON result or an error JSON,
 * the other argument left empty.
 */
interface KotlinCallback {
    fun postUnityCallback(taskID: String?, json: String, error: String)
}
