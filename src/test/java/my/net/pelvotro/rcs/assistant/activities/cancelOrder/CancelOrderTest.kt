/*
 * Cancels orders end to end against Host's API server: a login, the order's in-progress screen
 * through openOrder, the cancel button and its confirmation, then a reason submitted on
 * CancelOrderActivity. Order status and note are read back from Host.server, so the tests check
 * what reached the server and not only what the screens show. The two tests use different order
 * numbers, so their server changes do not meet.
 */
package my.net.pelvotro.rcs.assistant.activities.cancelOrder

import android.content.DialogInterface
import android.view.View
import my.net.pelvotro.genietemplate.Input.NoteTextInput
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.openOrder
import my.net.pelvotro.rcs.assistant.activities.orderDetail.orderUuid
import my.net.pelvotro.rcs.assistant.activities.orderDetail.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CancelOrderTest {
    /** Cancel, then OK on the confirmation, as a person does on the in-progress screen. */
    private fun openCancel(order: InProgressOrderActivity): CancelOrderActivity {
        // The cancel button only asks for confirmation, and the cancel screen is started after the
        // positive button and a looper drain.
        order.findViewById<View>(R.id.button_cancel_order_activity_order_in_progress).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        return Host.next(order)
    }

    private fun CancelOrderActivity.submit(reason: String) {
        // The reason is written straight into the note field before submit is tapped.
        findViewById<NoteTextInput>(R.id.reason_activity_cancel_order).setTextValue(reason)
        findViewById<View>(R.id.submit_activity_cancel_order).performClick()
    }

    @Test
    fun reasonCancelsTheOrderAndOkOpensTheDashboard() {
        val cancel = openCancel(openOrder(37))
        // An empty reason is stopped on the screen: its message shows and the server still has the
        // order as Accepted.
        cancel.submit("")
        assertTrue(cancel.shows("Please input your reason before submitting."))
        assertEquals("Accepted", Host.server.orderStatus(orderUuid(37)))

        cancel.submit("Customer moved the job to next year.")
        assertEquals("Cancelled", Host.server.orderStatus(orderUuid(37)))
        assertEquals("Customer moved the job to next year.", Host.server.orderNote(orderUuid(37)))
        // After a successful cancel the newest dialog carries the cancel message, and its OK
        // starts the dashboard and finishes the cancel screen.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(cancel.getString(R.string.cancel_message), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertTrue(Host.next<android.app.Activity>(cancel) is DashboardActivity)
        assertTrue(cancel.isFinishing)
    }

    /** A second cancel screen for the same order: the server's refusal is shown and the first note stays. */
    @Test
    fun refusedCancelShowsTheServersReason() {
        val order: InProgressOrderActivity = openOrder(38)
        // Both cancel screens come from the same in-progress screen, so both target order 38.
        val first = openCancel(order)
        val second = openCancel(order)
        first.submit("Customer not at home.")
        // The first submit has already cancelled the order, so the server refuses the second one
        // and its reason is shown, while the stored note stays the first one.
        second.submit("Wrong address.")
        assertTrue(second.shows("Order SO260038 is Cancelled and cannot be set to Cancelled"))
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing) // its wait dialog is gone, no success
        assertEquals("Customer not at home.", Host.server.orderNote(orderUuid(38)))
    }
}
