/*
 * Compose text inputs for account, password and password-confirm entry, all built on one
 * pill-bordered single-line field, plus a taller configurable variant. Callers own the text and
 * its validity: each wrapper receives the current string and an isValid flag, picks an error
 * message from them, and sends edits back through its callback. The shared field drops edits over
 * a length limit and shows a placeholder while the text is empty. Below the box it shows either
 * the error hint or a fixed gap. The password wrappers keep their own visibility flag, which the
 * eye button in the field's trailing slot toggles.
 */
package com.pribenia.sdk.ui.composeable.until.component

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.Patterns
import com.pribenia.sdk.ui.tokens.ColorTokens
import com.pribenia.sdk.ui.tokens.ThemeTokens

/**
 * 账号输入框
 * */

@Composable
fun InputAccountEditText(
    placeholderText: String = stringResource(R.string.login_account_placeholder),
    emptyErrorText: String = stringResource(R.string.common_account_invaild_error),
    invalidErrorText: String = stringResource(R.string.common_account_invaild_error),
    account: String,
    isValid: Boolean,
    onAccountChange: (String) -> Unit,
    label: String? = null,
) {
    // Empty text is checked before validity, so "" with isValid false picks emptyErrorText. The
    // message is drawn only when isError is true, so an empty but valid account shows nothing.
    val errorText = when {
        account.isEmpty() -> emptyErrorText
        !isValid -> invalidErrorText
        else -> ""
    }
    // Uses an email keyboard with autocorrect off. Input goes through CommonInputField, which
    // trims it and caps it at the default 50 characters.
    CommonInputField(
        modifier = Modifier.fillMaxWidth(),
        text = account,
        onTextChange = onAccountChange,
        placeholderText = placeholderText,
        errorText = errorText,
        isError = !isValid,
        options = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Email),
        label = label,
    )
}

/**
 * 密码输入框
 * */
@Composable
fun InputPasswordEditText(
    placeholderText: String = stringResource(R.string.login_password_placeholder),
    emptyErrorText: String = stringResource(R.string.common_password_rule_error),
    invalidErrorText: String = stringResource(R.string.common_password_rule_error),
    password: String,
    onPasswordChange: (String) -> Unit,
    isValid: Boolean,
) {
    // Visibility is local to this composable and survives recomposition through remember. It
    // starts hidden again whenever the field leaves and re-enters composition.
    var passwordVisible by remember { mutableStateOf(false) }
    // derivedStateOf reads passwordVisible, so the transformation is recomputed only when the flag
    // flips: false gives masked text, true shows plain text.
    val transformation by remember {
        derivedStateOf {
            if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()
        }
    }
    val errorText = when {
        password.isEmpty() -> emptyErrorText
        !isValid -> invalidErrorText
        else -> ""
    }
    // With maxLength 20, the edit that would add a 21st character is dropped and the previous
    // value stays. The trailing lambda runs in the field's BoxScope, which lets align(CenterEnd)
    // pin the eye to the right edge.
    CommonInputField(
        modifier = Modifier.fillMaxWidth(),
        text = password,
        onTextChange = onPasswordChange,
        placeholderText = placeholderText,
        errorText = errorText,
        isError = !isValid,
        maxLength = 20,
        options = KeyboardOptions(
            autoCorrect = false,
            keyboardType = KeyboardType.Password
        ),
        transformation = transformation,
        trailingIcon = {
            EyeIconButton(
                modifier = Modifier.align(Alignment.CenterEnd),
                isPasswordVisible = passwordVisible,
                onShowPasswordChange = { passwordVisible = !passwordVisible },
            )
        }
    )
}

/**
 * Same layout as the password field, but its invalid message reports a mismatch. Whether the two
 * entries match is decided by the caller and arrives as isValid.
 */
@Composable
fun PasswordConfirmEditText(
    placeholderText: String = stringResource(R.string.register_password_confirm_placeholder),
    emptyErrorText: String = stringResource(R.string.common_password_rule_error),
    invalidErrorText: String = stringResource(R.string.register_password_confirm_not_match_error),
    confirmPassword: String,
    isValid: Boolean,
    onConfirmPasswordChange: (String) -> Unit,
) {
    var passwordVisible by remember { mutableStateOf(false) }
    val transformation by remember {
        derivedStateOf {
            if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()
        }
    }
    val errorText = when {
        confirmPassword.isEmpty() -> emptyErrorText
        !isValid -> invalidErrorText
        else -> ""
    }
    // Differs from the password field only in the extra focusable(false) on the eye button's
    // modifier.
    CommonInputField(
        modifier = Modifier.fillMaxWidth(),
        text = confirmPassword,
        onTextChange = onConfirmPasswordChange,
        placeholderText = placeholderText,
        errorText = errorText,
        isError = !isValid,
        maxLength = 20,
        options = KeyboardOptions(
            autoCorrect = false,
            keyboardType = KeyboardType.Password
        ),
        transformation = transformation,
        trailingIcon = {
            EyeIconButton(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .focusable(false),
                isPasswordVisible = passwordVisible,
                onShowPasswordChange = { passwordVisible = !passwordVisible },
            )
        }
    )
}

/**
 * 输入框
 * */
@Composable
fun BigCommonInputField(
    modifier: Modifier = Modifier,
    text: String,
    onTextChange: (String) -> Unit,
    minHeight: Dp = 120.dp,
    placeholderText: String,
    errorText: String = "",
    enabled: Boolean = true,
    isError: Boolean,
    shape: Shape = RoundedCornerShape(100),
    alignment: Alignment = Alignment.CenterStart,
    maxLength: Int = 50,
    options: KeyboardOptions = KeyboardOptions(
        autoCorrect = true,
        keyboardType = KeyboardType.Text,
    ),
    singleLine: Boolean = true,
    transformation: VisualTransformation = VisualTransformation.None,
    verticalPadding: Dp = 0.dp,
    trailingIcon: (@Composable BoxScope.() -> Unit)? = null,
    label: String? = null,
) {
    // The label, bordered box and trailing gap are emitted as sibling nodes with no wrapper, so
    // the caller's enclosing layout decides how they are arranged.
    label?.let { BodyMediumText(modifier = Modifier.padding(bottom = 4.dp), text = it) }
    val colors = ColorTokens
    // The border uses color8 when isError and color5 otherwise. The default
    // RoundedCornerShape(100) is in percent, which gives fully rounded ends. Unlike the common
    // field, the height is not fixed and the vertical padding is configurable.
    Box(
        modifier = modifier
            .border(
                width = 1.dp,
                color = if (isError) colors.color8 else colors.color5,
                shape = shape,
            )
            .padding(horizontal = 12.dp, vertical = verticalPadding),
        contentAlignment = alignment,
    ) {
        // Edits longer than maxLength are dropped rather than cut. The text is passed on
        // untrimmed, so spaces are kept, and line breaks too when singleLine is false.
        // defaultMinSize sets 120dp by default but lets multi-line text grow taller.
        BasicTextField(
            value = text,
            onValueChange = { if (it.length <= maxLength) onTextChange(it) },
            modifier = Modifier
                .align(alignment)
                .fillMaxWidth()
                .defaultMinSize(minHeight = minHeight)
                .padding(start = 0.dp, end = 0.dp),
            enabled = enabled,
            textStyle = MaterialTheme.typography.bodyMedium,
            keyboardOptions = options,
            singleLine = singleLine,
            visualTransformation = transformation,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.onBackground),
            decorationBox = { innerTextField ->
                if (text.isEmpty()) {
                    // The placeholder appears only while the caller's text is empty.
                    // innerTextField is still called every time so the cursor and input keep
                    // working.
                    Text(
                        text = placeholderText,
                        color = ThemeTokens.color.color5,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                innerTextField()
            }
        )

        // Invoked with this Box's scope so the icon can align itself against the bordered box.
        trailingIcon?.invoke(this)
    }


    // With an error, the hint and a 4dp gap follow the box. Without one, a 20dp spacer takes their
    // place.
    if (isError) {
        ErrorHintText(text = errorText)
        Spacer(modifier = Modifier.height(4.dp))
    } else {
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Fixed 40dp single-line variant used by all three wrappers. Its default keyboard is the password
 * type with autocorrect off.
 */
@Composable
fun CommonInputField(
    modifier: Modifier = Modifier,
    text: String,
    onTextChange: (String) -> Unit,
    placeholderText: String,
    errorText: String = "",
    enabled: Boolean = true,
    isError: Boolean,
    maxLength: Int = 50,
    options: KeyboardOptions = KeyboardOptions(
        autoCorrect = false,
        keyboardType = KeyboardType.Password
    ),
    transformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable BoxScope.() -> Unit)? = null,
    label: String? = null,
) {
    label?.let { BodyMediumText(modifier = Modifier.padding(bottom = 4.dp), text = it) }
    val colors = ThemeTokens.color
    Box(
        modifier = modifier
            .height(40.dp)
            .border(
                width = 1.dp,
                color = if (isError) colors.color8 else colors.color5,
                shape = RoundedCornerShape(100),
            )
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // Length is checked before trimming. With maxLength 20, a 21-character entry ending in a
        // space is rejected even though its trimmed form has 20 characters. Accepted text loses
        // its leading and trailing whitespace before it reaches the caller.
        BasicTextField(
            value = text,
            onValueChange = { if (it.length <= maxLength) onTextChange(it.trim()) },
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .padding(start = 0.dp, end = 0.dp),
            enabled = enabled,
            textStyle = MaterialTheme.typography.bodyMedium,
            keyboardOptions = options,
            singleLine = true,
            visualTransformation = transformation,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.onBackground),
            decorationBox = { innerTextField ->
                if (text.isEmpty()) {
                    Text(
                        text = placeholderText,
                        color = ThemeTokens.color.color5,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                innerTextField()
            }
        )

        trailingIcon?.invoke(this)
    }

    if (isError) {
        ErrorHintText(text = errorText)
        Spacer(modifier = Modifier.height(4.dp))
    } else {
        Spacer(modifier = Modifier.height(20.dp))
    }
}


/**
 * Stateless toggle: it shows the open-eye drawable when isPasswordVisible is true and the closed
 * one otherwise. Flipping the flag is left to the caller's callback.
 */
@Composable
fun EyeIconButton(
    modifier: Modifier = Modifier,
    isPasswordVisible: Boolean,
    onShowPasswordChange: () -> Unit,
) {
    IconButton(
        onClick = { onShowPasswordChange() },
        modifier = modifier,
    ) {
        // The icon is fixed at 20dp inside the button and tinted mainColor1.
        Icon(
            painter = if (isPasswordVisible) painterResource(id = R.drawable.ic_eye_open) else painterResource(
                id = R.drawable.ic_eye_closed,
            ),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = ThemeTokens.color.mainColor1,
        )
    }
}

@Preview(
    name = "InputAccountEditText",
    showBackground = true,
    showSystemUi = true,
)
@Composable
fun PreviewInputAccountEditText() {
    var account = "test@email.com"

    // Validity comes from Patterns.email applied to the sample address. The wrapper shows an error
    // only when that match fails.
    InputAccountEditText(
        account = account,
        isValid = Patterns.email.matcher(account).matches(),
        onAccountChange = { newEmail -> account = newEmail },
    )
}

@Preview(
    name = "InputPasswordEditText",
    showBackground = true,
    showSystemUi = true,
)
@Composable
fun PreviewPasswordEditText() {
    var password = "Password123"
    // The sample rule needs at least 8 characters, a letter and a digit. "Password123" has 11
    // characters, letters and digits, so isValid is true and no error hint appears.
    val isValid by remember {
        derivedStateOf {
            password.length >= 8 && password.any { it.isLetter() } && password.any { it.isDigit() }
        }
    }

    InputPasswordEditText(
        password = password,
        onPasswordChange = { newPassword -> password = newPassword },
        isValid = isValid,
    )
}
