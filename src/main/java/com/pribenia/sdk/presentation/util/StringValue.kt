/*
 * Holds UI text as empty, literal or a formatted string resource, turning it into plain text once
 * a Context is supplied.
 */
package com.pribenia.sdk.presentation.util

import android.content.Context
import kotlinx.serialization.Serializable

@Serializable
sealed class StringValue {
  @Serializable object Empty : StringValue()

  @Serializable data class DynamicString(val value: String) : StringValue()

  @Serializable
  class StringResource(val resId: Int, vararg val args: String) : StringValue()

  fun asString(context: Context?): String =
    when (this) {
      is Empty -> ""
      is DynamicString -> value
      is StringResource -> context?.getString(resId, *args).orEmpty()
    }
}
