/*
 * Keeps reusable composable lambdas for the member delete flow. Two are ColumnScope content blocks
 * holding the notice and detail texts. The other four each render MemberDeleteView at a fixed page
 * with an empty action handler.
 */
package com.pribenia.sdk.ui.composeable.member.delete

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.member.delete.MemberDeleteViewPage
import com.pribenia.sdk.presentation.member.delete.MemberDeleteViewState
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.DisplayText
import com.pribenia.sdk.ui.tokens.ThemeTokens

/**
 * Shared composable lambdas of the member delete view and its previews.
 */
object MemberDeleteViewLambdas {

    /**
     * Needs a ColumnScope receiver, so it can only be invoked inside a Column; the 10.dp vertical
     * padding separates the notice from neighbouring content.
     */
    internal val noticeTextLambda: @Composable ColumnScope.() -> Unit = {
        BodyMediumText(
            modifier = Modifier.padding(vertical = 10.dp),
            text = stringResource(R.string.delete_account_notice_text),
            color = ThemeTokens.color.color4,
        )
    }

    /**
     * Surrounds the detail text with 20.dp of space above and 30.dp below.
     */
    internal val detailLambda: @Composable ColumnScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))

        DisplayText(text = stringResource(R.string.delete_account_message_detail_text))

        Spacer(Modifier.height(30.dp))
    }

    /**
     * Builds a fresh state that sets only the page, so every other field keeps its default.
     */
    internal val step1Lambda: @Composable () -> Unit = {
        MemberDeleteView(MemberDeleteViewState(page = MemberDeleteViewPage.Step1)) {}
    }

    internal val step2Lambda: @Composable () -> Unit = {
        MemberDeleteView(MemberDeleteViewState(page = MemberDeleteViewPage.Step2)) {}
    }

    internal val step3Lambda: @Composable () -> Unit = {
        MemberDeleteView(MemberDeleteViewState(page = MemberDeleteViewPage.Step3)) {}
    }

    /**
     * Renders the same Step1 state as step1Lambda.
     */
    internal val step1AltLambda: @Composable () -> Unit = {
        MemberDeleteView(MemberDeleteViewState(page = MemberDeleteViewPage.Step1)) {}
    }
}
