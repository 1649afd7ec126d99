/*
 * Changes the login password through the drawer entry and ChangePasswordActivity, against Host's
 * server. `send` fills the three fields, taps submit and returns only a dialog that this tap
 * brought up, so null means no server answer was shown. One test really changes the password and
 * then changes it back. Its finally block reverts the change even when an assertion fails, because
 * later logins use the old password by default.
 */
package my.net.pelvotro.rcs.assistant.activities.changePassword

import android.app.AlertDialog
import android.support.design.widget.NavigationView
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    /**
     * `old` must match Host.login's default password, and both values must pass the server's
     * 8-character rule.
     */
    private val old = "Secret123"
    private val new = "Changed456"

    private fun open(dash: DashboardActivity): ChangePasswordActivity {
        dash.findViewById<NavigationView>(R.id.activity_dashboard_nav_view).menu
            .performIdentifierAction(R.id.nav_change_password, 0)
        return Host.next(dash)
    }

    private fun send(screen: ChangePasswordActivity, current: String, pass: String, confirm: String): AlertDialog? {
        screen.currentEditText!!.setTextValue(current)
        screen.newEditText!!.setTextValue(pass)
        screen.confirmEditText!!.setTextValue(confirm)
        // ShadowAlertDialog keeps returning the last dialog ever shown, so the one from before the
        // tap is compared by identity to tell a new dialog from a stale one.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        screen.submit!!.performClick()
        Host.idle()
        return ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== before }
    }

    private fun message(d: AlertDialog?) = shadowOf(d).message.toString()

    /** Signs out as a fresh start would find it, and logs in with [pass]. */
    private fun relogin(pass: String): DashboardActivity {
        // Deleting everything in the default Realm drops the stored session, so Host.login meets
        // the login screen again after the splash.
        Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
        return Host.login(password = pass)
    }

    @Test
    fun rightChangeShowsSuccessAndTheNewPasswordLogsIn() {
        val screen = open(Host.login())
        // `changed` is true only while the server holds the new password; it is set after the
        // success dialog and cleared after the change back, so the finally block reverts only when
        // needed.
        var changed = false
        try {
            val dialog = send(screen, old, new, new)!!
            assertEquals(screen.getString(R.string.change_password_success), message(dialog))
            changed = true
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            Host.idle()
            assertTrue(screen.isFinishing)
            val back = open(relogin(new))
            // Logging in with the new password proves it took, and the same screen then changes it
            // back to the old one.
            assertEquals(screen.getString(R.string.change_password_success), message(send(back, new, old, old)))
            changed = false
        } finally {
            // This recovery path logs in with the new password and sends the old one back, without
            // checking the result.
            if (changed) send(open(relogin(new)), new, old, old)
        }
    }

    @Test
    fun emptyOrUnmatchedFieldsShowErrorsAndSendNothing() {
        val screen = open(Host.login())
        // A single space counts as an empty new password: all three fields show their "required"
        // errors and no dialog appears.
        assertNull(send(screen, "", " ", ""))
        assertEquals("Current password is required", screen.currentEditText!!.inputLayout.error)
        assertEquals("New password is required", screen.newEditText!!.inputLayout.error)
        assertEquals("New password confirmation is required", screen.confirmEditText!!.inputLayout.error)
        // A mismatched confirmation clears the earlier errors on the first two fields and sets
        // only the confirmation error.
        assertNull(send(screen, old, new, new + "x"))
        assertNull(screen.currentEditText!!.inputLayout.error)
        assertNull(screen.newEditText!!.inputLayout.error)
        assertEquals("Password confirmation did not match", screen.confirmEditText!!.inputLayout.error)
    }

    @Test
    fun serverRulesShowTheirMessages() {
        val screen = open(Host.login())
        // A server-side refusal shows a dialog whose title is the HTTP status line and whose
        // message is the server's text.
        val short = send(screen, old, "short", "short")
        assertEquals("The input is less than 8 characters long", message(short))
        assertEquals("422 Unprocessable entity", shadowOf(short).title.toString())
        val wrong = send(screen, "Wrong1234", new, new)
        assertEquals("The current password is incorrect", message(wrong))
        assertEquals("400 Bad Request", shadowOf(wrong).title.toString())
    }
}
