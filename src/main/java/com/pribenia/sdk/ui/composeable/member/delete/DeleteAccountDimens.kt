/*
 * Holds fixed spacing and warning-icon sizes for the delete-account screens, with separate icon
 * sizes for portrait and landscape.
 */
package com.pribenia.sdk.ui.composeable.member.delete

import androidx.compose.ui.unit.dp

internal object DeleteAccountDimens {
    // Layout spacing
    val HORIZONTAL_PADDING = 20.dp
    val VERTICAL_PADDING = 24.dp
    val BUTTON_SPACING = 24.dp

    // Icon sizes
    val WARNING_ICON_SIZE_PORTRAIT = 67.dp
    val WARNING_ICON_SIZE_LANDSCAPE = 33.dp
}
