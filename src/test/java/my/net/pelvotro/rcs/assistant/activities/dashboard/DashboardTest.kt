/*
 * Checks DashboardActivity's order list against the server's orders after a full login. It covers
 * pages of ten loaded on scroll, pull to refresh back to page one, and the failure layout on a
 * refused session or with no network. It also checks where a tap on a row leads and what the
 * drawer header shows. `row` scrolls a position into view before taking its view, `scrollToEnd`
 * and `pull` drive paging and refresh, and `failed` reads the failure layout. A looper drain
 * follows each step, because Host runs Rx work in line but the views still update through the main
 * looper.
 */
package my.net.pelvotro.rcs.assistant.activities.dashboard

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.net.ConnectivityManager
import android.provider.Settings
import android.support.design.widget.NavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import my.net.pelvotro.genietemplate.Cell.ContainerWithRightStatus
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.OrderDetailActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.shows
import my.net.pelvotro.rcs.assistant.adapters.orderList.OrderListAdapter
import my.net.pelvotro.rcs.assistant.entities.Auth
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.libraries.Const
import my.net.pelvotro.rcs.assistant.libraries.Support
import io.realm.Realm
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

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * Order n's uuid puts n into the pattern twice, so n = 55 gives
     * "5d1f3a00-0055-4a00-9b00-000000000055".
     */
    private fun uuid(n: Int) = "5d1f3a00-%04d-4a00-9b00-%012d".format(n, n)
    private fun list(d: DashboardActivity) = d.findViewById<RecyclerView>(R.id.recycler_view_activity_dashboard)
    private fun row(d: DashboardActivity, i: Int): ContainerWithRightStatus {
        // An off-screen row has no view holder, so the position is scrolled to and laid out first;
        // otherwise findViewHolderForAdapterPosition returns null and the !! throws.
        list(d).scrollToPosition(i)
        Host.idle()
        return list(d).findViewHolderForAdapterPosition(i)!!.itemView as ContainerWithRightStatus
    }
    /** A downward swipe from the top to the end of the list. */
    private fun scrollToEnd(d: DashboardActivity) {
        // Going back to the top and then scrolling by a large offset reaches the end from any
        // starting point, which asks for the next page.
        list(d).scrollToPosition(0)
        Host.idle()
        list(d).scrollBy(0, 100000)
        Host.idle()
    }
    private fun pull(d: DashboardActivity) {
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // field is read by reflection and onRefresh is called; a support library that renames that
        // field breaks this helper.
        val swipe = d.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_activity_dashboard)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Host.idle()
    }
    private fun failed(d: DashboardActivity) =
        d.findViewById<View>(R.id.failed_connect_layout_activity_dashboard).visibility == View.VISIBLE

    @Test
    fun ordersShowPagedOnScrollAndRefreshReloadsPageOne() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // A fixed date format and the 12-hour clock make the subtitle text predictable.
        Settings.System.putString(resolver, Settings.System.DATE_FORMAT, "dd/MM/yyyy")
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "12")
        val dash: DashboardActivity = Host.login()
        Host.idle()
        assertEquals(10, list(dash).adapter!!.itemCount)
        // Newest first: order 55 for the first customer, scheduled 2026-12-16T16:30:00+0800.
        val first = row(dash, 0)
        assertEquals("Siti Aminah Yusof", first.titleText.text.toString())
        assertEquals("16/12/2026 at 4:30 PM", first.subtitleText.text.toString())
        // Each status text, upper-cased, must name a Const.StatusColorOrder entry whose colour
        // string the row uses; a status with no entry makes valueOf throw.
        for (i in 0 until 10) row(dash, i).statusText.let {
            val colour = Const.StatusColorOrder.valueOf(it.text.toString().uppercase()).value
            assertEquals(Color.parseColor(colour), it.currentTextColor)
        }
        scrollToEnd(dash)
        // One scroll to the end loads page two, taking the list from 10 to 20 rows.
        assertEquals(20, list(dash).adapter!!.itemCount)
        assertEquals("Kavitha Subramaniam", row(dash, 10).titleText.text.toString())
        pull(dash)
        // A refresh replaces the list with page one only.
        assertEquals(10, list(dash).adapter!!.itemCount)
    }

    @Test
    fun aPendingNextPageShowsTheLoadingCell() {
        val dash: DashboardActivity = Host.login()
        row(dash, 0)
        // The next page's answer waits on the main thread's queue, as on a device.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // Both scrolls run without a drain, so the answer is still queued when the cell is
        // checked.
        repeat(2) { list(dash).scrollBy(0, 100000) }
        assertFalse(list(dash).findViewHolderForAdapterPosition(10)!!.itemView is ContainerWithRightStatus)
        Host.idle()
        assertEquals("Kavitha Subramaniam", row(dash, 10).titleText.text.toString())
    }

    @Test
    fun pagingStopsAtTheLastPage() {
        val dash: DashboardActivity = Host.login()
        Host.idle()
        // The 55 orders fill six pages (10, 20, 30, 40, 50, then 55), so the seventh scroll must
        // load nothing and must not show the failure layout.
        repeat(7) { scrollToEnd(dash) }
        assertEquals(55, list(dash).adapter!!.itemCount)
        assertFalse(failed(dash))
        // The last row is the oldest order, and the test expects the same customer as on row 0.
        assertEquals("Siti Aminah Yusof", row(dash, 54).titleText.text.toString())
    }

    @Test
    fun serverErrorOrNoNetworkShowTheFailureLayoutAndRefreshBringsTheListBack() {
        val dash: DashboardActivity = Host.login()
        Host.idle()
        // The server refuses the session: its tokens are no longer valid.
        val auth = Realm.getDefaultInstance().where(Auth::class.java).findFirst()!!
        Support.saveOauth(Auth().apply { accessToken = "spoiled"; refreshToken = "spoiled" })
        pull(dash)
        assertTrue(failed(dash))
        // The failure layout replaces the list, which is hidden with GONE.
        assertEquals(View.GONE, list(dash).visibility)
        Support.saveOauth(auth)
        pull(dash)
        assertFalse(failed(dash))
        assertEquals(View.VISIBLE, list(dash).visibility)
        assertEquals(10, list(dash).adapter!!.itemCount)

        val manager = dash.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = shadowOf(manager)
        // The current network info is kept for restoring; setting it to null leaves the device
        // with no active connection.
        val info = manager.activeNetworkInfo
        network.setActiveNetworkInfo(null)
        pull(dash)
        assertTrue(failed(dash))
        network.setActiveNetworkInfo(info)
        pull(dash)
        assertFalse(failed(dash))
        assertEquals(10, list(dash).adapter!!.itemCount)
    }

    @Test
    fun tappingAnOrderOpensDetailForNewAndInProgressOtherwise() {
        val dash: DashboardActivity = Host.login()
        Host.idle()
        val statuses = (0 until 10).map { row(dash, it).statusText.text.toString() }
        val fresh = statuses.indexOf("New")
        val other = statuses.indexOfFirst { it != "New" }
        row(dash, other).performClick()
        val intent = shadowOf(dash).nextStartedActivity
        assertEquals(InProgressOrderActivity::class.java.name, intent.component!!.className)
        // Rows are newest first, so row i holds order 55 − i, and a row that is not New goes to
        // the in-progress screen with that uuid.
        assertEquals(uuid(55 - other), intent.getStringExtra("uuid"))
        // A New order opens OrderDetailActivity instead.
        row(dash, fresh).performClick()
        val detail: android.app.Activity = Host.next(dash)
        assertEquals(OrderDetailActivity::class.java, detail.javaClass)
        assertEquals(uuid(55 - fresh), detail.intent.getStringExtra("uuid"))
    }

    @Test
    fun anOrderWithoutItsProviderShowsAMessage() {
        val dash: DashboardActivity = Host.login()
        Host.idle()
        while (shadowOf(dash).nextStartedActivity != null) Unit // the permission screen it asks for at start
        (list(dash).adapter as OrderListAdapter).addItem(Order().apply { uuid = uuid(56); serviceOrderStatus = "Accepted" })
        row(dash, 10).performClick()
        assertTrue(dash.shows(dash.getString(R.string.default_no_uuid_message)))
        assertNull(shadowOf(dash).nextStartedActivity)
    }

    @Test
    fun drawerHeaderShowsTheProviderAndFallsBackToTheStoredProfile() {
        val dash: DashboardActivity = Host.login()
        Host.idle()
        fun header(d: DashboardActivity) = d.findViewById<NavigationView>(R.id.activity_dashboard_nav_view).getHeaderView(0)
        fun text(d: DashboardActivity, id: Int) = header(d).findViewById<TextView>(id).text.toString()
        // Runs the checks on the logged-in dashboard and on a second one started after the stored
        // tokens were spoiled. Both must show the same header, the second from the stored profile,
        // and neither may finish.
        for (d in listOf(dash, Robolectric.buildActivity(DashboardActivity::class.java).also {
            // The next start finds the server refusing the session: api/me fails.
            Support.saveOauth(Auth().apply { accessToken = "spoiled"; refreshToken = "spoiled" })
        }.setup().get())) {
            assertEquals("Demo Home Services", text(d, R.id.header_nav_activity_dashboard_name))
            assertEquals("tech01@demo.example", text(d, R.id.header_nav_activity_dashboard_email))
            assertEquals("+60 3-7781 2200", text(d, R.id.header_nav_activity_dashboard_phone))
            assertEquals(4.3f, header(d).findViewById<RatingBar>(R.id.header_nav_activity_dashboard_ratingbar).rating, 0.01f)
            assertFalse(d.isFinishing)
        }
    }
}
