/*
 * Renders the account-deletion flow as a stateless Compose view: MemberDeleteView picks a portrait
 * or landing layout with isPortrait(), and that layout reads state.page to show one of three
 * steps. The view never changes the page itself. Every button only forwards a
 * MemberDeleteViewAction through onAction, so moving from Step1 to Step2 to Step3 depends on the
 * caller supplying a new state. Each step goes through a dispatcher (Step1Page, Step2Page,
 * Step3Page) that calls isPortrait() again and picks its own Portrait or Landing variant. The
 * previews render the portrait step variants inside MegaSDKTheme.
 */
package com.pribenia.sdk.ui.composeable.member.delete

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.member.delete.MemberDeleteViewAction
import com.pribenia.sdk.presentation.member.delete.MemberDeleteViewPage
import com.pribenia.sdk.presentation.member.delete.MemberDeleteViewState
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.CountdownButton
import com.pribenia.sdk.ui.composeable.until.component.DisplayText
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.HighLightAnnotatedString
import com.pribenia.sdk.ui.composeable.until.component.LabelMediumText
import com.pribenia.sdk.ui.composeable.until.component.LandingColumn
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.MegaSurfaceLazyColumn
import com.pribenia.sdk.ui.composeable.until.component.NegativeNormalButton
import com.pribenia.sdk.ui.composeable.until.component.NormalButton
import com.pribenia.sdk.ui.composeable.until.component.NormalColumn
import com.pribenia.sdk.ui.theme.MegaSDKTheme
import com.pribenia.sdk.ui.tokens.ThemeTokens

/**
 * Account deletion screen: a warning step, a confirmation step and a result step,
 * laid out for portrait or landscape.
 */
@Composable
fun MemberDeleteView(
    state: MemberDeleteViewState,
    onAction: (MemberDeleteViewAction) -> Unit,
) {
    // isPortrait() is read again on every recomposition, so rotating the device swaps layouts
    // while passing the same state and onAction; this function remembers nothing across the swap.
    if (isPortrait()) {
        PortraitMemberDeleteView(state = state, onAction = onAction)
    } else {
        LandingMemberDeleteView(state = state, onAction = onAction)
    }
}

/**
 * Puts a title and the current step inside one padded, centred Column in MegaSurfaceLazyColumn.
 * PortraitStep2Page emits its box, text, spacers and button row without a container of its own, so
 * this Column is what stacks them vertically; moving that page out of this Column would change its
 * layout.
 */
@Composable
fun PortraitMemberDeleteView(
    state: MemberDeleteViewState,
    onAction: (MemberDeleteViewAction) -> Unit,
) {
    MegaSurfaceLazyColumn {

        Column(
            modifier = Modifier
                .padding(
                    horizontal = DeleteAccountDimens.HORIZONTAL_PADDING,
                    vertical = DeleteAccountDimens.VERTICAL_PADDING
                )
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LabelMediumText(
                text = stringResource(id = R.string.delete_account_title_text),
            )

            // The fixed 24 dp gap separates the title from whichever step follows, so every step
            // starts at the same offset.
            Spacer(modifier = Modifier.height(24.dp))
            // Each page maps its buttons to fixed actions: Step1 next sends GoToStep2, Step2 next
            // sends StartDeactivateAction, and Step3 sends OnDeactivateFinishClick. Both back
            // buttons send the same OnBackClick, which carries no step, so its handler can only
            // tell which step was showing from its own state.
            when (state.page) {
                MemberDeleteViewPage.Step1 -> {
                    Step1Page(
                        onBackClick = {
                            onAction.invoke(MemberDeleteViewAction.OnBackClick)
                        },
                        onNextClick = {
                            onAction.invoke(MemberDeleteViewAction.GoToStep2)
                        }
                    )
                }

                MemberDeleteViewPage.Step2 -> {
                    Step2Page(
                        onBackClick = {
                            onAction.invoke(MemberDeleteViewAction.OnBackClick)
                        },
                        onNextClick = {
                            onAction.invoke(MemberDeleteViewAction.StartDeactivateAction)
                        },
                    )
                }

                MemberDeleteViewPage.Step3 -> {
                    Step3Page(
                        onDeactivateFinishClick =   {
                            onAction.invoke(MemberDeleteViewAction.OnDeactivateFinishClick)
                        }
                    )
                }
            }

        }

    }
}

/**
 * Counterpart for the landing orientation. It uses LandingHeader with the Delete header type in
 * place of the portrait title text, and it has no padded Column, so the step pages are emitted
 * straight into MegaSurfaceLazyColumn's content.
 */
@Composable
fun LandingMemberDeleteView(
    state: MemberDeleteViewState,
    onAction: (MemberDeleteViewAction) -> Unit,
) {
    MegaSurfaceLazyColumn {
        LandingHeader(headerType = HeaderType.MemberHeaderType.Delete())
        // Same page-to-action mapping as the portrait layout. When adding a page or changing an
        // action, both when blocks have to be edited together.
        when (state.page) {
            MemberDeleteViewPage.Step1 -> {
                Step1Page(
                    onBackClick = {
                        onAction.invoke(MemberDeleteViewAction.OnBackClick)
                    },
                    onNextClick = {
                        onAction.invoke(MemberDeleteViewAction.GoToStep2)
                    }
                )
            }

            MemberDeleteViewPage.Step2 -> {
                Step2Page(
                    onBackClick = {
                        onAction.invoke(MemberDeleteViewAction.OnBackClick)
                    },
                    onNextClick = {
                        onAction.invoke(MemberDeleteViewAction.StartDeactivateAction)
                    },
                )
            }

            MemberDeleteViewPage.Step3 -> {
                Step3Page(
                    onDeactivateFinishClick =   {
                        onAction.invoke(MemberDeleteViewAction.OnDeactivateFinishClick)
                    }
                )
            }
        }
    }
}

/**
 * Re-checks orientation instead of taking it from the caller, so the variant shown follows
 * isPortrait() at this call rather than which outer layout made the call.
 */
@Composable
private fun Step1Page(
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    if (isPortrait()) {
        PortraitStep1Page(
            onBackClick = onBackClick,
            onNextClick = onNextClick
        )
    } else {
        LandingStep1Page(
            onBackClick = onBackClick,
            onNextClick = onNextClick
        )

    }
}

@Composable
private fun PortraitStep1Page(
    onBackClick: () -> Unit,
    onNextClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding is applied before width and height, so it sits outside the sized area: the image
        // occupies WARNING_ICON_SIZE_PORTRAIT plus 3 dp in width and 57 + 1.5 × 2 = 60 dp in
        // height.
        Image(
            painter = painterResource(id = R.drawable.ic_warnning),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(1.5.dp)
                .width(width = DeleteAccountDimens.WARNING_ICON_SIZE_PORTRAIT)
                .height(height = 57.dp)
        )


        // The warning text below is built from two string resources joined in order, and the
        // highlight text is exactly the first of them. If text_1 is "A" and text_2 is "B", the
        // full text is "AB" and "A" is passed for highlighting in color8, with the rest in color3.
        Spacer(modifier = Modifier.height(30.dp))

        // Warning Information
        Text(
            text = HighLightAnnotatedString(
                fullText = stringResource(R.string.delete_account_hint_message_text_1) + stringResource(R.string.delete_account_hint_message_text_2),
                highlightText = stringResource(R.string.delete_account_hint_message_text_1),
                highlightColor = ThemeTokens.color.color8,
                textColor = ThemeTokens.color.color3,
            ),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium
        )

        // Button
        Spacer(modifier = Modifier.height(32.dp))

        // Both buttons have weight 0.5f, so they split the row width left after the fixed spacer
        // equally: a row W wide gives each button (W − BUTTON_SPACING) / 2. Only the equal ratio
        // matters, not the value 0.5.
        Row(
            verticalAlignment = Alignment.Top
        ) {
            NegativeNormalButton(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.common_back_btn),
                onClick = onBackClick
            )

            Spacer(modifier = Modifier.width(DeleteAccountDimens.BUTTON_SPACING))

            NormalButton(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.common_yes),
                onClick = onNextClick
            )
        }
        Spacer(modifier = Modifier.height(30.dp))
    }
}

/**
 * Landing variant of the warning step. The icon and warning text sit side by side in one Row
 * instead of stacked, and the icon is smaller: it is 28 dp tall plus 1.5 dp padding on each side.
 */
@Composable
private fun LandingStep1Page(
    onBackClick: () -> Unit,
    onNextClick: () -> Unit
) {
    NormalColumn {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // align(Alignment.Top) overrides the Row's CenterVertically for the icon only. This
            // keeps the icon level with the first line when the warning text wraps onto several
            // lines.
            Image(
                painter = painterResource(id = R.drawable.ic_warnning),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Top)
                    .padding(1.5.dp)
                    .width(DeleteAccountDimens.WARNING_ICON_SIZE_LANDSCAPE)
                    .height(28.dp)
            )
            Spacer(modifier = Modifier.width(15.dp))
            // Warning Information
            Text(
                text = HighLightAnnotatedString(
                    fullText = stringResource(R.string.delete_account_hint_message_text_1) + stringResource(R.string.delete_account_hint_message_text_2),
                    highlightText = stringResource(R.string.delete_account_hint_message_text_1),
                    highlightColor = ThemeTokens.color.color8,
                    textColor = ThemeTokens.color.color3,
                ),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The same back/yes pair as the portrait step follows, with the same equal weights and the
        // same actions.
        Spacer(modifier = Modifier.height(30.dp))
        // Button
        Row(
            verticalAlignment = Alignment.Top
        ) {
            NegativeNormalButton(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.common_back_btn),
                onClick = onBackClick
            )

            Spacer(modifier = Modifier.width(DeleteAccountDimens.BUTTON_SPACING))

            NormalButton(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.common_yes),
                onClick = onNextClick
            )
        }
        Spacer(modifier = Modifier.height(30.dp))
    }
}


/**
 * Dispatcher for the confirmation step. It re-checks isPortrait() the same way Step1Page does.
 */
@Composable
private fun Step2Page(
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    if (isPortrait()) {
        PortraitStep2Page(
            onBackClick = onBackClick,
            onNextClick = onNextClick
        )
    } else {
        LandingStep2Page(
            onBackClick = onBackClick,
            onNextClick = onNextClick
        )
    }
}

/**
 * Shows a notice on a rounded color8 panel, then the detailed message, then back and confirm
 * buttons. clip comes before background in the modifier chain, so the background is drawn inside
 * the 12 dp rounded shape; if the order were swapped, the panel would have square corners.
 */
@Composable
private fun PortraitStep2Page(
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
) {

    // platform warning
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(12.dp))
            .background(color = ThemeTokens.color.color8),
        contentAlignment = Alignment.Center,
    ) {
        // The 12 dp padding sits on the text, inside the coloured box, so the colour fills around
        // the text rather than stopping at its edge.
        BodyMediumText(
            modifier = Modifier.padding(12.dp),
            text = stringResource(id = R.string.delete_account_notice_text),
            color = ThemeTokens.color.color4,
        )

    }
    // This function has no container of its own, so these spacers and the following rows only
    // stack because the caller places them in a Column.
    Spacer(modifier = Modifier.height(20.dp))

    // message detail warning
    DisplayText(
        modifier = Modifier.padding(horizontal = 12.dp),
        text = stringResource(R.string.delete_account_message_detail_text),
    )

    // Button
    Spacer(modifier = Modifier.height(32.dp))
    Row(
        verticalAlignment = Alignment.Top
    ) {
        NegativeNormalButton(
            modifier = Modifier.weight(0.5f),
            text = stringResource(R.string.common_back_btn),
            onClick = onBackClick
        )
        Spacer(modifier = Modifier.width(DeleteAccountDimens.BUTTON_SPACING))
        // Only this button forwards onNextClick, which the caller maps to StartDeactivateAction.
        // It gets the same half-width weight as the back button.
        CountdownButton(
            modifier = Modifier.weight(0.5f),
            text = stringResource(R.string.common_confirm_btn),
            onClick = onNextClick
        )
    }
    Spacer(modifier = Modifier.height(30.dp))
}

/**
 * Landing variant of the confirmation step. The notice box has no clip, so its color8 background
 * has square corners. The notice, the message and the button row each sit in their own column with
 * space = 0.dp.
 */
@Composable
private fun LandingStep2Page(
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ThemeTokens.color.color8),
        contentAlignment = Alignment.Center,
    ) {
        LandingColumn(
            space = 0.dp
        ) {
            // platform warning
            BodyMediumText(
                text = stringResource(id = R.string.delete_account_notice_text),
                color = ThemeTokens.color.color4,
            )
        }
    }
    LandingColumn(
        space = 0.dp
    ) {
        // message detail warning
        DisplayText(
            text = stringResource(R.string.delete_account_message_detail_text)
        )
    }


    // Wraps the button row in a NormalColumn with zero spacing. The weights then split that
    // column's width in the same way as the portrait row.
    NormalColumn(
        space = 0.dp,
    ) {
        // Button
        Row(
            verticalAlignment = Alignment.Top
        ) {
            NegativeNormalButton(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.common_back_btn),
                onClick = onBackClick
            )
            Spacer(modifier = Modifier.width(DeleteAccountDimens.BUTTON_SPACING))
            CountdownButton(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.common_confirm_btn),
                onClick = onNextClick
            )
        }
    }
    // This trailing spacer is emitted outside the NormalColumn, so the caller's container places
    // it after the buttons.
    Spacer(modifier = Modifier.height(30.dp))
}

/**
 * Dispatcher for the result step. It has a single callback because the result step offers no way
 * back.
 */
@Composable
private fun Step3Page(
    onDeactivateFinishClick: () -> Unit,
) {
    if (isPortrait()) {
        PortraitStep3Page(
            onDeactivateFinishClick = onDeactivateFinishClick
        )
    } else {
        LandingStep3Page(
            onDeactivateFinishClick = onDeactivateFinishClick
        )
    }
}

/**
 * Landing result step: a centred success message and one full-width button 30 dp below it.
 */
@Composable
private fun LandingStep3Page(
    onDeactivateFinishClick: () -> Unit
) {
    NormalColumn {
        Spacer(modifier = Modifier.height(10.dp))
        // Modifier.align(Alignment.CenterHorizontally) is only available in a ColumnScope, so
        // NormalColumn's content lambda provides one and this text is centred within it.
        BodyMediumText(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = stringResource(R.string.delete_account_success_text)
        )
        // Button
        Spacer(modifier = Modifier.height(30.dp))
        // The finish action uses NegativeNormalButton with the common_yes label, filling the full
        // width because there is no second button to share the row with.
        NegativeNormalButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.common_yes),
            onClick = onDeactivateFinishClick
        )
    }
}


/**
 * Portrait result step. The enclosing Column centres its children, but the success text takes
 * fillMaxWidth and align(Start), which overrides the centring for that child only.
 */
@Composable
private fun PortraitStep3Page(
    onDeactivateFinishClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // success message
        BodyMediumText(
            modifier = Modifier
                .fillMaxWidth()
                .align(alignment = Alignment.Start),
            text = stringResource(R.string.delete_account_success_text)
        )

        // Button
        Spacer(modifier = Modifier.height(32.dp))

        // Pressing this button sends OnDeactivateFinishClick through the dispatcher; that is the
        // only action this step can produce.
        NegativeNormalButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.common_yes),
            onClick = onDeactivateFinishClick
        )

    }
}

/**
 * The previews pass empty lambdas, so pressing a button in a preview has no effect. They call the
 * portrait variants directly, bypassing isPortrait() and MemberDeleteViewState.
 */
@Preview()
@Composable
private fun Step1Preview() {
    MegaSDKTheme {
        PortraitStep1Page(
            onBackClick = {

            },
            onNextClick = {

            }
        )
    }
}

@Preview()
@Composable
private fun Step2Preview() {
    MegaSDKTheme {
        PortraitStep2Page(
            onBackClick = {

            },
            onNextClick = {

            }
        )
    }
}

@Preview()
@Composable
private fun Step3Preview() {
    MegaSDKTheme {
        PortraitStep3Page(
            onDeactivateFinishClick = {}
        )
    }
}

@Preview()
@Composable
private fun ErrorPreview() {
    MegaSDKTheme {

    }
}
