/*
 * Reaches the About screen the way a user does, through a full login and the dashboard drawer. The
 * test checks the app name and the version text built from BuildConfig.VERSION_NAME, then expects
 * the toolbar's navigation button to finish the screen.
 */
package my.net.pelvotro.rcs.assistant.activities.about

import android.support.design.widget.NavigationView
import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import android.widget.TextView
import my.net.pelvotro.rcs.assistant.BuildConfig
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Test
    fun aboutShowsTheAppNameAndVersionAndBackFinishesIt() {
        val dash: DashboardActivity = Host.login()
        // performIdentifierAction runs the drawer item's handler directly, and Host.next then
        // starts the activity that the handler asked for.
        dash.findViewById<NavigationView>(R.id.activity_dashboard_nav_view).menu.performIdentifierAction(R.id.nav_about, 0)
        val about: AboutActivity = Host.next(dash)
        assertEquals("Assistant", about.findViewById<TextView>(R.id.about_app_name).text.toString())
        assertEquals("Version ${BuildConfig.VERSION_NAME}", about.findViewById<TextView>(R.id.about_app_version).text.toString())
        // The toolbar's navigation button has no id, so it is found as the first ImageButton
        // child; if another ImageButton came before it, the wrong one would be clicked.
        val toolbar = about.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(about.isFinishing)
    }
}
