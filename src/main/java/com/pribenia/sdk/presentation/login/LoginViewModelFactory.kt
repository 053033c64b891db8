/*
 * Builds the two login view models that need the takeover flag. ViewModelProvider hands in the
 * requested class, and whichever of the two it names gets the same isTakeOver value.
 */
package com.pribenia.sdk.presentation.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenia.sdk.presentation.login.mega.LoginMegaViewModel
import com.pribenia.sdk.presentation.login.root.LoginRootViewModel

// 自訂 ViewModelProvider.Factory 來創建 LoginViewModel
class LoginViewModelFactory(private val isTakeOver: Boolean) : ViewModelProvider.Factory {
    /**
     * The casts hold because each branch returns an instance of exactly the class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching is by exact class, so a subclass or any other ViewModel requested through this
        // factory throws IllegalArgumentException.
        return when (modelClass) {
            LoginRootViewModel::class.java -> LoginRootViewModel(isTakeOver) as T
            LoginMegaViewModel::class.java -> LoginMegaViewModel(isTakeOver) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
