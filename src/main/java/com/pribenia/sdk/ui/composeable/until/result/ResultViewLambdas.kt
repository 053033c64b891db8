/*
 * Holds composable lambdas that draw result-view components with fixed sample texts, icon and
 * header, plus one that draws nothing; being values, they are invoked from inside another
 * composition and share no state.
 */
package com.pribenia.sdk.ui.composeable.until.result

import androidx.compose.runtime.Composable
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.composeable.until.component.HeaderType

internal object ResultViewLambdas {
  /**
   * The button's click handler does nothing and the last argument is passed as null.
   */
  internal val normalResultViewPreviewLambda:
          @Composable
          (() -> Unit) = {
        NormalResultView(
            HeaderType.LoginHeaderType.TermUser(false),
            R.drawable.ic_refresh,
            StringValue.DynamicString("Test String"),
            StringValue.DynamicString("Bottom hint preview"),
            Button(StringValue.DynamicString("Test String"), type = ButtonType.Normal, onClick = { }),
            null)
    }

  internal val countDownInTextResultViewPreviewLambda:
          @Composable
          (() -> Unit) = {
        CountDownInTextResultView(
            HeaderType.MemberHeaderType.Binding(),
            R.drawable.ic_refresh,
            StringValue.DynamicString("Test String"),
            StringValue.DynamicString("Test String"),
            StringValue.DynamicString("Test String"))
    }

  /**
   * Shows the counter with a count of 5, and clicking does nothing.
   */
  internal val refreshButtonPreviewLambda:
          @Composable
          (() -> Unit) = {
        RefreshButton(showCount = true, count =5, onClick ={  })
    }

  /**
   * Composable that emits nothing.
   */
  internal val emptyContentLambda:
          @Composable
          (() -> Unit) = {
    }
}
