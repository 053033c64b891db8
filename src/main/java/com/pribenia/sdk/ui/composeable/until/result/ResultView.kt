/*
 * Draws a result screen from a ResultViewState. ResultView picks a layout for each state variant,
 * and each layout entry point then chooses a portrait or landscape composable through
 * isPortrait(). For the countdown variant, ResultView keeps its own remembered counter, lowers it
 * with a LaunchedEffect keyed on that counter, and rebuilds the countdown text from the current
 * number before passing it to the layout. All layouts take the same inputs: a header type, an
 * optional icon resource, a message, a bottom hint and up to two Button values, which ButtonView
 * draws according to their ButtonType. RefreshButton is a separate small control that shows either
 * a count badge or a clickable refresh icon.
 */
package com.pribenia.sdk.ui.composeable.until.result

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.result.ResultViewState
import com.pribenia.sdk.presentation.util.toStringValue
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.DisplayText
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.HoloButton
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.NegativeNormalButton
import com.pribenia.sdk.ui.composeable.until.component.NormalButton
import com.pribenia.sdk.ui.composeable.until.component.NormalColumn
import com.pribenia.sdk.ui.theme.Dimen
import com.pribenia.sdk.ui.theme.MegaSDKTheme
import com.pribenia.sdk.ui.tokens.ThemeTokens
import kotlinx.coroutines.delay

/**
 * Maps each state variant to a layout. OneMessage and TwoButton both go through NormalResultView
 * and differ only in whether a negative button is passed, so a one-message screen shows at most
 * the positive button.
 */
@Composable
internal fun ResultView(state: ResultViewState) {
    when (state) {
        is ResultViewState.CountDown -> TODO()
        is ResultViewState.CountDownInText -> {
            // remember has no key, so the counter takes state.countDown only once, when this
            // branch enters composition. It then survives recompositions, and a later
            // CountDownInText state with a different countDown does not reset it while this branch
            // stays in composition.
            val countDown = remember { mutableIntStateOf(state.countDown) }
            // Ticks once per second; runs the action when the counter reaches zero.
            LaunchedEffect(countDown.intValue) {
                // The effect is keyed on the counter value, so each decrement cancels and
                // relaunches it, and each run either waits and decrements once or fires the
                // action. Starting from 3, runs at 3, 2 and 1 each wait a second and decrement.
                // The run at 0 calls countDownAction once, because the counter then stays at 0 and
                // the effect is not relaunched. A start value of 0 fires the action on the first
                // composition.
                if (countDown.intValue == 0) {
                    state.countDownAction()
                } else {
                    // delay is cancellable, so if this branch leaves composition during the wait,
                    // the coroutine is cancelled and the counter stops without a further decrement
                    // or action.
                    delay(1000)
                    countDown.intValue -= 1
                }
            }
            // Only a StringResource text gets the live number, rebuilt with the same resId and the
            // counter's string as its extra argument. With the counter at 7, it becomes
            // StringResource(resId, "7"). Any other StringValue, such as the plain strings in the
            // previews, is passed through unchanged and never shows the ticking number.
            val countDownText: StringValue = when (val text = state.countDownText) {
                is StringValue.StringResource -> StringValue.StringResource(text.resId, countDown.intValue.toString())
                else -> text
            }
            // This call sits inside the branch that reads countDown.intValue, so it recomposes
            // with fresh text on every tick.
            CountDownInTextResultView(
                type = state.headerType,
                iconRes = state.iconRes,
                message = state.message,
                countDownText = countDownText,
                bottomHint = state.bottomHint,
            )
        }

        is ResultViewState.CountDownInTextWithButton -> {}
        is ResultViewState.OneMessage -> NormalResultView(
            type = state.headerType,
            iconRes = state.iconRes,
            message = state.message,
            bottomHint = state.bottomHint,
            buttonPos = state.buttonPos,
            buttonNeg = null,
        )

        is ResultViewState.TwoButton -> NormalResultView(
            type = state.headerType,
            iconRes = state.iconRes,
            message = state.message,
            bottomHint = state.bottomHint,
            buttonPos = state.buttonPos,
            buttonNeg = state.buttonNeg,
        )
    }
}

/**
 * If both buttons are null, the layouts still draw an empty button row between the message and the
 * hint.
 */
@Composable
internal fun NormalResultView(
    type: HeaderType,
    iconRes: Int?,
    message: StringValue,
    bottomHint: StringValue,
    buttonPos: Button?,
    buttonNeg: Button? = null,
) {
    // The layout choice is made on each composition. Both layouts get identical arguments, so only
    // the arrangement changes between orientations.
    if (isPortrait()) {
        PortraitNormalResultView(type, iconRes, message, bottomHint, buttonPos, buttonNeg)
    } else {
        LandingNormalResultView(type, iconRes, message, bottomHint, buttonPos, buttonNeg)
    }
}

/**
 * In the landscape layout the LandingHeader sits above a NormalColumn holding the icon and message
 * side by side, the button row and an optional hint. Spacers of 30dp separate the sections.
 */
@Composable
private fun LandingNormalResultView(
    type: HeaderType,
    iconRes: Int?,
    message: StringValue,
    bottomHint: StringValue,
    buttonPos: Button?,
    buttonNeg: Button? = null,
) {
    // This context is used to resolve every StringValue through asString in this layout.
    val ctx = LocalContext.current

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = ThemeTokens.color.color4,
    ) {
        // A LazyColumn with a single item makes the whole screen scroll vertically when its
        // content is taller than the viewport. Everything is composed as one item.
        LazyColumn {
            item {
                Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                    LandingHeader(headerType = type)
                    NormalColumn {
                        Spacer(modifier = Modifier.height(30.dp))
                        // An icon id of -1 hides the icon and message row.
                        if (iconRes != -1) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                // A null icon still shows the row. The message then follows the
                                // 15dp spacer with no image before it.
                                if (iconRes != null) {
                                    // align(Alignment.Top) pins the icon to the row's top,
                                    // overriding the row's centred alignment, so a message of
                                    // several lines grows downward beside the icon.
                                    Image(
                                        painter = painterResource(iconRes),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .align(Alignment.Top)
                                            .padding(1.5.dp)
                                            .width(33.dp)
                                            .height(28.dp),
                                    )
                                }
                                Spacer(modifier = Modifier.width(15.dp))
                                Text(
                                    text = message.asString(ctx),
                                    modifier = Modifier,
                                    textAlign = TextAlign.Start,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(30.dp))
                        // The negative button goes first, on the left, and the positive one on the
                        // right. Each has weight(1f), so two buttons split the width left after
                        // the 24dp gap equally, and a single button fills the row.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            if (buttonNeg != null) {
                                ButtonView(modifier = Modifier.weight(1f), button = buttonNeg)
                                // The gap is added only together with the negative button, so a
                                // lone positive button has no leading space.
                                Spacer(modifier = Modifier.width(24.dp))
                            }
                            if (buttonPos != null) {
                                ButtonView(modifier = Modifier.weight(1f), button = buttonPos)
                            }
                        }
                        // The hint and its 20dp spacer are skipped when bottomHint equals
                        // StringValue.Empty. Any other value is resolved and shown in color5
                        // across the full width.
                        if (bottomHint != StringValue.Empty) {
                            Spacer(modifier = Modifier.height(20.dp))
                            DisplayText(
                                modifier = Modifier.fillMaxWidth(),
                                color = ThemeTokens.color.color5,
                                text = bottomHint.asString(ctx),
                            )
                        }
                        Spacer(modifier = Modifier.height(30.dp))
                    }
                }
            }
        }
    }
}

/**
 * The portrait layout stacks the icon, the message, the buttons and the hint in a horizontally
 * centred column with 20dp side padding. It does not use type, so a header is drawn only in the
 * landscape variant.
 */
@Composable
private fun PortraitNormalResultView(
    type: HeaderType,
    iconRes: Int?,
    message: StringValue,
    bottomHint: StringValue,
    buttonPos: Button?,
    buttonNeg: Button? = null,
) {
    val ctx = LocalContext.current
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = ThemeTokens.color.color4,
    ) {
        LazyColumn {
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(modifier = Modifier.height(48.dp))
                    // Here -1 hides only the icon. The message below is always shown, unlike the
                    // landscape layout, where -1 hides the whole icon-and-message row.
                    if (iconRes != -1) {
                        if (iconRes != null) {
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(1.5.dp)
                                    .width(67.dp)
                                    .height(57.dp),
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(30.dp))
                    // The message has the fixed width Dimen.normalButtonWidth and is centred by
                    // the parent column. Its text starts at the left edge of that box.
                    Text(
                        text = message.asString(ctx),
                        modifier = Modifier.width(Dimen.normalButtonWidth),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(modifier = Modifier.height(32.dp))
                    // This uses the same button arrangement as the landscape layout: the negative
                    // button on the left, equal weights and a 24dp gap only when both buttons are
                    // present.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        if (buttonNeg != null) {
                            ButtonView(modifier = Modifier.weight(1f), button = buttonNeg)
                            Spacer(modifier = Modifier.width(24.dp))
                        }
                        if (buttonPos != null) {
                            ButtonView(modifier = Modifier.weight(1f), button = buttonPos)
                        }
                    }

                    if (bottomHint != StringValue.Empty) {
                        Spacer(modifier = Modifier.height(20.dp))
                        // The hint uses the same fixed width as the message. Both are centred, so
                        // their left edges line up.
                        DisplayText(
                            modifier = Modifier.width(Dimen.normalButtonWidth),
                            color = ThemeTokens.color.color5,
                            text = bottomHint.asString(ctx),
                        )
                    }
                    Spacer(modifier = Modifier.height(30.dp))
                }
            }
        }
    }
}

/**
 * This preview passes both buttons, so it shows the two-button row with its equal split and the
 * 24dp gap.
 */
@Preview
@Composable
fun PreviewNormalResultView() {
    MegaSDKTheme {
        NormalResultView(
            type = HeaderType.Empty,
            iconRes = R.drawable.ic_checked,
            message = "_noStringRes_ message sfagagarggag dagasdssfds  gsgsgsgs gsgsg".toStringValue(),
            bottomHint = "_noStringRes_  hint sfagagarggag dagasdssfds  gsgsgsgs gsgsg".toStringValue(),
            buttonPos = Button(type = ButtonType.Normal,
                text = R.string.common_yes.toStringValue(),
                onClick = {},
                isEnable = true,
            ),
            buttonNeg = Button(type = ButtonType.Normal,
                text = R.string.common_yes.toStringValue(),
                onClick = {},
                isEnable = true,
            ),
        )
    }
}

/**
 * This is the countdown counterpart of NormalResultView and has no buttons. countDownText is
 * expected to already carry the current number, which ResultView inserts on each tick.
 */
@Composable
internal fun CountDownInTextResultView(
    type: HeaderType,
    iconRes: Int?,
    message: StringValue,
    countDownText: StringValue,
    bottomHint: StringValue,
) {
    if (isPortrait()) {
        PortraitCountDownInTextResultView(type, iconRes, message, countDownText, bottomHint)
    } else {
        LandingCountDownInTextResultView(type, iconRes, message, countDownText, bottomHint)
    }
}

/**
 * The landscape countdown layout shows the header, then one row with the icon beside a column
 * holding the message, the countdown text and the hint.
 */
@Composable
private fun LandingCountDownInTextResultView(
    type: HeaderType,
    iconRes: Int?,
    message: StringValue,
    countDownText: StringValue,
    bottomHint: StringValue,
) {
    val ctx = LocalContext.current
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = ThemeTokens.color.color4,
    ) {
        LazyColumn {
            item {
                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    LandingHeader(headerType = type)
                    NormalColumn {
                        Spacer(modifier = Modifier.height(30.dp))
                        // The message, the countdown text and the hint all sit inside this row.
                        // With iconRes equal to -1, only the header and the top spacer are drawn.
                        if (iconRes != -1) {
                            Row(
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                if (iconRes != null) {
                                    Image(
                                        painter = painterResource(iconRes),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .align(Alignment.Top)
                                            .padding(1.5.dp)
                                            .width(33.dp)
                                            .height(28.dp),
                                    )
                                    // The 15dp gap exists only when an icon is drawn, so with a
                                    // null icon the text column starts at the row's left edge.
                                    Spacer(modifier = Modifier.width(15.dp))
                                }
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Text(
                                        text = message.asString(ctx),
                                        modifier = Modifier,
                                        textAlign = TextAlign.Start,
                                        style = MaterialTheme.typography.bodyMedium,
                                    )
                                    Spacer(modifier = Modifier.height(20.dp))
                                    Text(
                                        text = countDownText.asString(ctx),
                                        modifier = Modifier,
                                        textAlign = TextAlign.Start,
                                        style = MaterialTheme.typography.bodyMedium,
                                    )
                                    // This 20dp spacer is added whether or not a hint follows.
                                    Spacer(modifier = Modifier.height(20.dp))
                                    if (bottomHint != StringValue.Empty) {
                                        DisplayText(color = ThemeTokens.color.color5, text = bottomHint.asString(ctx))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Like the portrait normal layout, this one ignores type. Here -1 only hides the icon, and the
 * three texts are always shown below it.
 */
@Composable
private fun PortraitCountDownInTextResultView(
    type: HeaderType,
    iconRes: Int?,
    message: StringValue,
    countDownText: StringValue,
    bottomHint: StringValue,
) {
    val ctx = LocalContext.current
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = ThemeTokens.color.color4,
    ) {
        LazyColumn {
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(modifier = Modifier.height(48.dp))
                    if (iconRes != -1) {
                        if (iconRes != null) {
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(1.5.dp)
                                    .width(67.dp)
                                    .height(57.dp),
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    Column(
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // These texts use fillMaxWidth, so they span the padded column width
                        // rather than the fixed Dimen.normalButtonWidth used in the portrait
                        // normal layout.
                        Text(
                            text = message.asString(ctx),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text = countDownText.asString(ctx),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        if (bottomHint != StringValue.Empty) {
                            DisplayText(
                                modifier = Modifier.fillMaxWidth(),
                                color = ThemeTokens.color.color5,
                                text = bottomHint.asString(ctx),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The icon is given as a real drawable, so this preview shows the icon above the three texts in
 * portrait and beside them in landscape.
 */
@Preview
@Composable
fun PreviewCountDownInTextResultView() {
    MegaSDKTheme {
        CountDownInTextResultView(
            type = HeaderType.Empty,
            iconRes = R.drawable.ic_checked,
            countDownText = "countDownText, 123 sfagagarggag dagasdssfds  gsgsgsgs gsgsgss".toStringValue(),
            message = "message sfagagarggag dagasdssfds  gsgsgsgs gsgsg".toStringValue(),
            bottomHint = "bottomHint sfagagarggag dagasdssfds  gsgsgsgs gsgsg".toStringValue(),
        )
    }
}

/**
 * ButtonView resolves the button text once, then picks the composable matching button.type. The
 * caller's modifier, which carries the row weight, is passed straight through, and clicks are
 * forwarded to button.onClick when they happen.
 */
@Composable
private fun ButtonView(modifier: Modifier = Modifier, button: Button) {
    val ctx = LocalContext.current
    val buttonText = button.text.asString(ctx)
    when (button.type) {
        ButtonType.Normal -> NormalButton(
            modifier = modifier,
            text = buttonText,
            isEnable = button.isEnable,
            onClick = { button.onClick() },
        )

        ButtonType.Holo -> HoloButton(
            modifier = modifier,
            text = buttonText,
            isEnable = button.isEnable,
            onClick = { button.onClick() },
        )

        // Neg selects NegativeNormalButton. The button's position in the row is still decided by
        // whether it was passed as buttonPos or buttonNeg, not by its type.
        ButtonType.Neg -> NegativeNormalButton(
            modifier = modifier,
            text = buttonText,
            isEnable = button.isEnable,
            onClick = { button.onClick() },
        )
    }
}

/**
 * RefreshButton is a small control that shows either a count badge or a refresh icon. The default
 * padding is computed from the orientation at the call: 36dp in portrait and 11dp in landscape.
 */
@Composable
fun RefreshButton(
    showCount: Boolean,
    count: Int,
    padding: Dp = if (isPortrait()) 36.dp else 11.dp,
    onClick: () -> Unit,
) {
    // In portrait the control is 36dp with 36dp padding. In landscape it is 22dp with 11dp
    // padding.
    val size = if (isPortrait()) 36.dp else 22.dp
    Box(modifier = Modifier.padding(padding), contentAlignment = Alignment.TopStart) {
        // While showCount is true, the count is drawn in a circular badge in color4 that has no
        // click handler, so onClick cannot fire until showCount turns false and the icon returns.
        if (showCount) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
                    .background(ThemeTokens.color.color4),
            ) {
                DisplayText(text = count.toString())
            }
        } else {
            // The clickable modifier comes after size, so the touch area matches the icon's size
            // exactly.
            Image(
                modifier = Modifier
                    .size(size)
                    .clickable(onClick = onClick),
                painter = painterResource(id = R.drawable.ic_refresh),
                contentDescription = "刷新CF",
            )
        }
    }
}

/**
 * This preview passes false for showCount, so it shows the clickable refresh icon rather than the
 * count 1.
 */
@Preview
@Composable
fun PreviewRefreshButton() {
    MegaSDKTheme {
        RefreshButton(false, 1, onClick = {})
    }
}

/**
 * This preview goes through ResultView, so in an interactive preview the counter ticks down from
 * 10 and then calls the empty action. Because countDownText is a plain string, the shown text
 * never changes as it counts.
 */
@Preview
@Composable
internal fun PreviewResult() {
    MegaSDKTheme {
        ResultView(
            ResultViewState.CountDownInText(
                headerType = HeaderType.Empty,
                iconRes = R.drawable.ic_checked,
                countDownText = "resultview  countDownText, fefes27".toStringValue(),
                message = "ResultView resultview message sfagag sfagagarggag dagasdssfds  gsgsgsgs gsgsg sfagagarggag dagasdssfds  gsgsgsgs gsgsgs   fagsgag  resultview  countDownText, fefes".toStringValue(),
                bottomHint = "STRINGID_APK_PRODUCT_PATH_MEGA_SDK  1444 des_RK_CRAZY_CO_MATCH_MEG424 akssgslakg".toStringValue(),
                countDown = 10,
                countDownAction = {},
            ),
        )
    }
}
