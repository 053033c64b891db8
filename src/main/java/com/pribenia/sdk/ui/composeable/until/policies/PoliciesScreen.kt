/*
 * Shows the policies screen from the view model's current state: the header and text both come
 * from the state's type, and a back click is sent to the view model as an action.
 */
package com.pribenia.sdk.ui.composeable.until.policies

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.pribenia.sdk.presentation.util.polices.PoliciesAction
import com.pribenia.sdk.presentation.util.polices.PoliciesViewModel

@Composable
public fun PoliciesScreen(viewModel: PoliciesViewModel) {
  // The composition's context is needed so asString can turn the content text into the shown
  // string.
  val context = LocalContext.current
  val state = viewModel.state
  val data = state.type
  PoliciesView(
    headerType = data.headerType,
    contentText = data.contentText.asString(context),
    onBackClick = {
      viewModel.submitAction(PoliciesAction.OnBackClick)
    })
}
