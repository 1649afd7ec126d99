/*
 * Robolectric tests of ReviewListActivity, which is reached from the dashboard's navigation menu.
 * open logs in, chooses the reviews entry and returns the started screen. row scrolls to a
 * position and returns its bound view, and scrollToEnd goes to the top and then scrolls 100000
 * pixels down. The tests cover a first page of 10 reviews, the eleventh loaded by scrolling to the
 * end, a refresh dropping back to the first page, and opening a review's order. They also check
 * that a pending next page shows a loading cell and that a failed page is asked for again.
 */
package my.net.pelvotro.rcs.assistant.activities.reviewList

import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.entities.Auth
import my.net.pelvotro.rcs.assistant.libraries.Support
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReviewListTest {
    private fun open(): ReviewListActivity {
        val dash: DashboardActivity = Host.login()
        dash.findViewById<NavigationView>(R.id.activity_dashboard_nav_view).menu.performIdentifierAction(R.id.nav_reviews, 0)
        // Host.idle is called on the new screen before it is returned, so callers start from its
        // loaded state.
        return Host.next<ReviewListActivity>(dash).also { Host.idle() }
    }
    private fun list(s: ReviewListActivity) = s.findViewById<RecyclerView>(R.id.recycler_view_activity_review_list)
    private fun row(s: ReviewListActivity, i: Int): View {
        // findViewHolderForAdapterPosition only finds laid-out rows, so the list scrolls there
        // first; the !! fails the test if the row is still missing.
        list(s).scrollToPosition(i)
        Host.idle()
        return list(s).findViewHolderForAdapterPosition(i)!!.itemView
    }
    /** A downward swipe from the top to the end of the list. */
    private fun scrollToEnd(s: ReviewListActivity) {
        // Going to row 0 first makes every call scroll the same distance from the top.
        row(s, 0)
        list(s).scrollBy(0, 100000)
        Host.idle()
    }

    @Test
    fun reviewsShowPagedAndOpenTheirOrder() {
        val screen = open()
        assertEquals("3f6b2c10-7a41-4e0c-9d2a-5b8e1c4f0a01", screen.intent.getStringExtra("uuid"))
        assertEquals(10, list(screen).adapter!!.itemCount)
        val row = row(screen, 1)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals("Order no. SO260049", text(R.id.cell_service_review_list_order_number))
        // The date and time are shown together in one text, with "at" between them.
        assertEquals("December 08, 2026 at 15:30", text(R.id.cell_service_review_list_date))
        assertEquals("Friendly technician.", text(R.id.cell_service_review_list_desc))
        assertEquals(4f, row.findViewById<RatingBar>(R.id.cell_service_review_list_ratingbar).rating)

        // After two scrolls to the end, the list holds 11 rows, one more than the first page.
        repeat(2) { scrollToEnd(screen) }
        assertEquals(11, list(screen).adapter!!.itemCount)
        // The oldest review has no note: its row shows none, not the note of the row it was before.
        assertEquals("", row(screen, 10).findViewById<TextView>(R.id.cell_service_review_list_desc).text.toString())
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_activity_review_list)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Host.idle()
        // Refreshing drops back to the first page's 10 rows.
        assertEquals(10, list(screen).adapter!!.itemCount)

        row(screen, 1).performClick()
        val order: InProgressOrderActivity = Host.next(screen)
        // The started order's uuid is orderUuid(49), matching SO260049 shown in row 1.
        assertEquals("5d1f3a00-0049-4a00-9b00-000000000049", order.intent.getStringExtra("uuid"))
    }

    @Test
    fun aPendingNextPageShowsTheLoadingCell() {
        val screen = open()
        row(screen, 0)
        // The next page's answer waits on the main thread's queue, as on a device.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        repeat(2) { list(screen).scrollBy(0, 100000) }
        // Before idling, row 10 is the loading cell, which has no description view, so
        // findViewById gives null.
        assertNull(list(screen).findViewHolderForAdapterPosition(10)!!.itemView.findViewById(R.id.cell_service_review_list_desc))
        Host.idle()
        assertEquals("Order no. SO260004", row(screen, 10).findViewById<TextView>(R.id.cell_service_review_list_order_number).text.toString())
    }

    @Test
    fun aNextPageThatFailedIsAskedAgainOnTheNextScroll() {
        val screen = open()
        // The working Auth is kept aside, then replaced by one with spoiled tokens so the next
        // page request fails.
        val auth = Realm.getDefaultInstance().where(Auth::class.java).findFirst()!!
        Support.saveOauth(Auth().apply { accessToken = "spoiled"; refreshToken = "spoiled" })
        scrollToEnd(screen)
        // The failed page adds nothing: still 10 rows.
        assertEquals(10, list(screen).adapter!!.itemCount)
        Support.saveOauth(auth)
        // With the working Auth saved back, the same scroll asks for the page again and gets the
        // eleventh row.
        scrollToEnd(screen)
        assertEquals(11, list(screen).adapter!!.itemCount)
        assertEquals("Order no. SO260004", row(screen, 10).findViewById<TextView>(R.id.cell_service_review_list_order_number).text.toString())
    }
}
