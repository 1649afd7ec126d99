/*
 * Tests of MainActivity, the splash that chooses the first screen. A stored login opens the
 * dashboard. A saved work flag with a uuid, once logged in, opens the in-progress order screen.
 * Otherwise the splash opens the login screen. start builds the splash, calls Host.idle for its
 * own SPLASH_SCREEN_TIME_OUT and returns the activity it started; stored reads every Realm record
 * of a type. The tests also cover logout from the dashboard menu and the renewal of an expired
 * access token, including one whose refresh token was revoked at the server.
 */
package my.net.pelvotro.rcs.assistant.activities.main

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.NavigationView
import android.view.View
import io.realm.Realm
import io.realm.RealmObject
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.login.LoginActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.OrderDetailActivity
import my.net.pelvotro.rcs.assistant.entities.Auth
import my.net.pelvotro.rcs.assistant.entities.Me
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog

/** Starts the app as the launcher does and returns the screen the splash opened. */
internal fun <T : Activity> start(): T {
    // Host.prepare runs before the splash is built; the idle time is taken from the splash itself
    // rather than a fixed number.
    Host.prepare()
    val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    Host.idle(splash.SPLASH_SCREEN_TIME_OUT)
    return Host.next(splash)
}

/**
 * Reads the default Realm instance, so it sees what the app stored; an empty list means no record
 * of that type.
 */
internal fun <E : RealmObject> stored(type: Class<E>): List<E> = Realm.getDefaultInstance().where(type).findAll()

/** The stored login, its order at work, the logout and the renewal of an expired token. */
@RunWith(RobolectricTestRunner::class)
class MainTest {
    // Equals orderUuid(3) by the format in the order detail tests:
    // 5d1f3a00-0003-4a00-9b00-000000000003.
    private val working = "5d1f3a00-0003-4a00-9b00-000000000003"

    // Same file name and MODE_PRIVATE as the order detail test reads, so keys the app writes there
    // are seen here.
    private fun prefs() = RuntimeEnvironment.getApplication()
            .getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)

    private fun token() = stored(Auth::class.java).single().accessToken

    @Test
    fun storedLoginOpensTheDashboard() {
        // The second start, with a login already stored, must skip the form.
        Host.login<Activity>()
        assertTrue(start<Activity>() is DashboardActivity)
    }

    @Test
    fun orderAtWorkOpensItsScreen() {
        val dashboard: Activity = Host.login()
        // A detail screen is built only to call its setInProgress with this uuid before the next
        // start.
        val intent = Intent(dashboard, OrderDetailActivity::class.java).putExtra("uuid", working)
        Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get().setInProgress(working)
        val screen: Activity = start()
        assertTrue(screen is InProgressOrderActivity)
        assertEquals(working, (screen as InProgressOrderActivity).uuid)
    }

    @Test
    fun workFlagNeedsLoginAndUuid() {
        // Flag and uuid are written before any login, so they alone must not open the order
        // screen.
        prefs().edit().putInt("work-is-in-progress", 1).putString("uuid", working).commit()
        assertTrue(start<Activity>() is LoginActivity)
        Host.login<Activity>()
        // Now logged in but without the uuid, the flag alone must not open the order screen
        // either.
        prefs().edit().remove("uuid").commit()
        assertTrue(start<Activity>() is DashboardActivity)
    }

    @Test
    fun logoutRevokesTheTokenAndWipesTheData() {
        val dashboard: DashboardActivity = Host.login()
        // Count of valid access tokens before logout, to see exactly one revoked.
        val valid = Host.server.validAccessTokens()
        val menu = dashboard.findViewById<NavigationView>(R.id.activity_dashboard_nav_view).menu
        // Each choice opens the logout confirmation from the navigation menu anew and presses one
        // of its buttons.
        fun choose(button: Int) {
            menu.performIdentifierAction(R.id.nav_logout, 0)
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            Host.idle()
        }
        // The negative button changes nothing: no token revoked and the dashboard stays open.
        choose(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(valid, Host.server.validAccessTokens())
        assertFalse(dashboard.isFinishing)
        choose(DialogInterface.BUTTON_POSITIVE)
        // The positive button revokes one token, deletes both the Auth and Me records and starts
        // the login screen.
        assertEquals(valid - 1, Host.server.validAccessTokens())
        assertTrue(stored(Auth::class.java).isEmpty() && stored(Me::class.java).isEmpty())
        assertTrue(Host.next<Activity>(dashboard) is LoginActivity)
    }

    @Test
    fun expiredTokenIsRenewed() {
        Host.login<Activity>()
        val old = token()
        // The next start finds its access token expired at the server; a filled dashboard list and
        // a changed stored token show it was renewed.
        Host.server.expireAccessTokens()
        val dashboard: DashboardActivity = start()
        assertTrue(dashboard.recyclerDashboard!!.adapter!!.itemCount > 0)
        assertNotEquals(old, token())
    }

    @Test
    fun refusedRenewalShowsTheFailure() {
        Host.login<Activity>()
        val auth = stored(Auth::class.java).single()
        // The refresh token is revoked straight at the server's oauth/revoke endpoint, so the
        // coming renewal has no valid refresh token.
        val body = """{"token":"${auth.refreshToken}","token_type_hint":"refresh_token"}"""
        OkHttpClient().newCall(Request.Builder().url(Host.server.url() + "oauth/revoke")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close()
        Host.server.expireAccessTokens()
        val dashboard: DashboardActivity = start()
        // With renewal refused, the list stays empty, the failure layout shows, and the stored
        // access token is left unchanged.
        assertEquals(0, dashboard.recyclerDashboard!!.adapter!!.itemCount)
        val failed = dashboard.findViewById<View>(R.id.failed_connect_layout_activity_dashboard)
        assertEquals(View.VISIBLE, failed.visibility)
        assertEquals(auth.accessToken, token())
    }
}
