package my.net.pelvotro.rcs.assistant.activities.login

import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Test
    fun rightCredentialsOpenTheDashboard() {
        val screen: android.app.Activity = Host.login()
        assertTrue(screen is DashboardActivity)
    }
}
