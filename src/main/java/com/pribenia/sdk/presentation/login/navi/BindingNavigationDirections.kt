/*
 * Builds the navigation commands for the account-binding screens and reads their arguments back
 * out of a back-stack entry. Fixed screens are exposed as ready-made NavigationCommand objects
 * with no arguments. Screens that need data are grouped in nested objects that each pair a route
 * template with a builder and a reader. The builder serializes a value with Base64Utils and
 * appends it to the base route. The reader takes the same argument key from the entry and decodes
 * it with the matching serializer, so both sides must agree on key and serializer.
 */
package com.pribenia.sdk.presentation.login.navi

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument

import com.pribenia.sdk.presentation.NavigationCommand
import com.pribenia.sdk.presentation.unity.UnityResult
import com.pribenia.sdk.presentation.util.Base64Utils
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.result.ViewResult

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy

object BindingNavigationDirections {
    /**
     * Fixed commands carry no arguments, so the destination string is the whole route that
     * navigation must match.
     */
    val register: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "binding/register"
    }

    val binding: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "binding/binding"
    }

    object BindingConfirm {
        private const val KEY_BINDING_CONFIRM = "BindingConfirm"
        const val baseRoute = "binding/binding/confirm"
        /**
         * The placeholder follows "confirm" directly with no slash, so the route template is
         * "binding/binding/confirm{BindingConfirm}".
         */
        const val route = "$baseRoute{$KEY_BINDING_CONFIRM}"
        val serializationStrategy: SerializationStrategy<OAuthType> = OAuthType.serializer()
        val deserializationStrategy: DeserializationStrategy<OAuthType> = OAuthType.serializer()

        /**
         * Serializes the OAuthType with the same serializer that getOAuthType decodes with, so the
         * two cannot drift apart.
         */
        fun goConfirm(result: OAuthType): NavigationCommand {
            val encode =
                Base64Utils.encodeToString(serializationStrategy, result)
            return object : NavigationCommand {
                override val arguments = listOf(navArgument(KEY_BINDING_CONFIRM) {
                    type = NavType.StringType
                })
                // The encoded text is appended straight after baseRoute, in the same place the
                // placeholder sits in route. For an encoded value "abc" the destination is
                // "binding/binding/confirmabc".
                override val destination: String = "$baseRoute$encode"
            }
        }

        /**
         * Returns null when the entry has no arguments bundle or has no string under the key.
         * Otherwise it decodes the string that goConfirm appended.
         */
        fun getOAuthType(backStackEntry: NavBackStackEntry): OAuthType? {
            return backStackEntry.arguments?.getString(KEY_BINDING_CONFIRM)
                ?.let { Base64Utils.decodeFromString(deserializationStrategy, it) }
        }
    }

    /**
     * These three destinations have no "binding/" prefix, so they are the same strings as the
     * matching commands in LoginNavigationDirections.
     */
    val back: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "back"
    }
    val root: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "binding/root"
    }
    val none: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "none"
    }
    val forbidden: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "forbidden"
    }

    object BindingResult {
        private const val KEY_Member_STATUS = "MemberResult"
        const val baseRoute = "binding/result/"
        /**
         * Here baseRoute ends with a slash, so the encoded result becomes its own path segment
         * after "binding/result/".
         */
        const val route = "binding/result/{$KEY_Member_STATUS}"

        fun bindingResult(result: ViewResult.Binding): NavigationCommand {
            val encode =
                Base64Utils.encodeToString(ViewResult.Binding.serializer(), result)
            return object : NavigationCommand {
                override val arguments = listOf(navArgument(KEY_Member_STATUS) {
                    type = NavType.StringType
                })
                override val destination: String = "${baseRoute}$encode"
            }
        }

        /**
         * Reads the key written by bindingResult and decodes it as ViewResult.Binding. It is null
         * if the argument is absent.
         */
        fun getViewResult(backStackEntry: NavBackStackEntry): ViewResult.Binding? {
            return backStackEntry.arguments?.getString(KEY_Member_STATUS)
                ?.let { Base64Utils.decodeFromString(ViewResult.Binding.serializer(), it) }
        }
    }

    /**
     * Its base route "member/unity/" is different from the login flow's "login/unity/". A
     * UnityResult command from here therefore matches a different destination than the one with
     * the same name in LoginNavigationDirections.
     */
    object Unity {
        private const val KEY_UNITY_RESULT = "UnityResult"
        const val baseRoute = "member/unity/"
        const val route = "member/unity/{$KEY_UNITY_RESULT}"
        fun result(data: UnityResult): NavigationCommand {
            val encode =
                Base64Utils.encodeToString(UnityResult.serializer(), data)
            return object : NavigationCommand {
                override val arguments = listOf(navArgument(KEY_UNITY_RESULT) {
                    type = NavType.StringType
                })
                override val destination: String = "${baseRoute}$encode"
            }
        }

        fun getResult(backStackEntry: NavBackStackEntry): UnityResult? {
            return backStackEntry.arguments?.getString(KEY_UNITY_RESULT)
                ?.let { Base64Utils.decodeFromString(UnityResult.serializer(), it) }
        }
    }

}
