/*
 * Renders the Mega account login screen in one of two layouts, picked by orientation, that share
 * the same flow: a puzzle check first, then a form for email, password, a remember-email toggle
 * and a token. Each layout keeps its own remembered state. A verified flag gates the form, and
 * inside the form the typed values feed derived flags that enable the confirm button. User intent
 * leaves only through the onAction callback, as back, confirm, register or forgot-password
 * actions, and the caller decides what each one does.
 */
package com.pribenia.sdk.ui.composeable.login.mega

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.pribenia.sdk.R
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.domain.usecases.login.GetUserSaveEmailUseCase
import com.pribenia.sdk.presentation.login.mega.LoginMegaAction
import com.pribenia.sdk.presentation.util.Patterns
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.ui.composeable.portrait.LogoHeader
import com.pribenia.sdk.ui.composeable.portrait.PortraitHeaderScrollLayout
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.AppDivider
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.HeaderAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.InputAccountEditText
import com.pribenia.sdk.ui.composeable.until.component.InputPasswordEditText
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.MegaSurfaceLazyColumn
import com.pribenia.sdk.ui.composeable.until.component.NormalButton
import com.pribenia.sdk.ui.composeable.until.component.NormalColumn
import com.pribenia.sdk.ui.composeable.until.component.tokenview.TokenView
import com.pribenia.sdk.ui.composeable.until.verify.PuzzleVerifyView
import com.pribenia.sdk.ui.theme.MegaSDKTheme

@Composable
fun LoginMegaView(
  onAction:(LoginMegaAction) -> Unit
){
  // isPortrait() is read on each composition, so an orientation change composes the other layout
  // at a different call site; that layout's remembered state, including the puzzle flag and typed
  // inputs, starts anew rather than carrying over.
  if(isPortrait()){
    PortraitLoginMegaView(onAction)
  }else{
    LandingLoginMegaView(onAction)
  }
}

/**
 * Landscape layout: a header row with a back action, followed by the same puzzle-gated form as the
 * portrait layout, inside MegaSurfaceLazyColumn.
 */
@Composable
fun LandingLoginMegaView(
  onAction:(LoginMegaAction) -> Unit
){
  MegaSurfaceLazyColumn{
    LandingHeader(
      headerType = HeaderType.LoginHeaderType.Mega()
    ) {
      // Only the back action is forwarded to the caller; a title tap does nothing here.
      when(it){
        HeaderAction.BackAction -> onAction(LoginMegaAction.OnBackAction)
        HeaderAction.TitleClickAction -> {}
      }
    }
    // Kept with remember in this composition only; nothing in this layout sets it back to false
    // once the puzzle succeeds.
    val verified = remember {
      mutableStateOf(false)
    }
    // the login form is shown only after the puzzle check has passed
    if (!verified.value) {
      // A failed attempt does nothing here, so verified stays false and the puzzle remains on
      // screen.
      PuzzleVerifyView(
        onVerificationSuccess = {
          verified.value = true
        },
        onVerificationFail = {}
      )

    } else {
      NormalColumn(
        padding = 0.dp,
        alignment = Alignment.CenterHorizontally
      ) {
        // Remember-email starts checked and is sent with confirm as rememberEmail.
        val isRemember = remember {
          mutableStateOf(true)
        }
        val token = remember {
          mutableStateOf("")
        }
        // CF is the type used until TokenView reports one through onReceiveToken.
        val tokenType = remember {
          mutableStateOf<TokenType>(TokenType.CF)
        }
        val email = remember {
          // Because this sits inside remember, the saved email is read once, when the form first
          // composes, and is not re-read on later recompositions; a null result falls back to an
          // empty field.
          mutableStateOf(GetUserSaveEmailUseCase().execute() ?: "")
        }
        val emailValid = remember {
          // derivedStateOf recomputes only when email changes; matches() requires the whole text
          // to fit Patterns.email, not just a part of it.
          derivedStateOf {
            Patterns.email.matcher(email.value).matches()
          }
        }
        val password = remember {
          mutableStateOf("")
        }
        // at least 8 characters, containing a letter and a digit
        val passwordValid = remember {
          derivedStateOf {
            if (password.value.length < 8) {
              false
            } else {
              // The outer loop stops at the first letter and then scans the whole password for any
              // digit, so position does not matter: "1abcdefg" gives true, "abcdefgh" gives false
              // (no digit), and "12345678" gives false because no letter is ever found. isLetter
              // and isDigit accept any Unicode letter or digit, not only ASCII.
              var res = false
              for (c in password.value) {
                if (Character.isLetter(c)) {
                  for (s in password.value) {
                    if (Character.isDigit(s)) {
                      res = true
                      break
                    }
                  }
                  break
                }
              }
              res
            }
          }
        }
        val confirmEnabled = remember {
          derivedStateOf {
            // A valid email and a password like "abcd1234" still leave confirm disabled until
            // TokenView has delivered a non-empty token.
            emailValid.value && passwordValid.value && token.value.length > 0
          }
        }
        // Each edit writes back into email, which re-derives emailValid and then confirmEnabled.
        InputAccountEditText(
          account = email.value,
          isValid = emailValid.value,
          onAccountChange = {
            email.value = it
          }
        )
        InputPasswordEditText(
          password = password.value,
          onPasswordChange = {
            password.value = it
          },
          isValid = passwordValid.value
        )
        Spacer(modifier = Modifier.height(5.dp))
        // Both the whole row and the icon toggle the flag; a tap on the icon is taken by the
        // icon's own handler, so the flag flips once either way.
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .clickable {
              isRemember.value = !isRemember.value
            },
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.CenterVertically
        ) {
          Spacer(modifier = Modifier.width(5.dp))
          // The model switches between the selected and unselected drawables; the unselected one
          // also serves as the placeholder while loading.
          AsyncImage(
            model = if (isRemember.value) {
              R.drawable.ic_select_s
            } else {
              R.drawable.ic_select_n
            },
            placeholder = painterResource(id = R.drawable.ic_select_n),
            contentDescription = null,
            modifier = Modifier
              .size(15.dp)
              .clickable {
                isRemember.value = !isRemember.value
              }
          )
          Spacer(modifier = Modifier.width(5.dp))
          BodyMediumText(
            text = stringResource(id = R.string.login_remember_text)
          )
        }
        Spacer(modifier = Modifier.height(20.dp))
        // Each report overwrites token and tokenType together, so confirm always sends a matching
        // pair.
        TokenView(
          onReceiveToken = { t, type ->
            token.value = t
            tokenType.value = type
          }
        )
        Column(
          modifier = Modifier,
          verticalArrangement = Arrangement.Center,
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          NormalButton(
            text = stringResource(id = R.string.login_mega_confirm_btn),
            isEnable = confirmEnabled.value,
          ) {
            // Values are read at click time, so the action carries the latest text, token and
            // toggle state.
            onAction(
              LoginMegaAction.OnConfirmAction(
                account = email.value,
                password = password.value,
                token = token.value,
                tokenType = tokenType.value,
                rememberEmail = isRemember.value
              )
            )
          }
          Spacer(modifier = Modifier.height(20.dp))
          AppDivider()
          Spacer(modifier = Modifier.height(20.dp))
          Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
          ) {
            // When registration is off, both the register link and the separator are hidden,
            // leaving only the forgot-password link.
            if (Config.IS_OPEN_REGISTER) {
              BodyMediumText(
                modifier = Modifier.clickable {
                  onAction(LoginMegaAction.OnRegisterAction)
                },
                text = stringResource(id = R.string.login_mega_register_btn)
              )
              BodyMediumText(modifier = Modifier.padding(horizontal = 8.dp), text = "|")
            }
            BodyMediumText(
              modifier = Modifier.clickable {
                onAction(LoginMegaAction.OnForgetPasswordAction)
              },
              text = stringResource(id = R.string.login_mega_forget_btn)
            )
          }
          Spacer(modifier = Modifier.height(20.dp))
        }
      }
    }
  }
}

/**
 * Portrait layout: a logo header whose back button follows the showBack of the Mega login header
 * type, then the same puzzle-gated form as the landscape layout, with its own separate state.
 */
@Composable
fun PortraitLoginMegaView(
  onAction:(LoginMegaAction) -> Unit
){
  PortraitHeaderScrollLayout(
    header = LogoHeader(
      showBack = HeaderType.LoginHeaderType.Mega().showBack,
      onBack = {
        onAction(LoginMegaAction.OnBackAction)
      }
    )
  ){
    // This flag is separate from the landscape one, so passing the puzzle in one orientation does
    // not count for the other.
    val verified = remember {
      mutableStateOf(false)
    }
    // the login form is shown only after the puzzle check has passed
    if (!verified.value) {
      PuzzleVerifyView(
        onVerificationSuccess = {
          verified.value = true
        },
        onVerificationFail = {}
      )

    } else {
      NormalColumn(
        padding = 0.dp,
        alignment = Alignment.CenterHorizontally
      ) {
        val isRemember = remember {
          mutableStateOf(true)
        }
        val token = remember {
          mutableStateOf("")
        }
        val tokenType = remember {
          mutableStateOf<TokenType>(TokenType.CF)
        }
        val email = remember {
          // As in landscape, the saved email is read once when this form first composes; null
          // becomes an empty field.
          mutableStateOf(GetUserSaveEmailUseCase().execute() ?: "")
        }
        val emailValid = remember {
          derivedStateOf {
            Patterns.email.matcher(email.value).matches()
          }
        }
        val password = remember {
          mutableStateOf("")
        }
        // at least 8 characters, containing a letter and a digit
        val passwordValid = remember {
          derivedStateOf {
            if (password.value.length < 8) {
              false
            } else {
              var res = false
              for (c in password.value) {
                if (Character.isLetter(c)) {
                  for (s in password.value) {
                    if (Character.isDigit(s)) {
                      res = true
                      break
                    }
                  }
                  break
                }
              }
              res
            }
          }
        }
        val confirmEnabled = remember {
          derivedStateOf {
            // Same enabling rule as landscape: valid email, valid password and a non-empty token
            // must all hold.
            emailValid.value && passwordValid.value && token.value.length > 0
          }
        }
        InputAccountEditText(
          account = email.value,
          isValid = emailValid.value,
          onAccountChange = {
            email.value = it
          }
        )
        InputPasswordEditText(
          password = password.value,
          onPasswordChange = {
            password.value = it
          },
          isValid = passwordValid.value
        )
        Spacer(modifier = Modifier.height(5.dp))
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .clickable {
              isRemember.value = !isRemember.value
            },
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.CenterVertically
        ) {
          Spacer(modifier = Modifier.width(5.dp))
          AsyncImage(
            model = if (isRemember.value) {
              R.drawable.ic_select_s
            } else {
              R.drawable.ic_select_n
            },
            placeholder = painterResource(id = R.drawable.ic_select_n),
            contentDescription = null,
            modifier = Modifier
              .size(15.dp)
              .clickable {
                isRemember.value = !isRemember.value
              }
          )
          Spacer(modifier = Modifier.width(5.dp))
          BodyMediumText(
            text = stringResource(id = R.string.login_remember_text)
          )
        }
        Spacer(modifier = Modifier.height(20.dp))
        TokenView(
          onReceiveToken = { t, type ->
            token.value = t
            tokenType.value = type
          }
        )
        Column(
          modifier = Modifier,
          verticalArrangement = Arrangement.Center,
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          NormalButton(
            text = stringResource(id = R.string.login_mega_confirm_btn),
            isEnable = confirmEnabled.value,
          ) {
            // Same payload as the landscape confirm, so the handler receives identical actions
            // from either layout.
            onAction(
              LoginMegaAction.OnConfirmAction(
                account = email.value,
                password = password.value,
                token = token.value,
                tokenType = tokenType.value,
                rememberEmail = isRemember.value
              )
            )
          }
          Spacer(modifier = Modifier.height(20.dp))
          AppDivider()
          Spacer(modifier = Modifier.height(20.dp))
          Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
          ) {
            if (Config.IS_OPEN_REGISTER) {
              BodyMediumText(
                modifier = Modifier.clickable {
                  onAction(LoginMegaAction.OnRegisterAction)
                },
                text = stringResource(id = R.string.login_mega_register_btn)
              )
              BodyMediumText(modifier = Modifier.padding(horizontal = 8.dp), text = "|")
            }
            BodyMediumText(
              modifier = Modifier.clickable {
                onAction(LoginMegaAction.OnForgetPasswordAction)
              },
              text = stringResource(id = R.string.login_mega_forget_btn)
            )
          }
          Spacer(modifier = Modifier.height(20.dp))
        }
      }
    }
  }
}

@Preview(showSystemUi = true)
@Composable
fun PreviewLoginMegaView() {
  MegaSDKTheme {
    // The preview passes a no-op handler, so taps do nothing; which layout shows depends on
    // isPortrait for the preview device.
    LoginMegaView {

    }
  }
}
