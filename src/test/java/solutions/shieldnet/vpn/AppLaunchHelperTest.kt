/*
 * Robolectric tests check that AppLaunchHelper launches, or posts one notification for, the app
 * whose package is saved in the "shieldnet" preferences, and only when that package has a launcher
 * activity. Each test calls choose to set up the saved choice and, optionally, a launcher
 * activity. It then calls the helper and inspects the next started activity or the shadow
 * notification manager.
 */
package solutions.shieldnet.vpn

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLaunchHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val launcher = ComponentName("com.example.chosen", "com.example.chosen.Main")
    private val manager = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Writes the choice with commit() so the helper sees it at once; a null value removes the key,
     * per the SharedPreferences contract.
     */
    private fun choose(pkg: String?, label: String? = null, installed: Boolean = true) {
        app.getSharedPreferences("shieldnet", Context.MODE_PRIVATE).edit()
            .putString(AppLaunchHelper.PREF_PACKAGE, pkg).putString(AppLaunchHelper.PREF_LABEL, label).commit()
        if (installed) {
            val pm = shadowOf(app.packageManager)
            // Uses "if not present" because the loops below may register the same launcher more
            // than once.
            pm.addActivityIfNotPresent(launcher)
            pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    @Test
    fun opensChosenAppInNewTask() {
        choose(launcher.packageName)
        assertTrue(AppLaunchHelper.openSelectedApp(app))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(launcher, started.component)
        // The helper starts from an application context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun opensNothingWithoutLaunchableChoice() {
        // The cases are a package with no launcher, no package, and a blank package; each must
        // return false and start nothing.
        for ((pkg, installed) in listOf(launcher.packageName to false, null to true, " " to true)) {
            choose(pkg, installed = installed)
            assertFalse(AppLaunchHelper.openSelectedApp(app))
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun postsOneNotificationThatOpensChosenApp() {
        choose(launcher.packageName, "Mapas")
        AppLaunchHelper.showOpenAppNotification(app)
        // Posting twice leaves one notification under id 4101, so a repeat call replaces rather
        // than stacks.
        AppLaunchHelper.showOpenAppNotification(app)
        assertEquals(1, manager.allNotifications.size)
        val notification = manager.getNotification(4101)
        val extras = notification.extras
        assertEquals("shieldnet_vpn_launch", notification.channelId)
        assertEquals("ShieldNet VPN ligada", extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tocar para abrir Mapas", extras.getString(Notification.EXTRA_TEXT))
        assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
        assertEquals(launcher, shadowOf(notification.contentIntent).savedIntent.component)
    }

    @Test
    fun notificationFallsBackToGenericLabel() {
        choose(launcher.packageName)
        AppLaunchHelper.showOpenAppNotification(app)
        assertEquals("Tocar para abrir app escolhida", manager.getNotification(4101).extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun postsNothingWithoutLaunchableChoice() {
        // The uninstalled case runs first, before the second iteration registers the launcher;
        // reversing them would make it launchable.
        for ((pkg, installed) in listOf(launcher.packageName to false, null to true)) {
            choose(pkg, installed = installed)
            AppLaunchHelper.showOpenAppNotification(app)
        }
        assertEquals(0, manager.allNotifications.size)
    }
}
