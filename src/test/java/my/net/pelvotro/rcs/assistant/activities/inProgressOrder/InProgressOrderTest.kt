/*
 * Robolectric tests of InProgressOrderActivity. Each test opens an order through openOrder, which
 * goes through the dashboard presenter. It then checks the screen's texts, list rows and button
 * visibility, and the server's status through Host.server.orderStatus keyed by orderUuid(n). The
 * tests cover three cases: pressing start on an accepted order turns it to Working on both sides;
 * done and cancelled orders hide every action; an unknown uuid shows a dialog that finishes the
 * screen once OK is pressed.
 */
package my.net.pelvotro.rcs.assistant.activities.inProgressOrder

import android.content.DialogInterface
import android.view.View
import android.widget.RatingBar
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.openOrder
import my.net.pelvotro.rcs.assistant.activities.orderDetail.orderUuid
import my.net.pelvotro.rcs.assistant.activities.orderDetail.rows
import my.net.pelvotro.rcs.assistant.activities.orderDetail.text
import my.net.pelvotro.rcs.assistant.activities.orderDetail.visible
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class InProgressOrderTest {
    @Test
    fun acceptedOrderShowsItsDetailsAndStartTurnsItToWorking() {
        // The declared type fixes openOrder's type parameter; order 22's status, read from the
        // server and passed to the presenter, is Accepted, as the status check below confirms.
        val screen: InProgressOrderActivity = openOrder(22)
        assertEquals("Order ID : SO260022", screen.text(R.id.order_id_view_order_details))
        assertEquals("Accepted", screen.text(R.id.status_view_order_details))
        assertEquals("13:00", screen.text(R.id.time_view_order_details))
        assertEquals("Lim Mei Ling", screen.text(R.id.customer_name_order_bottom_details))
        assertEquals("+60 11-2345 8876", screen.text(R.id.phone_order_bottom_details))
        // rows gives the shown texts of each laid-out row in order: name, amount label, line
        // price; one ordered item here.
        assertEquals(listOf(listOf("Plumbing Repair", "Amount:     1", "MYR 90.00")),
                screen.rows(R.id.recycler_view_order_list_activity_order_in_progress))
        assertTrue(screen.visible(R.id.view_order_extra_item_button))

        // The accept button is the start action here: its effect is checked on the server record
        // and on the same screen, without reopening it.
        screen.findViewById<View>(R.id.button_accept_order_activity_order_in_progress).performClick()
        assertEquals("Working", Host.server.orderStatus(orderUuid(22)))
        assertEquals("Working", screen.text(R.id.status_view_order_details))
        // After the start, complete takes the place of accept and cancel, while adding extras
        // stays offered.
        assertTrue(screen.visible(R.id.button_complete_order_activity_order_in_progress))
        assertFalse(screen.visible(R.id.button_accept_order_activity_order_in_progress))
        assertFalse(screen.visible(R.id.button_cancel_order_activity_order_in_progress))
        assertTrue(screen.visible(R.id.view_order_extra_item_button))
    }

    @Test
    fun doneAndCancelledOrdersOfferNoActions() {
        // One login serves both orders: the dashboard is passed to openOrder so the second order
        // does not log in again.
        val dashboard: DashboardActivity = Host.login()
        val done: InProgressOrderActivity = openOrder(34, dashboard)
        assertTrue(done.visible(R.id.activity_order_history_rating_layout))
        assertTrue(done.visible(R.id.activity_order_history_rating_title))
        assertEquals(4f, done.findViewById<RatingBar>(R.id.activity_order_history_ratingbar).rating)
        assertEquals("Good work, a bit late.", done.text(R.id.activity_order_history_rating_info))
        // The extras list sums its own rows (2 x 45), not the order's total (195).
        assertTrue(done.visible(R.id.view_order_extra_item_detail))
        assertEquals(listOf(listOf("Outdoor Unit Wall Bracket", "Amount:     2", "MYR 90.00")),
                done.rows(R.id.view_order_extra_item_list))
        assertEquals("MYR 90.00", done.text(R.id.total_order_extra_item_list))

        val cancelled: InProgressOrderActivity = openOrder(25, dashboard)
        assertEquals("Cancelled", cancelled.text(R.id.status_view_order_details))
        assertFalse(cancelled.visible(R.id.activity_order_history_rating_layout))
        // The loop states the shared rule once: neither a done nor a cancelled order shows the
        // action buttons, the call button or the extra-item button.
        for (screen in listOf(done, cancelled)) {
            assertFalse(screen.visible(R.id.layout_buttons_activity_order_in_progress))
            assertFalse(screen.visible(R.id.button_call_order_bottom_details))
            assertFalse(screen.visible(R.id.view_order_extra_item_button))
        }
    }

    @Test
    fun unknownOrderTellsWhyAndLeavesAfterOk() {
        // If the server has no status for order 99, openOrder's fallback passes Working to the
        // presenter, which is why the screen is typed as InProgressOrderActivity.
        val screen: InProgressOrderActivity = openOrder(99)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message carries the full uuid, here 5d1f3a00-0099-4a00-9b00-000000000099 from
        // orderUuid's format, not an order number.
        assertEquals("Service order ${orderUuid(99)} was not found", shadowOf(dialog).message.toString())
        // While the dialog shows, the screen stays open; only the positive button, followed by
        // Host.idle, makes it finish.
        assertFalse(screen.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertTrue(screen.isFinishing)
    }
}
