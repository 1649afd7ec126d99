/*
 * Robolectric tests feed data maps to MessagingServiceFirebase.onMessageReceived and check three
 * things: the notification it posts, the screen its tap intent opens, and the logout a
 * UserDisabled message causes. Each test first sets up the stored profile through Host, then
 * pushes one or more messages. Every push uses a new service instance, but all of them post
 * through the same NotificationManager, whose shadow collects what they post. The foreground and
 * background logout paths are told apart only by the process importance faked through the
 * ActivityManager shadow.
 */
package my.net.pelvotro.rcs.assistant.services

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationManager
import android.content.Intent
import android.os.Process
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.login.LoginActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.OrderDetailActivity
import my.net.pelvotro.rcs.assistant.entities.Me
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Messages the push host hands to the app's messaging service, as the manifest registers it.
 */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceFirebaseTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)
    private val notifications = shadowOf(manager)
    private val order = "5d1f3a00-0001-4a00-9b00-000000000001"

    /**
     * Sets up a fresh service each call. With no pairs, the message carries an empty data map, the
     * case checked in nothingIsPostedWithoutAProfileOrWithoutData.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.setupService(MessagingServiceFirebase::class.java).onMessageReceived(RemoteMessage(mapOf(*data)))

    /**
     * The title and body embed the type and order, so a later notification can be told from an
     * earlier one by its title.
     */
    private fun message(type: String) = arrayOf("title" to "Job $type", "body" to "See $order", "type" to type, "uuid" to order)

    /** What tapping the notification on screen opens. */
    private fun tap(): Intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent

    /**
     * Registers one running process for this package and pid, with the importance the service sees
     * when it decides whether the app is in front.
     */
    private fun appIs(importance: Int) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
        listOf(RunningAppProcessInfo(app.packageName, Process.myPid(), null).also { it.importance = importance }))

    /** The login screen among the activities started so far, if any. */
    private fun startedLogin(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.component?.className == LoginActivity::class.java.name }

    /**
     * True when any Me row is stored, which is how the tests see whether a logout cleared the
     * profile.
     */
    private fun profileStored() = Realm.getDefaultInstance().where(Me::class.java).findAll().isNotEmpty()

    /**
     * A disabled account must land on the login screen with an alert titled by the
     * account_disabled string.
     */
    private fun showsAccountDisabled(login: Activity) {
        assertTrue(login is LoginActivity)
        assertEquals(app.getString(R.string.account_disabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun orderMessageIsPostedAndOpensTheOrder() {
        Host.login<Activity>()
        push(*message("Order"))
        val posted = notifications.allNotifications.single()
        assertEquals("Job Order", shadowOf(posted).contentTitle)
        assertEquals("See $order", shadowOf(posted).contentText)
        // The channel must already exist on the manager. Otherwise getNotificationChannel gives
        // null and the !! throws.
        assertEquals(posted.channelId, manager.getNotificationChannel(posted.channelId)!!.id)
        // Android 12+ refuses a PendingIntent without a mutability flag at targetSdk 31+; Robolectric does not.
        assertTrue(shadowOf(posted.contentIntent).isImmutable)
        // Starts the activity from the notification's saved intent, as a tap would.
        val screen: Activity = Host.launch(tap())
        assertTrue(screen is OrderDetailActivity)
        assertEquals("Order ID : SO260001", screen.findViewById<TextView>(R.id.order_id_view_order_details).text.toString())
    }

    @Test
    fun eachTypeOpensItsScreenAndTheNewestReplacesTheOld() {
        Host.login<Activity>()
        push(*message("ServiceOrderReview"))
        // tap() calls single(), so it fails unless exactly one notification is posted.
        assertEquals(InProgressOrderActivity::class.java.name, tap().component!!.className)
        assertEquals(order, tap().getStringExtra("uuid"))
        // A second notification with the same order must replace the first. Otherwise single() in
        // tap() and at the next assertion would throw on two entries.
        push(*message("Payment"))
        assertEquals(DashboardActivity::class.java.name, tap().component!!.className)
        assertEquals("Job Payment", shadowOf(notifications.allNotifications.single()).contentTitle)
    }

    @Test
    fun nothingIsPostedWithoutAProfileOrWithoutData() {
        // With no profile stored, an order message is dropped without posting.
        Host.prepare()
        push(*message("Order"))
        assertTrue(notifications.allNotifications.isEmpty())
        Host.login<Activity>()
        // With a profile but no data at all, nothing is posted either.
        push()
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun disabledAccountInTheForegroundLogsOutAtOnce() {
        Host.login<Activity>()
        // The topic comes from the stored profile's account. Subscribing first lets the test see
        // the logout remove it.
        val topic = Realm.getDefaultInstance().where(Me::class.java).findFirst()!!.account!!.topic!!
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
        // In the foreground the login screen is started at once, with no notification needed.
        appIs(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        push(*message("UserDisabled"))
        assertFalse(profileStored())
        assertFalse(topic in FirebaseMessaging.getInstance().subscribedTopics)
        showsAccountDisabled(Host.launch(startedLogin()!!))
    }

    @Test
    fun disabledAccountInTheBackgroundShowsTheDialogAtTheNextLogin() {
        Host.login<Activity>()
        // A cached process gets no activity start, so the login screen is reached only by tapping
        // the notification.
        appIs(RunningAppProcessInfo.IMPORTANCE_CACHED)
        push(*message("UserDisabled"))
        assertFalse(profileStored())
        assertNull(startedLogin())
        showsAccountDisabled(Host.launch(tap()))
        // The stored flag is cleared once shown: the next login screen shows no dialog of its own.
        val shown = ShadowAlertDialog.getLatestAlertDialog()
        Host.launch<Activity>(Intent(app, LoginActivity::class.java))
        // The same dialog object is still the latest, which shows the second login screen created
        // no dialog.
        assertTrue(shown === ShadowAlertDialog.getLatestAlertDialog())
    }
}
