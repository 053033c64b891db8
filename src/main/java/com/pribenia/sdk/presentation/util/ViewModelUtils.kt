/*
 * Gives view models navigation and state access; the default loading helpers just forward to
 * whichever ViewStateManager stateManager() returns.
 */
package com.pribenia.sdk.presentation.util

import com.pribenia.sdk.presentation.ViewStateManager

interface ViewModelUtils {

  fun navigationManager(): NavigationManager

  fun stateManager(): ViewStateManager

  fun loading() {
    stateManager().showLoading()
  }

  fun hideLoading() {
    stateManager().hideLoading()
  }

  fun back()
}
