/*
 * Builds the navigation commands for the member screens. Fixed commands carry no arguments, so
 * their destination string is the whole route. Each nested object pairs a route pattern with two
 * functions: a factory that Base64-encodes a value into the path, and a reader that decodes that
 * value from a NavBackStackEntry. The factory and the reader share a private key, which must equal
 * the placeholder name in route.
 */
package com.pribenia.sdk.presentation.member.navi

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.pribenia.sdk.presentation.NavigationCommand
import com.pribenia.sdk.presentation.unity.UnityResult
import com.pribenia.sdk.presentation.util.Base64Utils
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.polices.PoliceType
import com.pribenia.sdk.presentation.util.result.ViewResult
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy

object MemberNavigationDirections {
    /**
     * MemberNavigationManager uses this as the initial value of its flow.
     */
    val none: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "none"
        }
    val exit: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "exit"
        }
    val back: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "back"
        }
    val backBinding: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "back/binding"
        }
    val root: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "member/root"
        }
    val binding: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "member/binding"
        }
    val delete: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "member/delete"
        }
    val change: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "member/change"
        }
    val register: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "member/register"
        }
    val privacy: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "member/privacy"
        }
    val report: NavigationCommand =
        object : NavigationCommand {
            override val arguments: List<NamedNavArgument> = listOf()
            override val destination: String = "member/report"
        }

    object Policies {
        /**
         * The trailing slash makes policy id 3 produce "member/polices/3", which matches the
         * "{polices}" segment of route.
         */
        const val baseRoute = "member/polices/"
        const val route = "member/polices/{polices}"
        /**
         * This must match the "{polices}" placeholder; otherwise the reader finds nothing under
         * the key.
         */
        private const val KEY_POLICES = "polices"

        fun polices(police: PoliceType): NavigationCommand =
            object : NavigationCommand {
                override val destination = "${baseRoute}${police.id}"
                override val arguments =
                    listOf(
                        navArgument(KEY_POLICES) {
                            // The path segment is parsed as an Int, so getPoliceType reads it with
                            // getInt rather than as a string.
                            type = NavType.IntType
                        },
                    )
            }

        /**
         * This returns null when the entry has no arguments bundle; otherwise the stored Int goes
         * to PoliceType.fromId, which may itself return null.
         */
        fun getPoliceType(backStackEntry: NavBackStackEntry): PoliceType? =
            backStackEntry.arguments?.getInt(KEY_POLICES)?.run {
                PoliceType.fromId(this)
            }
    }

    object BindingConfirm {
        /**
         * This base has no trailing slash, so the encoded text is appended directly after
         * "confirm", the same way route places "{BindingConfirm}".
         */
        const val baseRoute = "member/binding/confirm"
        const val route = "${baseRoute}{BindingConfirm}"
        private const val KEY_BINDING_CONFIRM = "BindingConfirm"
        /**
         * One serializer serves both directions, so whatever goConfirm encodes, getOAuthType can
         * decode back to the same OAuthType.
         */
        val serializationStrategy: SerializationStrategy<OAuthType> = OAuthType.serializer()
        val deserializationStrategy: DeserializationStrategy<OAuthType> = OAuthType.serializer()

        fun goConfirm(result: OAuthType): NavigationCommand {
            // The OAuthType is serialized and then Base64-encoded, so a structured value can
            // travel as a single string argument.
            val encoded = Base64Utils.encodeToString(serializationStrategy, result)

            return object : NavigationCommand {
                override val destination = "${baseRoute}${encoded}"
                override val arguments =
                    listOf(
                        navArgument(KEY_BINDING_CONFIRM) {
                            type = NavType.StringType
                        },
                    )
            }
        }

        /**
         * This returns null when the bundle or the string is absent; otherwise it reverses
         * goConfirm's encoding.
         */
        fun getOAuthType(backStackEntry: NavBackStackEntry): OAuthType? =
            backStackEntry.arguments?.getString(KEY_BINDING_CONFIRM)?.run {
                Base64Utils.decodeFromString(deserializationStrategy, this)
            }
    }

    object Unity {
        const val baseRoute = "member/unity/"
        const val route = "${baseRoute}{UnityResult}"
        private const val KEY_UNITY_RESULT = "UnityResult"

        /**
         * A UnityResult is serialized with its own serializer and encoded, then appended after
         * "member/unity/".
         */
        fun result(data: UnityResult): NavigationCommand {
            val encoded = Base64Utils.encodeToString(UnityResult.serializer(), data)

            return object : NavigationCommand {
                override val destination = "${baseRoute}$encoded"
                override val arguments =
                    listOf(
                        navArgument(KEY_UNITY_RESULT) {
                            type = NavType.StringType
                        },
                    )
            }
        }

        /**
         * This uses the same UnityResult serializer as result, so the two functions round-trip; a
         * missing bundle or string gives null.
         */
        fun getResult(backStackEntry: NavBackStackEntry): UnityResult? =
            backStackEntry.arguments?.getString(KEY_UNITY_RESULT)?.run {
                Base64Utils.decodeFromString(UnityResult.serializer(), this)
            }
    }

    object MemberResult {
        const val baseRoute = "member/result/"
        const val route = "${baseRoute}{MemberResult}"
        /**
         * Despite the constant's name, its value "MemberResult" is what matches the route
         * placeholder.
         */
        private const val KEY_Member_STATUS = "MemberResult"

        /**
         * A ViewResult.Member is serialized and encoded into the path so the result screen can
         * rebuild it.
         */
        fun memberResult(result: ViewResult.Member): NavigationCommand {
            val encoded = Base64Utils.encodeToString(ViewResult.Member.serializer(), result)

            return object : NavigationCommand {
                override val destination = "${baseRoute}$encoded"
                override val arguments =
                    listOf(
                        navArgument(KEY_Member_STATUS) {
                            type = NavType.StringType
                        },
                    )
            }
        }

        /**
         * This decodes with the same ViewResult.Member serializer used by memberResult, and gives
         * null when the argument is absent.
         */
        fun getViewResult(backStackEntry: NavBackStackEntry): ViewResult.Member? =
            backStackEntry.arguments?.getString(KEY_Member_STATUS)?.run {
                Base64Utils.decodeFromString(ViewResult.Member.serializer(), this)
            }
    }

    object Web {
        const val baseRoute = "member/web/"
        const val route = "${baseRoute}{Web}"
        private const val KEY_WEB = "Web"

        fun result(url: String): NavigationCommand {
            // The URL text is encoded with the string overload, without any serializer, and
            // becomes one path argument.
            val encoded = Base64Utils.encodeToString(url)

            return object : NavigationCommand {
                override val destination = "${baseRoute}$encoded"
                override val arguments =
                    listOf(
                        navArgument(KEY_WEB) {
                            type = NavType.StringType
                        },
                    )
            }
        }

        /**
         * This reverses result with the matching string overload and gives null when the bundle or
         * the string is missing.
         */
        fun getResult(backStackEntry: NavBackStackEntry): String? =
            backStackEntry.arguments?.getString(KEY_WEB)?.run {
                Base64Utils.decodeFromString(this)
            }
    }
}
