/*
 * Defines the report issue categories, each pairing a numeric id with a title string resource;
 * None (-1) and UNKNOWN (0) share one title.
 */
package com.pribenia.sdk.data.model.vo.report

import androidx.annotation.StringRes
import com.pribenia.sdk.R

sealed class IssueType(val id: Int, @param:StringRes val titleRes: Int) {
    data object None : IssueType(-1, R.string.contact_type_text)
    data object UNKNOWN : IssueType(0, R.string.contact_type_text)
    data object Account : IssueType(1, R.string.contact_type_02)
    data object Deposit : IssueType(2, R.string.contact_type_03)
    data object Game : IssueType(3, R.string.contact_type_04)
    data object Network : IssueType(4, R.string.contact_type_05)
    data object Platform : IssueType(5, R.string.contact_type_06)
    data object Other : IssueType(6, R.string.contact_type_07)
    companion object {
        /**
         * Lists only ids 1 to 6 in order, leaving out None and UNKNOWN; a new list is built on
         * each access.
         */
        val all: List<IssueType> get() = listOf(Account, Deposit, Game, Network, Platform, Other)
    }
}
