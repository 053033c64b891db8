/*
 * User actions a policies screen can send; the only one is a back click.
 */
package com.pribenia.sdk.presentation.util.polices

sealed class PoliciesAction {
    data object OnBackClick : PoliciesAction()
}
