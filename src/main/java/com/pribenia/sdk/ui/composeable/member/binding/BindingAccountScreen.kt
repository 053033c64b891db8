/*
 * Builds the list of account providers shown on the binding screen from the view model's state,
 * then draws it with a portrait or landscape layout chosen by orientation. The view model supplies
 * the state and receives each user action the layout forwards through submitAction. The MEGA
 * binding found in the state is passed to the layout separately from the list.
 */
package com.pribenia.sdk.ui.composeable.member.binding

import androidx.compose.runtime.Composable
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.presentation.member.root.MemberStatus
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.binding.BindingAccountViewModel
import com.pribenia.sdk.ui.composeable.until.isPortrait

@Composable
fun BindingAccountScreen(
    viewModel: BindingAccountViewModel,
) {
    val state = viewModel.state
    // Each lookup takes the first entry in bindingOAuths whose auth_kind matches that provider's
    // id, or null when none does.
    val megaBindingInfo = state.bindingOAuths.firstOrNull {
        it.auth_kind == OAuthType.MEGA.id
    }
    val googleBindingInfo = state.bindingOAuths.firstOrNull {
        it.auth_kind == OAuthType.GOOGLE.id
    }
    val facebookBindingInfo = state.bindingOAuths.firstOrNull {
        it.auth_kind == OAuthType.FACEBOOK.id
    }

    // Google is listed first in every case and later additions keep their order after it, so the
    // list holds one to three entries.
    val bindingList = mutableListOf<Pair<OAuthType, AuthBindInfo?>>(
        OAuthType.GOOGLE to googleBindingInfo
    )

    if (Config.SHOW_FB_LOGIN) {
        bindingList.add(OAuthType.FACEBOOK to facebookBindingInfo)
    }

    // 尚未綁定mega, 且已登入或開放訪客綁定mega 時, 才顯示綁定mega 按鈕
    if (
        megaBindingInfo == null && (
            state.memberStatus is MemberStatus.LoggedIn || Config.IS_OPEN_GUEST_TAKEOVER_BIND_MEGA
        )
    ) {
        // MEGA is added with null info because this branch runs only while no MEGA binding was
        // found.
        bindingList.add(OAuthType.MEGA to null)
    }

    if (isPortrait()) {
        PortraitBindingAccountView(
            megaBindingInfo, bindingList, viewModel.state,
            onAction = {
                viewModel.submitAction(it)
            }
        )
    } else {
        LandingBindingAccountView(
            megaBindingInfo, bindingList, viewModel.state,
            onAction = {
                viewModel.submitAction(it)
            }
        )
    }
}
