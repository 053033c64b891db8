/*
 * Returns a lambda that reads the activity's default ViewModel factory each time it is invoked,
 * not once when created.
 */
package com.pribenia.sdk.ui.composeable.member

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal fun ComponentActivity.viewModelFactoryProvider(): () -> ViewModelProvider.Factory = {
    this.defaultViewModelProviderFactory
}
