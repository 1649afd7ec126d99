/*
 * Robolectric tests of LoginActivity's form. They cover a valid login reaching the dashboard and
 * storing its records, per-field errors on empty inputs, refusals shown in a dialog, and the
 * forgot-password link. fill types all three fields, presses login and calls Host.idle, so each
 * check after it sees that one attempt. dialog reads the shadow of the latest AlertDialog. Results
 * are checked on the Realm records returned by stored, on Host.server, and on the activity's views
 * and started intents.
 */
package my.net.pelvotro.rcs.assistant.activities.login

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.firebase.iid.FirebaseInstanceId
import my.net.pelvotro.rcs.assistant.BuildConfig
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.main.start
import my.net.pelvotro.rcs.assistant.activities.main.stored
import my.net.pelvotro.rcs.assistant.entities.Auth
import my.net.pelvotro.rcs.assistant.entities.Me
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Each call overwrites all three fields, so a later call in the same test keeps no text from
     * an earlier one; the !! fail the test at once if a view field is null.
     */
    private fun fill(login: LoginActivity, company: String, user: String, password: String) {
        login.managementEditText!!.setTextValue(company)
        login.userIdEditText!!.setTextValue(user)
        login.passwordEditText!!.setTextValue(password)
        login.loginButton!!.performClick()
        Host.idle()
    }

    /**
     * A fresh call is needed after each attempt, since it reads whichever AlertDialog was shown
     * last.
     */
    private fun dialog() = shadowOf(ShadowAlertDialog.getLatestAlertDialog())

    @Test
    fun rightCredentialsOpenTheDashboard() {
        // Host.login does the whole login; typing the result as Activity lets the is check prove
        // which screen opened.
        val screen: Activity = Host.login()
        assertTrue(screen is DashboardActivity)
        // single() also fails unless exactly one Auth record was stored.
        assertNotNull(stored(Auth::class.java).single().accessToken)
        // The device's Firebase token must reach both the server's mobile state and the stored Me
        // record.
        val firebaseId = FirebaseInstanceId.getInstance().token!!
        assertTrue(Host.server.mobileState()!!.contains(firebaseId))
        assertEquals(firebaseId, stored(Me::class.java).single().firebaseId)
        // A new login screen is prefilled with the last company and user; the password field is
        // not checked.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("demo", again.managementEditText!!.getTextValue())
        assertEquals("tech01", again.userIdEditText!!.getTextValue())
    }

    @Test
    fun emptyFieldsShowTheirErrorsAndSendNothing() {
        val login: LoginActivity = start()
        // Only the company is empty, so only its error is checked, against the exact string
        // resource.
        fill(login, "", "tech01", "Secret123")
        assertEquals(login.getString(R.string.company_cannot_empty), login.managementEditText!!.inputLayout.error)
        // The company is filled again, so its error must clear, while the empty user and password
        // now show theirs.
        fill(login, "demo", "", "")
        assertNull(login.managementEditText!!.inputLayout.error)
        assertNotNull(login.userIdEditText!!.inputLayout.error)
        assertNotNull(login.passwordEditText!!.inputLayout.error)
        fill(login, "demo", "tech01", "")
        assertNull(login.userIdEditText!!.inputLayout.error)
        assertNotNull(login.passwordEditText!!.inputLayout.error)
        // No dialog and no Auth record after three invalid attempts show that none of them got as
        // far as a login request's answer.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(stored(Auth::class.java).isEmpty())
    }

    @Test
    fun refusedLoginsShowTheReason() {
        val login: LoginActivity = start()
        val network = shadowOf(login.getSystemService(ConnectivityManager::class.java))
        // The connected network info is kept so it can be put back after the offline attempt.
        val connected = login.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // With a disconnected Wi-Fi network as the active one, even the right password yields the
        // no-connection message.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        fill(login, "demo", "tech01", "Secret123")
        assertEquals(login.getString(R.string.no_internet_connection), dialog().message)
        network.setActiveNetworkInfo(connected)
        // Back online, a wrong password gets the server's own text in the dialog.
        fill(login, "demo", "tech01", "Wrong123")
        assertEquals("Invalid username and password combination", dialog().message)
        assertTrue(stored(Auth::class.java).isEmpty())
        // A refused login stores nothing and leaves the user on the form.
        assertFalse(login.isFinishing)
    }

    @Test
    fun forgotPasswordOpensTheSubDomainPage() {
        val login: LoginActivity = start()
        // The property is cleared for the click so the link is built from
        // BuildConfig.BASE_API_URL, as the expected URL below is; finally restores it even if the
        // click throws.
        val url = System.clearProperty("rcs.api.url")
        try {
            // " Demo_Co " must come out as democo in the URL; user and password may stay empty for
            // this link.
            fill(login, " Demo_Co ", "", "")
            login.forgotPassword!!.performClick()
        } finally {
            System.setProperty("rcs.api.url", url)
        }
        val page = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // #SUB# in the base URL is replaced by the cleaned company name, and forgot-password is
        // appended.
        assertEquals(BuildConfig.BASE_API_URL.replace("#SUB#", "democo") + "forgot-password", page.dataString)
    }
}
