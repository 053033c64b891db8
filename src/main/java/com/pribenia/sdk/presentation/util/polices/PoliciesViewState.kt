/*
 * Screen state for the policy view, showing the privacy policy until initState sets another type.
 */
package com.pribenia.sdk.presentation.util.polices

data class PoliciesViewState(
    val type: PoliceType = PoliceType.PrivacyPolicy,
)
