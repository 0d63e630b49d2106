/*
 * Reads a package name, and optionally a display label, saved in the "shieldnet" shared
 * preferences, and resolves it to that package's launch intent. openSelectedApp starts the app at
 * once and reports whether it could. showOpenAppNotification posts a tap-to-open notification
 * instead. Both stop quietly when the preference is missing or blank, or when the package has no
 * launch intent.
 */
package solutions.shieldnet.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object AppLaunchHelper {
    const val PREF_PACKAGE = "launch_after_vpn_package"
    const val PREF_LABEL = "launch_after_vpn_label"
    private const val CHANNEL_ID = "shieldnet_vpn_launch"

    fun openSelectedApp(context: Context): Boolean {
        val prefs = context.getSharedPreferences("shieldnet", Context.MODE_PRIVATE)
        // A blank stored value counts as no choice, so the method returns false without touching
        // the package manager.
        val packageName = prefs.getString(PREF_PACKAGE, null)?.takeIf { it.isNotBlank() } ?: return false
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        // The context may not be an activity, and starting an activity from a non-activity context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    fun showOpenAppNotification(context: Context) {
        val prefs = context.getSharedPreferences("shieldnet", Context.MODE_PRIVATE)
        val packageName = prefs.getString(PREF_PACKAGE, null)?.takeIf { it.isNotBlank() } ?: return
        val label = prefs.getString(PREF_LABEL, null)?.takeIf { it.isNotBlank() } ?: "app escolhida"
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O onward, and re-creating the same channel
        // id on each call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "ShieldNet VPN", NotificationManager.IMPORTANCE_HIGH)
            )
        }

        // FLAG_UPDATE_CURRENT refreshes the existing PendingIntent for request code 41 with the
        // newest launch intent.
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(context, 41, intent, pendingFlags)
        val notification = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(context, CHANNEL_ID) else Notification.Builder(context))
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("ShieldNet VPN ligada")
            .setContentText("Tocar para abrir $label")
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        try {
            // The fixed id means each new post replaces the earlier notification instead of
            // stacking another one.
            manager.notify(4101, notification)
        } catch (_: SecurityException) {
            // Posting may be refused; the notification is skipped then.
        }
    }
}
