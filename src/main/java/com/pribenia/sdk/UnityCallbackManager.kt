/*
 * Holds one global pending Unity task ID and callback, and turns each result or error into a pair
 * of JSON strings delivered to that callback. A caller first registers with setCallbackAndTask.
 * The next onSuccess or onError then serializes its payload, and callbackToUnity posts it on the
 * main dispatcher to the task registered when it was called, and afterwards clears both fields
 * (unless another task registered meanwhile), which stay null until the next registration.
 * The fields are plain shared vars with no synchronization.
 */
package com.pribenia.sdk

import com.pribenia.sdk.config.JSON
import com.pribenia.sdk.data.model.unity.BoolResponse
import com.pribenia.sdk.exception.MegaException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * A singleton object responsible for managing callbacks to the Unity environment.
 * It encapsulates the logic for success and error handling, converting responses to JSON strings,
 * and sending them back to Unity via a callback interface.
 */
object UnityCallbackManager {

    /**
     * Null when no task is registered; a reply posted then reaches no receiver, because the call
     * is made through a safe call.
     */
    internal var callback: KotlinCallback? = null
    internal var taskID: String? = null

    /**
     * A JSON instance configured to ignore certain serialization rules.
     */
    val json = JSON.ignoreJson

    /**
     * Stores the task ID and the callback used for the following responses.
     *
     * @param taskID The ID of the current task.
     * @param callback The callback interface used to communicate with Unity.
     */
    fun setCallbackAndTask(taskID: String, callback: KotlinCallback) {
        // A second registration before a reply is sent replaces the first, so only the latest
        // task ID and callback receive the reply.
        this.taskID = taskID
        this.callback = callback
    }

    /**
     * Serializes the result to a JSON string and sends it to Unity.
     *
     * @param result The object to be serialized and sent as a JSON string.
     */
    inline fun <reified T> onSuccess(result: T) {
        // The serializer is resolved from json's serializers module using the reified type at the
        // call site, so T must have a serializer there. The error argument is left empty.
        callbackToUnity(json.encodeToString(json.serializersModule.serializer<T>(), result), "")
    }

    /**
     * A convenience method that automatically wraps a simple success indication in a [BoolResponse],
     * then invokes the success callback.
     */
    fun onSuccess() {
        onSuccess(BoolResponse(true))
    }

    /**
     * Checks if there is an ongoing task.
     */
    fun hasTask(): Boolean {
        // True from registration until the posted reply's coroutine runs clear, not merely until
        // onSuccess or onError is called.
        return taskID != null
    }

    /**
     * Overloaded method that takes a [MegaException], converting it into an [Error]
     * and then invoking the error callback.
     *
     * @param exception The exception describing the error.
     */
    fun onError(exception: MegaException) {
        // The exception's code and message are copied unchanged into the Error.
        onError(com.pribenia.sdk.data.model.unity.Error(code = exception.code, msg = exception.message))
    }

    /**
     * Overloaded method that takes an error code and message, creating an [Error],
     * then invoking the error callback.
     *
     * @param code The error code.
     * @param message The readable error message.
     */
    fun onError(code: Int, message: String) {
        onError(com.pribenia.sdk.data.model.unity.Error(code = code, msg = message))
    }

    /**
     * Serializes an [Error] with the default JSON configuration and sends it to Unity.
     *
     * @param error The error object containing a code and a message.
     */
    private fun onError(error: com.pribenia.sdk.data.model.unity.Error) {
        // Errors are encoded with the default Json instance rather than json, so the ignoreJson
        // settings do not apply to them. The result argument is left empty.
        val errorJson = Json.encodeToString(error)
        callbackToUnity("", errorJson)
    }

    /**
     * Clears the existing callback and its ID.
     */
    internal fun clear() {
        taskID = null
        callback = null
    }

    /**
     * Sends the result or the error to Unity on the main thread.
     *
     * @param json A JSON string containing the result data, empty on error.
     * @param error A JSON string containing the error details, empty on success.
     */
    fun callbackToUnity(json: String, error: String) {
        // Launching on Main returns at once, so the reply is delivered later. taskID and callback
        // are read when this method is called, so a task registered meanwhile keeps its own.
        val sentCallback = callback
        val sentTaskID = taskID
        CoroutineScope(Dispatchers.Main)
            .launch {
                sentCallback?.postUnityCallback(sentTaskID, json, error)
                // Clearing after the post leaves hasTask false until setCallbackAndTask is
                // called again; a task registered meanwhile stays registered.
                if (taskID == sentTaskID && callback === sentCallback) clear()
            }
    }
}
