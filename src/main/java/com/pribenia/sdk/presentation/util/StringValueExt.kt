/*
 * Wraps raw text or a string resource id as StringValue.
 */
package com.pribenia.sdk.presentation.util

fun String.toStringValue(): StringValue = StringValue.DynamicString(this)

fun Int.toStringValue(): StringValue = StringValue.StringResource(this)
