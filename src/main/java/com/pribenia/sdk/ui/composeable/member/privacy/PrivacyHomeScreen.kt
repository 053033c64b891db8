/*
 * Renders the member policies home screen with two entries, privacy and TOS, choosing a portrait
 * or landscape layout from the current orientation. Both layouts hold no state: every tap or back
 * press becomes a MemberPolicesHomeAction that PrivacyHomeScreen hands to the view model's
 * submitAction. The portrait layout stacks the entries in a column, and the landscape layout sets
 * them side by side in a row. Both builders use the same Privacy header type, items and actions,
 * so a change to one usually needs the same change in the other.
 */
package com.pribenia.sdk.ui.composeable.member.privacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pribenia.sdk.presentation.member.polices.MemberPolicesHomeAction
import com.pribenia.sdk.presentation.member.polices.MemberPolicesHomeViewModel
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.composeable.member.until.LandingMemberItemView
import com.pribenia.sdk.ui.composeable.portrait.PortraitHeaderScrollLayout
import com.pribenia.sdk.ui.composeable.portrait.TextHeader
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.HeaderAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.LandingColumn
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.MegaSurfaceLazyColumn

@Composable
fun PrivacyHomeScreen(
    viewModel: MemberPolicesHomeViewModel,
) {
    // isPortrait() is read again on each recomposition, so a rotation swaps the whole layout. Only
    // a forwarding lambda goes down to the layouts, never the view model itself.
    if (isPortrait())
        PortraitMemberHomeView { viewModel.submitAction(it) }
    else
        LandingMemberHomeView { viewModel.submitAction(it) }
}

@Composable
private fun PortraitMemberHomeView(
    onAction: (MemberPolicesHomeAction) -> Unit
) {
    // The header type supplies both the title resource and the showBack flag. Its back callback
    // maps to MemberPolicesHomeAction.BACK.
    val topBar = HeaderType.MemberHeaderType.Privacy()
    PortraitHeaderScrollLayout(
        header = TextHeader(
            title = StringValue.StringResource(topBar.titleResId),
            showBack = topBar.showBack,
            onBack = {
                onAction(MemberPolicesHomeAction.BACK)
            }
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The fixed 64.dp height keeps both stacked entries the same size. With the 12.dp
            // spacer, the content is 64 + 12 + 64 = 140.dp tall.
            LandingMemberItemView(
                modifier = Modifier
                    .height(64.dp),
                item = PrivacyMemberItem(),
                onClick = {
                    onAction(MemberPolicesHomeAction.PRIVACY)
                }
            )
            Spacer(modifier = Modifier.height(12.dp))
            LandingMemberItemView(
                modifier = Modifier
                    .height(64.dp),
                item = TosMemberItem(),
                onClick = {
                    onAction(MemberPolicesHomeAction.TOS)
                }
            )
        }
    }
}

@Composable
private fun LandingMemberHomeView(
    onAction: (MemberPolicesHomeAction) -> Unit
) {
    MegaSurfaceLazyColumn {
        // Only HeaderAction.BackAction is forwarded. Any other header action is dropped here and
        // never reaches the view model.
        LandingHeader(
            headerType = HeaderType.MemberHeaderType.Privacy(),
            onAction = {
                if (it == HeaderAction.BackAction) {
                    onAction(MemberPolicesHomeAction.BACK)
                }
            }
        )
        Spacer(modifier = Modifier.height(20.dp))
        LandingColumn {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Equal weights of 0.5f split the width left after the 12.dp spacer evenly. For
                // example, a 612.dp row gives each item (612 − 12) / 2 = 300.dp.
                LandingMemberItemView(
                    modifier = Modifier.weight(0.5f),
                    item = PrivacyMemberItem(),
                    onClick = {
                        onAction(MemberPolicesHomeAction.PRIVACY)
                    }
                )
                Spacer(modifier = Modifier.width(12.dp))
                LandingMemberItemView(
                    modifier = Modifier.weight(0.5f),
                    item = TosMemberItem(),
                    onClick = {
                        onAction(MemberPolicesHomeAction.TOS)
                    }
                )
            }
        }
    }
}

/**
 * Both previews pass a no-op lambda, so they render without a view model and taps do nothing.
 */
@Preview
@Composable
private fun PreviewPortraitMemberHomeView() {
    PortraitMemberHomeView { }
}

@Preview
@Composable
private fun PreviewLandingMemberHomeView() {
    LandingMemberHomeView { }
}
