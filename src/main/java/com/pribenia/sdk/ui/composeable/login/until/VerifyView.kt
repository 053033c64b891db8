/*
 * Builds Jetpack Compose forms for a verification-code password flow and for a registration flow,
 * each picking between a portrait and a "Landing" layout through isPortrait(). Each screen keeps
 * its field text in remembered MutableStates and derives validity and button enablement with
 * derivedStateOf, so edits recompose only what reads them. A token arrives asynchronously through
 * TokenView's onReceiveToken callback, and both submit buttons stay disabled until it is
 * non-empty. User intent leaves the screen only as PasswordVerifyViewAction or
 * RegisterVerifyViewAction values passed to onAction. The shared helpers at the bottom hold the
 * validation rules and the input widgets.
 */
package com.pribenia.sdk.ui.composeable.login.until

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.presentation.util.Patterns
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.ui.composeable.portrait.PortraitHeaderScrollLayout
import com.pribenia.sdk.ui.composeable.portrait.TextHeader
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.CommonInputField
import com.pribenia.sdk.ui.composeable.until.component.HeaderAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.HeaderType.LoginHeaderType
import com.pribenia.sdk.ui.composeable.until.component.InputAccountEditText
import com.pribenia.sdk.ui.composeable.until.component.InputPasswordEditText
import com.pribenia.sdk.ui.composeable.until.component.LandingColumn
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.MegaSurfaceLazyColumn
import com.pribenia.sdk.ui.composeable.until.component.NormalButton
import com.pribenia.sdk.ui.composeable.until.component.PasswordConfirmEditText
import com.pribenia.sdk.ui.composeable.until.component.tokenview.TokenView
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay

@Composable
fun PasswordVerifyView(
    headerType: HeaderType,
    sendBtnText: String,
    account: String = "",
    onAction: (PasswordVerifyViewAction) -> Unit
) {
    // Checks orientation on every composition, so rotating the device swaps layouts; the two
    // layouts keep separate remembered state, so typed values do not carry across the switch.
    if (isPortrait()) {
        PortraitPasswordVerifyView(headerType, sendBtnText, account, onAction)
    } else {
        LandingPasswordVerifyView(headerType, sendBtnText, account, onAction)
    }
}

@Composable
fun LandingPasswordVerifyView(
    headerType: HeaderType,
    sendBtnText: String,
    account: String = "",
    onAction: (PasswordVerifyViewAction) -> Unit
) {
    // Both header clicks arrive through one callback; only BackAction is forwarded, and a title
    // click does nothing.
    MegaSurfaceLazyColumn {
        LandingHeader(headerType = headerType) {
            when (it) {
                HeaderAction.BackAction -> onAction.invoke(PasswordVerifyViewAction.OnBackAction)
                HeaderAction.TitleClickAction -> {}
            }
        }
        LandingColumn {
            val (tokenText, tokenType) = rememberTokenState()
            // Account validity is recomputed from isValidEmail whenever accountText changes.
            val (accountText, isAccountValid) = rememberInputState(validator = ::isValidEmail)
            // This runs on every recomposition while a non-blank account was passed in. The
            // account field is hidden in that case (see the check below), so the supplied value is
            // the one that is validated and later sent.
            if (account.isNotBlank()) accountText.value = account

            val (passwordText, isPasswordValid) = rememberInputState(validator = ::isValidPassword)
            // The confirm validator reads passwordText.value inside derivedStateOf, so confirm
            // validity is recomputed when either the password or the confirmation changes.
            val (confirmPasswordText, isConfirmPasswordValid) = rememberInputState(
                validator = { isValidConfirmPassword(it, passwordText.value) }
            )
            val verifyCode = remember { mutableStateOf("") }
            val countdownSeconds = remember { mutableIntStateOf(0) }
            // Keyed on the code text, so a new derived state is built on each edit. It also reads
            // isAccountValid, so a code in a field that is not empty still counts as invalid while
            // the account fails the email pattern.
            val isVerfiyCodeValid = remember(verifyCode.value) {
                derivedStateOf { verifyCode.value.isNotEmpty() && isAccountValid.value }
            }
            // Starts false and is only ever set to true, on the first send, so the password fields
            // stay shown after that.
            val showPasswordSection = remember { mutableStateOf(false) }
            // Incremented after each send and passed to TokenView as refreshKey.
            val tokenRefreshKey = remember { mutableIntStateOf(0) }

            // Ticks the resend countdown down once per second until it reaches zero.
            LaunchedEffect(countdownSeconds.intValue) {
                // Each decrement changes the effect key, which cancels this run and launches a new
                // one, so the ticks chain. Starting from 3 the value goes 3 → 2 → 1 → 0 over about
                // three seconds, and the run launched with key 0 does nothing.
                if (countdownSeconds.intValue > 0) {
                    delay(1000)
                    countdownSeconds.intValue -= 1
                }
            }

            // Confirm needs a token, a valid account, a valid password, a matching confirmation
            // and a valid code, all at once.
            val isEnable = remember {
                derivedStateOf {
                    tokenText.value.isNotEmpty()
                            && isAccountValid.value
                            && isPasswordValid.value
                            && isConfirmPasswordValid.value
                            && isVerfiyCodeValid.value
                }
            }
            // Sending needs a token and a valid account, and is blocked while the countdown is
            // above zero, which limits resends.
            val isVerfiyCodeSenderEnable = remember {
                derivedStateOf {
                    tokenText.value.isNotEmpty()
                            && isAccountValid.value
                            && countdownSeconds.intValue == 0
                }
            }
            // The account field appears only when the caller supplied no account.
            if (account.isBlank()) {
                AccountInput(accountText, isAccountValid)
            }

            // Sending uses the current token and then clears tokenText, which disables both
            // buttons until TokenView reports a new token through onReceiveToken. Setting the
            // countdown to Config.VERIFY_EMAIL_DELAY_SECOND starts the ticking effect above.
            VerificationCodeInput(
                verifyCode,
                isVerfiyCodeSenderEnable.value,
                isVerfiyCodeValid.value,
                countdownSeconds.intValue,
                { verifyCode.value = it },
                onClickVerifySend = {
                    onAction.invoke(
                        PasswordVerifyViewAction.OnSendVerifyCodeAction(
                            accountText.value,
                            tokenType.value,
                            tokenText.value
                        )
                    )
                    tokenText.value = ""
                    tokenRefreshKey.intValue++
                    countdownSeconds.intValue = Config.VERIFY_EMAIL_DELAY_SECOND
                    showPasswordSection.value = true
                },
            )
            // Password fields fade and expand in after the first code request.
            AnimatedVisibility(
                visible = showPasswordSection.value,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                Column {
                    PasswordInputs(
                        passwordText,
                        isPasswordValid,
                        confirmPasswordText,
                        isConfirmPasswordValid
                    )
                    Spacer(Modifier.height(20.dp))
                }
            }

            // The received token and its type are written together; every send and confirm action
            // reads both of them.
            TokenView(
                refreshKey = tokenRefreshKey.intValue,
                onReceiveToken = { token, type ->
                    tokenText.value = token
                    tokenType.value = type
                }
            )

            // The confirm action carries password, code, token type and token text, but not the
            // account.
            ActionButton(isEnable.value, sendBtnText) {
                onAction.invoke(
                    PasswordVerifyViewAction.OnConfirmAction(
                        passwordText.value,
                        verifyCode.value,
                        tokenType.value,
                        tokenText.value
                    )
                )
            }
        }
    }
}

@Composable
fun PortraitPasswordVerifyView(
    headerType: HeaderType,
    sendBtnText: String,
    account: String = "",
    onAction: (PasswordVerifyViewAction) -> Unit
) {
    // The header takes its title and back-arrow visibility from headerType; back maps to
    // OnBackAction, like the Landing header.
    PortraitHeaderScrollLayout(
        header = TextHeader(
            title = StringValue.StringResource(headerType.titleResId),
            showBack = headerType.showBack,
            onBack = {
                onAction.invoke(PasswordVerifyViewAction.OnBackAction)
            })
    ) {
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The state below mirrors LandingPasswordVerifyView step for step, so any change to
            // the rules must be made in both layouts.
            val (tokenText, tokenType) = rememberTokenState()
            val (accountText, isAccountValid) = rememberInputState(validator = ::isValidEmail)
            // As in the Landing layout, a supplied non-blank account overwrites the field on every
            // recomposition, and the field is then hidden.
            if (account.isNotBlank()) accountText.value = account

            val (passwordText, isPasswordValid) = rememberInputState(validator = ::isValidPassword)
            val (confirmPasswordText, isConfirmPasswordValid) = rememberInputState(
                validator = { isValidConfirmPassword(it, passwordText.value) }
            )
            val verifyCode = remember { mutableStateOf("") }
            val countdownSeconds = remember { mutableIntStateOf(0) }
            // The code counts as valid only when it is non-empty and the account passes
            // isValidEmail.
            val isVerfiyCodeValid = remember(verifyCode.value) {
                derivedStateOf { verifyCode.value.isNotEmpty() && isAccountValid.value }
            }
            val showPasswordSection = remember { mutableStateOf(false) }
            val tokenRefreshKey = remember { mutableIntStateOf(0) }

            // Ticks the resend countdown down once per second until it reaches zero.
            LaunchedEffect(countdownSeconds.intValue) {
                if (countdownSeconds.intValue > 0) {
                    delay(1000)
                    countdownSeconds.intValue -= 1
                }
            }

            val isEnable = remember {
                derivedStateOf {
                    tokenText.value.isNotEmpty()
                            && isAccountValid.value
                            && isPasswordValid.value
                            && isConfirmPasswordValid.value
                            && isVerfiyCodeValid.value
                }
            }
            // Resend stays disabled until the countdown reaches zero and a fresh token has
            // arrived.
            val isVerfiyCodeSenderEnable = remember {
                derivedStateOf {
                    tokenText.value.isNotEmpty()
                            && isAccountValid.value
                            && countdownSeconds.intValue == 0
                }
            }
            if (account.isBlank()) {
                AccountInput(accountText, isAccountValid)
            }
            // The send handler clears the token, bumps the TokenView refresh key, restarts the
            // countdown and reveals the password section, in that order.
            VerificationCodeInput(
                verifyCode,
                isVerfiyCodeSenderEnable.value,
                isVerfiyCodeValid.value,
                countdownSeconds.intValue,
                { verifyCode.value = it },
                onClickVerifySend = {
                    onAction.invoke(
                        PasswordVerifyViewAction.OnSendVerifyCodeAction(
                            accountText.value,
                            tokenType.value,
                            tokenText.value
                        )
                    )
                    tokenText.value = ""
                    tokenRefreshKey.intValue++
                    countdownSeconds.intValue = Config.VERIFY_EMAIL_DELAY_SECOND
                    showPasswordSection.value = true
                },
            )
            AnimatedVisibility(
                visible = showPasswordSection.value,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                Column {
                    PasswordInputs(
                        passwordText,
                        isPasswordValid,
                        confirmPasswordText,
                        isConfirmPasswordValid
                    )
                    Spacer(Modifier.height(20.dp))
                }
            }

            TokenView(
                refreshKey = tokenRefreshKey.intValue,
                onReceiveToken = { token, type ->
                    tokenText.value = token
                    tokenType.value = type
                }
            )

            // This dispatches the same OnConfirmAction fields in the same order as the Landing
            // layout.
            ActionButton(isEnable.value, sendBtnText) {
                onAction.invoke(
                    PasswordVerifyViewAction.OnConfirmAction(
                        passwordText.value,
                        verifyCode.value,
                        tokenType.value,
                        tokenText.value
                    )
                )
            }
        }
    }
}

@Composable
fun RegisterVerifyView(
    headerType: LoginHeaderType,
    sendBtnText: String,
    onAction: (RegisterVerifyViewAction) -> Unit,
) {
    // The same orientation dispatch as PasswordVerifyView, but with no prefilled account.
    if (isPortrait()) {
        PortraitRegisterVerifyView(headerType, sendBtnText, onAction)
    } else {
        LandingRegisterVerifyView(headerType, sendBtnText, onAction)
    }
}

@Composable
fun LandingRegisterVerifyView(
    headerType: LoginHeaderType,
    sendBtnText: String,
    onAction: (RegisterVerifyViewAction) -> Unit,
) {
    MegaSurfaceLazyColumn {
        LandingHeader(headerType = headerType) {
            when (it) {
                HeaderAction.BackAction -> onAction.invoke(RegisterVerifyViewAction.OnBackAction)
                HeaderAction.TitleClickAction -> {}
            }
        }
        // Registration has no verification code: enablement depends only on the token, the email
        // pattern, the password pattern and the confirmation match.
        LandingColumn {
            val (tokenText, tokenType) = rememberTokenState()
            val (accountText, isAccountValid) = rememberInputState(validator = ::isValidEmail)
            val (passwordText, isPasswordValid) = rememberInputState(validator = ::isValidPassword)
            val (confirmPasswordText, isConfirmPasswordValid) = rememberInputState(
                validator = { isValidConfirmPassword(it, passwordText.value) }
            )
            val isEnable = remember {
                derivedStateOf {
                    tokenText.value.isNotEmpty()
                            && isAccountValid.value
                            && isPasswordValid.value
                            && isConfirmPasswordValid.value
                }
            }
            // The account, password and confirmation fields are all shown from the start; there is
            // no reveal step here.
            AccountInput(accountText, isAccountValid)
            PasswordInputs(
                passwordText,
                isPasswordValid,
                confirmPasswordText,
                isConfirmPasswordValid
            )
            Spacer(Modifier.height(20.dp))
            // TokenView failures are only logged; tokenText stays as it was, so confirm remains
            // disabled if no token ever arrived.
            TokenView(onReceiveToken = { token, type ->
                tokenText.value = token
                tokenType.value = type
            }, onFailed = {
                Logger.e("onFailCall")
            }, onHostFailed = {
                Logger.e("onHostFail")
            })
            // The argument order here puts the token text before its type, whereas the password
            // flow's actions pass the type first.
            ActionButton(isEnable.value, sendBtnText) {
                onAction.invoke(
                    RegisterVerifyViewAction.OnConfirmAction(
                        accountText.value,
                        passwordText.value,
                        tokenText.value,
                        tokenType.value
                    )
                )
            }
        }
    }
}

@Composable
fun PortraitRegisterVerifyView(
    headerType: LoginHeaderType,
    sendBtnText: String,
    onAction: (RegisterVerifyViewAction) -> Unit,
) {
    PortraitHeaderScrollLayout(
        header = TextHeader(
            title = StringValue.StringResource(headerType.titleResId),
            showBack = headerType.showBack,
            onBack = {
                onAction.invoke(RegisterVerifyViewAction.OnBackAction)
            })
    ) {
        Column(
            Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This mirrors LandingRegisterVerifyView's state and rules; keep both layouts in step.
            val (tokenText, tokenType) = rememberTokenState()
            val (accountText, isAccountValid) = rememberInputState(validator = ::isValidEmail)
            val (passwordText, isPasswordValid) = rememberInputState(validator = ::isValidPassword)
            val (confirmPasswordText, isConfirmPasswordValid) = rememberInputState(
                validator = { isValidConfirmPassword(it, passwordText.value) }
            )
            val isEnable = remember {
                derivedStateOf {
                    tokenText.value.isNotEmpty()
                            && isAccountValid.value
                            && isPasswordValid.value
                            && isConfirmPasswordValid.value
                }
            }
            AccountInput(accountText, isAccountValid)
            PasswordInputs(
                passwordText,
                isPasswordValid,
                confirmPasswordText,
                isConfirmPasswordValid
            )
            Spacer(Modifier.height(20.dp))
            // The failure callbacks only log, as in the Landing layout.
            TokenView(onReceiveToken = { token, type ->
                tokenText.value = token
                tokenType.value = type
            }, onFailed = {
                Logger.e("onFailCall")
            }, onHostFailed = {
                Logger.e("onHostFail")
            })
            // The action sends account, password, token text and token type, in that order.
            ActionButton(isEnable.value, sendBtnText) {
                onAction.invoke(
                    RegisterVerifyViewAction.OnConfirmAction(
                        accountText.value,
                        passwordText.value,
                        tokenText.value,
                        tokenType.value
                    )
                )
            }
        }
    }
}

/**
 * matches() requires the whole string to fit Patterns.email, not just a substring.
 */
internal fun isValidEmail(email: String) =
    Patterns.email.matcher(email).matches()

/**
 * The whole password must fit Patterns.password.
 */
internal fun isValidPassword(password: String) =
    Patterns.password.matcher(password).matches()

/**
 * Equality alone is not enough: two equal strings that fail the password pattern still give false,
 * so the confirmation never shows as valid while the password is invalid.
 */
private fun isValidConfirmPassword(
    confirmPassword: String,
    password: String
) = confirmPassword == password && isValidPassword(confirmPassword)

/**
 * initValue and validator are captured on the first composition only; later different arguments
 * are ignored by remember. Returns the editable text state paired with a read-only validity state
 * derived from it.
 */
@Composable
fun rememberInputState(
    initValue: String = "",
    validator: (String) -> Boolean
) = remember { mutableStateOf(initValue) }.let {
    // derivedStateOf tracks every state the validator reads, not only the text, which lets the
    // confirm validator follow the password field.
    it to remember {
        derivedStateOf { validator(it.value) }
    }
}

@Composable
fun rememberTokenState() = remember { mutableStateOf("") }.let {
    it to remember { mutableStateOf<TokenType>(TokenType.CF) }
}

@Composable
fun AccountInput(
    accountState: MutableState<String>,
    isAccountValid: State<Boolean>
) {
    // remember with no key keeps the first state object passed in; a different MutableState passed
    // later would not be used.
    val account = remember { accountState }
    InputAccountEditText(
        placeholderText = stringResource(R.string.register_account_placeholder),
        account = account.value,
        isValid = isAccountValid.value,
        onAccountChange = { account.value = it }
    )
}

@Composable
fun PasswordInputs(
    passwordState: MutableState<String>,
    isPasswordValid: State<Boolean>,
    confirmPasswordState: MutableState<String>,
    isConfirmPasswordValid: State<Boolean>
) {
    // Each field writes straight into its caller's MutableState, so the derived validity in the
    // caller updates on every keystroke.
    InputPasswordEditText(
        placeholderText = stringResource(R.string.register_password_placeholder),
        password = passwordState.value,
        onPasswordChange = { passwordState.value = it },
        isValid = isPasswordValid.value
    )
    PasswordConfirmEditText(
        placeholderText = stringResource(R.string.register_password_confirm_placeholder),
        confirmPassword = confirmPasswordState.value,
        isValid = isConfirmPasswordValid.value,
        onConfirmPasswordChange = {
            confirmPasswordState.value = it
        })
}

@Composable
fun VerificationCodeInput(
    verifyCode: MutableState<String>,
    isVerfiyCodeSenderEnable: Boolean,
    isVerfiyCodeValid: Boolean,
    countdownSeconds: Int = 0,
    onVerifyCodeChanged: (String) -> Unit,
    onClickVerifySend: () -> Unit
) {
    // The code field takes the remaining width via weight(1f), while the send button keeps at
    // least 120dp.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // Marked as error whenever the caller's validity flag is false, which includes the
            // initial empty state and an invalid account. The placeholder and the error text use
            // the same string resource.
            CommonInputField(
                modifier = Modifier.fillMaxWidth(),
                text = verifyCode.value,
                onTextChange = onVerifyCodeChanged,
                options = KeyboardOptions(keyboardType = KeyboardType.Password),
                placeholderText = stringResource(R.string.common_verfiy_code_empty_error),
                errorText = stringResource(R.string.common_verfiy_code_empty_error),
                isError = !isVerfiyCodeValid,
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        NormalButton(
            modifier = Modifier
                .defaultMinSize(minWidth = 120.dp)
                .wrapContentWidth(),
            textModifier = Modifier,
            text = if (countdownSeconds > 0) "(${countdownSeconds}s)" else stringResource(R.string.reset_password_send_verfiy_code),
            isEnable = isVerfiyCodeSenderEnable,
            onClick = onClickVerifySend
        )
    }
}

@Composable
fun ActionButton(isEnable: Boolean, sendBtnText: String, onClick: () -> Unit) {
    // Wraps the button with 20dp of space above and below.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(20.dp))
        NormalButton(text = sendBtnText, isEnable = isEnable, onClick = onClick)
        Spacer(Modifier.height(20.dp))
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewVerifyView() {
    // The preview uses a Register header with the default empty account, so the account field is
    // shown, and actions are ignored.
    PasswordVerifyView(
        HeaderType.LoginHeaderType.Register(),
        sendBtnText = "send"
    ) {

    }
}
