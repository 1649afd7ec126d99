/*
 * Helpers shared by the order screens' tests, and Robolectric tests of OrderDetailActivity.
 * openOrder opens an order the way the dashboard presenter does and returns whichever activity it
 * starts. text, visible, texts, shows and rows read what a screen displays, searching view trees
 * for shown TextViews. The tests cover a new order's fields, colour and total, accepting it
 * (server status, saved work flag, switch to the in-progress screen), layout of every row of a
 * long list, an accept the server refuses, and the call button's permission and dialling flow.
 */
package my.net.pelvotro.rcs.assistant.activities.orderDetail

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

// Helpers shared by the order screens' tests (orders n = 21..41 and 47 on the API server stand-in).
internal fun orderUuid(n: Int) = "5d1f3a00-%04d-4a00-9b00-%012d".format(n, n)

/** Logs in and opens order n as a tap on its dashboard row does (it lies beyond the first page). */
internal fun <T : Activity> openOrder(n: Int, dashboard: DashboardActivity = Host.login()): T {
    // The dashboard is idled first, then the intents it has started so far are drained.
    Host.idle()
    // nextStartedActivity removes each intent it returns, so this empty loop drains them all;
    // without it Host.next below could return one of them instead of the order's screen.
    while (shadowOf(dashboard).nextStartedActivity != null) Unit // the permission screen it asks for at start
    // The status read from the server is what the presenter is given; an order the server has no
    // status for is passed as Working.
    dashboard.presenter!!.onClickDetail(orderUuid(n), dashboard.providerUuid!!, Host.server.orderStatus(orderUuid(n)) ?: "Working")
    // T comes from the caller's declared type, so the same helper serves both order screens.
    return Host.next(dashboard)
}

/**
 * A missing id gives a null view and fails with a NullPointerException.
 */
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Only VISIBLE counts, so INVISIBLE and GONE both give false; only the view's own flag is read,
 * not its parents'.
 */
internal fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** Texts on screen, e.g. a snackbar's or an input's error. */
internal fun texts(v: View): List<String> = when {
    // Children are visited depth-first in child order, so the texts come in layout order.
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    // isShown also needs every ancestor visible, so texts inside a hidden layout are skipped;
    // subclasses such as EditText and Button count as TextViews.
    v is TextView && v.isShown -> listOf(v.text.toString())
    else -> listOf()
}

internal fun Activity.shows(text: String): Boolean {
    // After Host.idle(100), the whole window's tree is searched for a shown text equal to the
    // given one; a partial text does not match.
    Host.idle(100)
    return text in texts(window.decorView)
}

/** The texts of each row of a list. */
internal fun Activity.rows(id: Int): List<List<String>> {
    Host.idle(100)
    // Only rows laid out as the list's children are read, which is why the long-list tests compare
    // childCount with itemCount.
    return findViewById<RecyclerView>(id).let { list -> (0 until list.childCount).map { texts(list.getChildAt(it)) } }
}

@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {
    @Test
    fun newOrderShowsItsDetailsAndAcceptStartsTheWork() {
        // Order 21 is New, so this helper returns the detail screen, not the in-progress one.
        val detail: OrderDetailActivity = openOrder(21)
        assertEquals("Order ID : SO260021", detail.text(R.id.order_id_view_order_details))
        assertEquals("New", detail.text(R.id.status_view_order_details))
        // 0xFF1E88E5 is a Long literal in Kotlin; toInt keeps the same ARGB bits as the drawable's
        // Int colour.
        assertEquals(0xFF1E88E5.toInt(), (detail.findViewById<View>(R.id.status_view_order_details).background as ColorDrawable).color)
        assertEquals("December 22, 2026", detail.text(R.id.date_view_order_details))
        assertEquals("11:00", detail.text(R.id.time_view_order_details))
        assertEquals("Kavitha Subramaniam", detail.text(R.id.customer_name_order_bottom_details))
        assertEquals("27, Lorong Bunga Raya 2, 41200 Klang", detail.text(R.id.address_order_bottom_details))
        assertEquals("+60 17-881 0923", detail.text(R.id.phone_order_bottom_details))
        assertEquals(listOf(listOf("Aircond Gas Top-up", "Amount:     2", "MYR 240.00"),
                listOf("Electrical Wiring Check", "Amount:     1", "MYR 70.00")),
                detail.rows(R.id.recycler_view_order_list_activity_order_detail))
        // The total adds the line prices: 240.00 + 70.00 = 310.00.
        assertEquals("MYR 310.00", detail.text(R.id.total_order_item_list))

        detail.findViewById<View>(R.id.button_accept_order_activity_order_detail).performClick()
        assertEquals("Accepted", Host.server.orderStatus(orderUuid(21)))
        // Accepting saves work-is-in-progress = 1 with the order's uuid, the pair MainTest's
        // splash tests use.
        val prefs = detail.getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)
        assertEquals(1, prefs.getInt("work-is-in-progress", 0))
        assertEquals(orderUuid(21), prefs.getString("uuid", null))
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(InProgressOrderActivity::class.java.name, next.component!!.className)
        assertEquals(orderUuid(21), next.getStringExtra("uuid"))
        // The detail screen starts the in-progress screen with the uuid extra and finishes itself.
        assertTrue(detail.isFinishing)
    }

    /** Rows that reach below the screen are all laid out, to be scrolled to. */
    @Test
    @Config(qualifiers = "h800dp")
    fun everyOrderedItemOfALongOrderIsLaidOut() {
        // With the h800dp qualifier, six rows are expected to reach below the screen's height.
        val list = openOrder<OrderDetailActivity>(41).findViewById<RecyclerView>(R.id.recycler_view_order_list_activity_order_detail)
        Host.idle(100)
        assertEquals(6, list.adapter!!.itemCount)
        // Six children as well as six adapter items: every row is laid out, not only those in
        // view.
        assertEquals(6, list.childCount)
    }

    /** A screen left open while the order was accepted elsewhere: the server's refusal is shown. */
    @Test
    fun acceptRefusedByTheServerShowsWhyAndStaysHere() {
        val dashboard: DashboardActivity = Host.login()
        // Two screens of order 26 on one login: the second accepts first, so the stale screen's
        // accept reaches an order that is already Accepted.
        val stale: OrderDetailActivity = openOrder(26, dashboard)
        openOrder<OrderDetailActivity>(26, dashboard).findViewById<View>(R.id.button_accept_order_activity_order_detail).performClick()
        stale.findViewById<View>(R.id.button_accept_order_activity_order_detail).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // The refusal names the order number SO260026, not its uuid, and the screen does not
        // finish.
        assertEquals("Order SO260026 is Accepted and cannot be set to Accepted", shadowOf(dialog).message.toString())
        assertFalse(stale.isFinishing)
    }

    @Test
    fun callButtonAsksForThePermissionThenDialsTheCustomer() {
        val dashboard: DashboardActivity = Host.login()
        val detail: OrderDetailActivity = openOrder(31, dashboard)
        val call = detail.findViewById<View>(R.id.button_call_order_bottom_details)
        // Without CALL_PHONE granted, the click shows a hint and asks for the permission instead
        // of calling.
        call.performClick()
        assertTrue(detail.shows("Please accept the permission before using this feature."))
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).nextStartedActivity.action)
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).lastRequestedPermission.requestedPermissions[0])

        // Once granted, the same button dials at once.
        shadowOf(detail.application).grantPermissions(Manifest.permission.CALL_PHONE)
        call.performClick()
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, dial.action)
        // The number goes into the tel: URI just as stored, spaces included.
        assertEquals("tel:+60 12-345 6701", dial.data.toString())

        val noPhone: OrderDetailActivity = openOrder(36, dashboard)
        noPhone.findViewById<View>(R.id.button_call_order_bottom_details).performClick()
        assertTrue(noPhone.shows("This customer does not provide any phone number."))
        // Order 36 has no phone: only the message shows, and nothing is started.
        assertNull(shadowOf(noPhone).nextStartedActivity)
    }
}
