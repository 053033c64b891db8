package com.pribenia.sdk.ui.composeable.until.policies

import androidx.compose.runtime.Composable
import com.pribenia.sdk.ui.composeable.until.component.HeaderType

/**
 * Holds the preview lambdas for PoliciesView, one per header type. Each passes an empty back
 * callback, so tapping back in a preview does nothing.
 */
internal object PoliciesViewPreviews {

  // Preview content for the privacy policy header.
  internal val privacyPolicyPreviewLambda: @Composable () -> Unit = {
    PoliciesView(
      HeaderType.LoginHeaderType.PrivacyPolicy(),
      "This is a sample privacy policy content for preview",
      {}
    )
  }

  // Preview content for the terms of use header.
  internal val termUserPreviewLambda: @Composable () -> Unit = {
    PoliciesView(
      HeaderType.LoginHeaderType.TermUser(),
      "This is a sample privacy policy content for preview",
      {}
    )
  }
}
