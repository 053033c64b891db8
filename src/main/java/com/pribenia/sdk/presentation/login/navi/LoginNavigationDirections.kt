/*
 * Assembles the login flow's navigation commands and turns route arguments back into typed values.
 * Screens without data are fixed NavigationCommand objects. Result and Unity serialize their
 * payload with Base64Utils into the path and decode it again from a NavBackStackEntry under the
 * same key. Policies puts the numeric id of a PoliceType into the path instead and parses it back.
 * A builder and its reader always share a private key and a base route, and the public route
 * template is what the navigation graph registers.
 */
package com.pribenia.sdk.presentation.login.navi

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument

import com.pribenia.sdk.presentation.NavigationCommand
import com.pribenia.sdk.presentation.unity.UnityResult
import com.pribenia.sdk.presentation.util.Base64Utils
import com.pribenia.sdk.presentation.util.polices.PoliceType
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.orhanobut.logger.Logger

/** 组装路由路径 */
object LoginNavigationDirections {

    ///////////////////////// Root ///////////////////////// Root ///////////////////////// Root
    val mega: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "login/mega"
    }

    val backToMega: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "login/backToMega"
    }

    val register: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "login/register"
    }

    val guest: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "login/guest"
    }
    val reset: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "login/reset"
    }
    /**
     * "back", "none" and "forbidden" are the same strings as in BindingNavigationDirections, so
     * either object's command has the same destination.
     */
    val back: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "back"
    }
    val root: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "login/root"
    }

    /**
     * LoginNavigationManager starts its flow with this command.
     */
    val none: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "none"
    }

    val forbidden: NavigationCommand = object : NavigationCommand {
        override val arguments = emptyList<NamedNavArgument>()
        override val destination = "forbidden"
    }

    object Result {
        private const val KEY_LOGIN_STATUS = "loginResult"
        const val baseRoute = "login/result/"
        /**
         * The template "login/result/{loginResult}" matches destinations built by loginResult,
         * which put the encoded value in the last segment.
         */
        const val route = "login/result/{$KEY_LOGIN_STATUS}"

        /**
         * Encodes the ViewResult.Login with its own serializer, so getViewResult must decode with
         * that same serializer.
         */
        fun loginResult(result: ViewResult.Login): NavigationCommand {
            val encode =
                Base64Utils.encodeToString(ViewResult.Login.serializer(), result)
            return object : NavigationCommand {
                override val arguments = listOf(navArgument(KEY_LOGIN_STATUS) {
                    type = NavType.StringType
                })
                override val destination: String = "${baseRoute}$encode"
            }
        }

        /**
         * Returns null when the arguments bundle or the "loginResult" string is missing. Otherwise
         * it decodes the segment written by loginResult.
         */
        fun getViewResult(backStackEntry: NavBackStackEntry): ViewResult.Login? {
            return backStackEntry.arguments?.getString(KEY_LOGIN_STATUS)
                ?.let { Base64Utils.decodeFromString(ViewResult.Login.serializer(), it) }
        }
    }

    ///////////////////////// Policies /////////////////////////
    object Policies {

        private const val KEY_POLICES = "polices"
        const val baseRoute = "polices/"
        const val route = "polices/{$KEY_POLICES}"

        /**
         * Unlike the other builders, this one puts the policy's numeric id into the path as plain
         * text. It does not use Base64Utils. For an id of 3 the destination is "polices/3".
         */
        fun polices(police: PoliceType): NavigationCommand {
            // Logs the requested id at error level through the Logger library each time a policy
            // command is built.
            Logger.e("polices: ${police.id}")
            return object : NavigationCommand {
                override val arguments = listOf(navArgument(KEY_POLICES) {
                    type = NavType.StringType
                })
                override val destination = "${baseRoute}${police.id}"
            }
        }

        /**
         * Integer.parseInt throws NumberFormatException if the segment is not a decimal integer.
         * For "polices/3" it parses 3 and passes it to PoliceType.fromId.
         */
        fun getPoliceType(backStackEntry: NavBackStackEntry): PoliceType? {
            return backStackEntry.arguments?.getString(KEY_POLICES)?.let {
                PoliceType.fromId(
                    Integer.parseInt(
                        it
                    )
                )
            }
        }
    }

    ///////////////////////// Unity /////////////////////////

    object Unity {
        /**
         * Uses the "login/unity/" base, so it only matches the route registered from here and not
         * the binding flow's "member/unity/".
         */
        private const val KEY_UNITY_RESULT = "UnityResult"
        const val baseRoute = "login/unity/"
        const val route = "login/unity/{$KEY_UNITY_RESULT}"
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
