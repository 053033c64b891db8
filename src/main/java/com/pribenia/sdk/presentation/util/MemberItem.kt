package com.pribenia.sdk.presentation.util

/**
 * One row of the member menus; iconResH is the icon drawn while the row is highlighted.
 */
interface MemberItem {
    val text: StringValue
    val iconRes: Int?
    val iconResH: Int?
}
