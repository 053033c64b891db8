/*
 * Checks IconChanger against Robolectric's PackageManager, where each icon id is an activity-alias
 * named by the package plus that id. Changing the icon enables one component and disables another.
 * Component states persist across IconChanger instances within a test, so the first test can show
 * a new instance reading the icon left by an earlier one.
 */
package com.solnoza.DynamicAppIcon

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.MessagingUnityPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IconChangerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val packageManager = context.packageManager

    private fun alias(name: String) = ComponentName(context, "com.solnoza.DynamicAppIcon.$name")
    private fun state(component: ComponentName) = packageManager.getComponentEnabledSetting(component)

    @Test
    fun switchesTheLauncherAliasAsUnityCallsIt() {
        val changer = IconChanger().apply { Init(context, "ai10001") }

        // At start ai10001 is the enabled alias among the listed ids, so it is reported as
        // current.
        assertEquals("ai10001", changer.InitCurUseIconInfo("ai10001,ai11002"))
        assertTrue(changer.changeIcon("ai11002", false))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(alias("ai11002")))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(alias("ai10001")))
        // Asking for the icon already in use changes nothing and returns false.
        assertFalse(changer.changeIcon("ai11002", false))

        val next = IconChanger().apply { Init(context, "ai10001") }
        // A fresh instance finds ai11002, the alias the first instance enabled.
        assertEquals("ai11002", next.InitCurUseIconInfo("ai10001,ai11002"))
        // "default" goes back to ai10001, the id given to Init.
        assertTrue(next.changeIcon("default", false))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(alias("ai10001")))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(alias("ai11002")))
    }

    @Test
    fun whenNoListedIconIsEnabledTheLauncherActivityIsTheOneTurnedOff() {
        // Disabling ai10001 leaves none of the listed aliases enabled.
        packageManager.setComponentEnabledSetting(alias("ai10001"),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        val changer = IconChanger().apply { Init(context, "ai10001") }

        // With no listed alias enabled, the current icon is the empty string.
        assertEquals("", changer.InitCurUseIconInfo("ai10001,ai11002"))
        // ai11003 is not in the list given to InitCurUseIconInfo, yet it can still be switched to;
        // the component turned off is then the launcher activity itself.
        assertTrue(changer.changeIcon("ai11003", false))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(alias("ai11003")))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            state(ComponentName(context, MessagingUnityPlayerActivity::class.java)))
    }
}
