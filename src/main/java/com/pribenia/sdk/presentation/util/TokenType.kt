/*
 * Lists three captcha token kinds, each fixed to its own headerKey string.
 */
package com.pribenia.sdk.presentation.util

sealed class TokenType(val headerKey: String) {
  data object Google : TokenType("Recaptcha-Token")

  data object HCaptcha : TokenType("Hcaptcha-Token")

  data object CF : TokenType("Turnstile-Token")
}
