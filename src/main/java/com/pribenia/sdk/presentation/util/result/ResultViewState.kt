/*
 * Models the outcomes a result screen can show as a closed set of serializable variants, so a when
 * over ResultViewState must cover every case. All variants share a header type and message; they
 * differ in which buttons they carry and whether a countdown applies, and each defaults to an
 * empty bottom hint and the checked icon.
 */
package com.pribenia.sdk.presentation.util.result

import com.pribenia.sdk.R
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.result.Button
import kotlinx.serialization.Serializable

@Serializable
sealed class ResultViewState {
    /**
     * Declared on the base so callers can read header and message without casting to a variant.
     */
    abstract val headerType: HeaderType
    abstract val message: StringValue

    @Serializable
    data class OneMessage(
        override val headerType: HeaderType,
        override val message: StringValue,
        val buttonPos: Button,
        val bottomHint: StringValue = StringValue.Empty,
        val iconRes: Int = R.drawable.ic_checked,
    ) : ResultViewState()

    /**
     * Both buttons are required here, unlike CountDown, where buttonNeg may be null to leave a
     * single button.
     */
    @Serializable
    data class TwoButton(
        override val headerType: HeaderType,
        override val message: StringValue,
        val buttonPos: Button,
        val buttonNeg: Button,
        val bottomHint: StringValue = StringValue.Empty,
        val iconRes: Int = R.drawable.ic_checked,
    ) : ResultViewState()

    /**
     * countDown takes Config.RESULT_WAIT_COUNTDOWN_SECOND unless the caller passes a value.
     */
    @Serializable
    data class CountDown(
        override val headerType: HeaderType,
        override val message: StringValue,
        val buttonPos: Button,
        val buttonNeg: Button?,
        val countDown: Int = Config.RESULT_WAIT_COUNTDOWN_SECOND,
        val bottomHint: StringValue = StringValue.Empty,
        val iconRes: Int = R.drawable.ic_checked,
    ) : ResultViewState()

    /**
     * Carries no buttons; the countdown is paired with its own text and a callback.
     */
    @Serializable
    data class CountDownInText(
        override val headerType: HeaderType,
        override val message: StringValue,
        val countDownText: StringValue,
        val countDownAction: () -> Unit,
        val countDown: Int = Config.RESULT_WAIT_COUNTDOWN_SECOND,
        val bottomHint: StringValue = StringValue.Empty,
        val iconRes: Int = R.drawable.ic_checked,
    ) : ResultViewState()

    /**
     * Same as CountDownInText, but carries a positive button in place of the countdown text.
     */
    @Serializable
    data class CountDownInTextWithButton(
        override val headerType: HeaderType,
        override val message: StringValue,
        val buttonPos: Button,
        val countDownAction: () -> Unit,
        val countDown: Int = Config.RESULT_WAIT_COUNTDOWN_SECOND,
        val bottomHint: StringValue = StringValue.Empty,
        val iconRes: Int = R.drawable.ic_checked,
    ) : ResultViewState()
}
