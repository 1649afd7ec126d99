/*
 * Turns incoming Firebase data messages into notifications, but only when a Me record exists in
 * the default Realm. The message's "type" field picks the screen that tapping the notification
 * opens. The notification shows the message's "title" and "body". A "UserDisabled" message also
 * calls deleteAssets to unsubscribe from the account topic and wipe the Realm. It then either
 * opens the login screen at once, when appInForeground reports the app in front, or stores a
 * shared-preferences flag.
 */
package my.net.pelvotro.rcs.assistant.services

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.realm.Realm

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.login.LoginActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.OrderDetailActivity
import my.net.pelvotro.rcs.assistant.entities.Me
import my.net.pelvotro.rcs.assistant.libraries.Support

class MessagingServiceFirebase : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // A message with no data payload is ignored and no notification is posted.
        if (message.data.isNotEmpty()) {

            val title = message.data["title"]
            val type = message.data["type"]
            val body = message.data["body"]
            val uuid = message.data["uuid"]
            // The random id is used only below Android O; from O on, the builder's channel is
            // overwritten with the fixed "10001" channel created further down.
            val channelId = Support.generateRandomString(10)

            val realmDB = Realm.getDefaultInstance()

            // Refreshing brings this instance up to the latest committed state, so the Me check
            // sees a login or logout written elsewhere.
            realmDB.refresh()

            // A stored Me row is treated as a logged-in user; with none, no notification is built.
            if (realmDB.where(Me::class.java).findAll().isNotEmpty()) {

                // A missing or unrecognised type falls through to the dashboard.
                val intent = when (type) {
                    "ServiceOrderReview" -> {
                        Intent(this, InProgressOrderActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra("uuid", uuid)
                        }
                    }
                    "Order" -> {
                        Intent(this, OrderDetailActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra("uuid", uuid)
                        }
                    }
                    "UserDisabled" -> {
                        // Local data is wiped before the login screen is started, and CLEAR_TASK
                        // drops the existing back stack.
                        if (appInForeground(this)) {
                            deleteAssets()

                            Intent(this, LoginActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                                putExtra("broadcastMessage", true)

                                startActivity(this)
                            }
                        } else {
                            // When the app is not in front, the flag is stored for the app to read
                            // later; if baseContext is null, the safe-call chain skips the write.
                            deleteAssets()

                            baseContext
                                    ?.getSharedPreferences("broadcastMessage", Context.MODE_PRIVATE)
                                    ?.edit()?.apply {
                                        putInt("BroadcastMessage", 1)
                                    }?.apply()
                        }

                        // In both cases the notification tap opens login, but this intent carries
                        // no broadcastMessage extra.
                        Intent(this, LoginActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                    else -> Intent(this, DashboardActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }

                // With request code 0 and FLAG_UPDATE_CURRENT, each new message rewrites the
                // extras of the one shared pending intent, so an older notification still showing
                // leads to the newest target.
                val pendingIntent = PendingIntent.getActivity(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val notificationBuilder = NotificationCompat
                        .Builder(
                                this,
                                channelId)
                notificationBuilder
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSmallIcon(R.drawable.ic_logo)
                        .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_logo))
                        .setContentIntent(pendingIntent)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
                        .setAutoCancel(true)

                val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Channels are required from O. Creating an already existing channel id again does
                // not change its importance, lights or vibration settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = NotificationChannel(
                            "10001",
                            "CH_1",
                            NotificationManager.IMPORTANCE_HIGH)
                    notificationChannel.enableLights(true)
                    notificationChannel.lightColor = Color.RED
                    notificationChannel.enableVibration(true)
                    notificationChannel.vibrationPattern = longArrayOf(
                            100, 200, 300, 400, 500, 400, 300, 200, 400)

                    notificationBuilder.setChannelId("10001")
                    notificationManager.createNotificationChannel(notificationChannel)
                }

                // Id 0 is fixed, so each new notification replaces the one currently shown.
                notificationManager.notify(0, notificationBuilder.build())
            }
            // This closes the instance opened above whether or not a notification was posted.
            realmDB.close()
        }
    }

    /**
     * Returns true only if a process with this package name reports foreground importance; a null
     * process list counts as not in foreground.
     */
    private fun appInForeground(context: Context): Boolean {
        val appProcess = (context.getSystemService(Context.ACTIVITY_SERVICE)
                as ActivityManager).runningAppProcesses

        return appProcess?.any {
            it.processName == context.packageName && it.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND

        } ?: false

    }


    private fun deleteAssets() {
        val realmDB = Realm.getDefaultInstance()

        // The topic is read before deleteAll, which removes the Me row that holds it.
        realmDB.where(Me::class.java).findFirst()?.account?.topic?.let { topic ->
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
        }

        realmDB.executeTransaction { it.deleteAll() }
        realmDB.close()
    }
}
