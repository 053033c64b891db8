/*
 * Shows a policy text screen with a back action, choosing one of two layouts from the result of
 * isPortrait(). Both layouts take the same three inputs: a HeaderType, the body text and a back
 * callback. Portrait puts a titled header with a back button above a divider and the text, inside
 * PortraitHeaderScrollLayout. The other layout puts LandingHeader above a LazyColumn holding the
 * text. Two previews render the screen with the privacy policy header and sample text.
 */
package com.pribenia.sdk.ui.composeable.until.policies

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.composeable.portrait.PortraitHeaderScrollLayout
import com.pribenia.sdk.ui.composeable.portrait.TextHeader
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.AppDivider
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.HeaderAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.LandingColumn
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.MegaSurface
import com.pribenia.sdk.ui.theme.MegaSDKTheme

/**
 * Public entry point; it only routes its arguments unchanged to the layout chosen by isPortrait(),
 * so both branches must accept the same parameters.
 */
@Composable
fun PoliciesView(
    headerType: HeaderType,
    contentText: String,
    onBackClick: () -> Unit,
) {
    if (isPortrait()) {
        PoliciesViewPortrait(headerType, contentText, onBackClick)
    } else {
        PoliciesViewLanding(headerType, contentText, onBackClick)
    }
}

@Composable
private fun PoliciesViewPortrait(
    headerType: HeaderType,
    contentText: String,
    onBackClick: () -> Unit,
) {
    // The title is wrapped as a resource reference built from headerType.titleResId, not as a
    // plain string.
    val title = StringValue.StringResource(headerType.titleResId)

    // The header always shows a back button, and tapping it calls onBackClick.
    PortraitHeaderScrollLayout(
        header = TextHeader(
            title = title,
            showBack = true,
            onBack = { onBackClick() }
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The divider and a fixed 20 dp gap sit between the header and the body text in
            // portrait only.
            AppDivider()
            Spacer(modifier = Modifier.height(20.dp))
            BodyMediumText(text = contentText)
        }
    }

}

@Composable
private fun PoliciesViewLanding(
    headerType: HeaderType,
    contentText: String,
    onBackClick: () -> Unit,
) {
    MegaSurface {
        // LandingHeader takes the HeaderType directly and reports taps as HeaderAction values;
        // only BackAction reaches onBackClick.
        LandingHeader(
            headerType = headerType,
            onAction = { action ->
                when (action) {
                    HeaderAction.BackAction -> onBackClick()
                    HeaderAction.TitleClickAction -> {

                    }
                }
            }
        )
        // A LazyColumn with a single item keeps the whole text in one scrollable entry below the
        // header.
        LazyColumn {
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Holds the same 20 dp gap and text as portrait, without a divider.
                    LandingColumn {
                        Spacer(modifier = Modifier.height(20.dp))
                        BodyMediumText(text = contentText)
                    }
                }

            }
        }
    }
}


/**
 * Preview of the privacy policy screen with sample body text and a no-op back action.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun PreviewPoliciesViewPortrait() {
    MegaSDKTheme {
        PoliciesView(
            headerType = HeaderType.LoginHeaderType.PrivacyPolicy(),
            contentText = "certificate issuance you are consenting to the collection and use of your data in accordance with this Certificate Services Privacy Statement.",
            onBackClick = {}
        )
    }
}

/**
 * This preview uses a device 700 dp wide and 300 dp tall.
 */
@Preview(
    name = "LandscapePoliciesViewLanding",
    showBackground = true,
    showSystemUi = true,
    widthDp = 700,
    heightDp = 300,
    device = "spec:shape=Normal,width=700,height=300,unit=dp,dpi=240"
)
@Composable
fun PreviewPoliciesViewLandscape() {
    MegaSDKTheme {
        PoliciesView(
            headerType = HeaderType.LoginHeaderType.PrivacyPolicy(),
            contentText = "certificate issuance you are consenting to the collection and use of your data in accordance with this Certificate Services Privacy Statement.",
            onBackClick = {}
        )
    }
}
