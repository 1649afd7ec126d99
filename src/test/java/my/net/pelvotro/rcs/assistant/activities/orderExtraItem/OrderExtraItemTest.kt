/*
 * Robolectric tests of OrderExtraItemActivity, the extras picker that the in-progress order screen
 * opens for a result. The private helpers find a row by adapter position, then press its add
 * button or the increment or decrement button of its number picker. Each test picks extras and
 * checks the running count and sum, then checks out. The extras screen's result intent is passed
 * back to the order screen through receiveResult, so the order's extras list and total can be
 * checked alongside the server's order total.
 */
package my.net.pelvotro.rcs.assistant.activities.orderExtraItem

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.travijuu.numberpicker.library.NumberPicker
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.OrderDetailActivity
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class OrderExtraItemTest {
    private fun Activity.row(position: Int): View {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !!
        // then fails the test.
        Host.idle(100)
        return findViewById<RecyclerView>(R.id.activity_order_extra_item_list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Adding picks one of that row's item.
     */
    private fun Activity.add(position: Int) = row(position).findViewById<View>(R.id.cell_extra_item_order_button).performClick()
    private fun Activity.picker(position: Int) = row(position).findViewById<NumberPicker>(R.id.cell_extra_item_picker)
    /**
     * button is the picker's R.id.increment or R.id.decrement child.
     */
    private fun Activity.step(position: Int, button: Int) = picker(position).findViewById<View>(button).performClick()

    @Test
    fun pickedExtrasAreCheckedOutAndListedOnTheOrder() {
        val order: InProgressOrderActivity = openOrder(32)
        order.findViewById<View>(R.id.view_order_extra_item_button).performClick()
        // The request keeps the intent the order screen sent, so receiveResult can later hand back
        // the result for it.
        val request = shadowOf(order).nextStartedActivityForResult
        val extras: OrderExtraItemActivity = Host.launch(request.intent)
        // take(2) keeps each row's first two texts, name then unit price.
        assertEquals(listOf("Copper Pipe (per metre)", "MYR 25.00", "Drain Pipe Flushing", "MYR 30.00",
                "Outdoor Unit Wall Bracket", "MYR 45.00", "Replacement Air Filter", "MYR 15.50"),
                extras.rows(R.id.activity_order_extra_item_list).flatMap { it.take(2) })
        // With nothing picked, the checkout bar is hidden.
        assertFalse(extras.visible(R.id.cell_extra_item_detail))

        // Trace of the picks: bracket added then raised to 2 (2 × 45.00); flushing added then
        // lowered to 0, which drops it; copper pipe added once (25.00). Count 2 + 1 = 3, sum 90 +
        // 25 = 115.00.
        extras.add(2)
        extras.step(2, R.id.increment)
        extras.add(1)
        extras.add(0)
        extras.step(1, R.id.decrement)
        assertEquals(2, extras.picker(2).value)
        assertEquals("3 ITEM(s)", extras.text(R.id.item_count_extra_item))
        assertEquals("MYR 115.00", extras.text(R.id.item_sums_extra_item))

        extras.findViewById<View>(R.id.cell_extra_item_detail).performClick()
        // Checkout adds the 115.00 of extras to the 90.00 order 32 already had on the server.
        assertEquals(90.0 + 115, Host.server.orderTotal(orderUuid(32)), 0.0)
        // The extras screen finishes with RESULT_OK; its result intent is what the order screen
        // receives next.
        assertTrue(extras.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(extras).resultCode)

        // The order lists extras in catalogue order, copper pipe before bracket, not in the order
        // they were picked.
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(extras).resultIntent)
        assertEquals(listOf(listOf("Copper Pipe (per metre)", "Amount:     1", "MYR 25.00"),
                listOf("Outdoor Unit Wall Bracket", "Amount:     2", "MYR 90.00")),
                order.rows(R.id.view_order_extra_item_list))
        assertEquals("MYR 115.00", order.text(R.id.total_order_extra_item_list))
    }

    /** On an order with two ordered items, both extras checked out are laid out, below the screen's fold too. */
    @Test
    @Config(qualifiers = "h800dp")
    fun everyExtraOfALongOrderIsLaidOut() {
        val order: InProgressOrderActivity = openOrder(33)
        order.findViewById<View>(R.id.view_order_extra_item_button).performClick()
        val request = shadowOf(order).nextStartedActivityForResult
        val extras: OrderExtraItemActivity = Host.launch(request.intent)
        // Item 0 raised to 3 and item 1 added once, so two extras are checked out.
        extras.add(0)
        extras.step(0, R.id.increment)
        extras.step(0, R.id.increment)
        extras.add(1)
        extras.findViewById<View>(R.id.cell_extra_item_detail).performClick()
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(extras).resultIntent)
        val list = order.findViewById<RecyclerView>(R.id.view_order_extra_item_list)
        Host.idle(100)
        assertEquals(2, list.adapter!!.itemCount)
        // The order's extras list lays out both rows as children, not only counting them in its
        // adapter.
        assertEquals(2, list.childCount)
    }

    @Test
    fun loweringTheOnlyPickToZeroHidesTheCheckoutBar() {
        val order: InProgressOrderActivity = openOrder(27)
        order.findViewById<View>(R.id.view_order_extra_item_button).performClick()
        // Host.next is enough here since no result is delivered back to the order.
        val extras: OrderExtraItemActivity = Host.next(order)
        extras.add(1)
        assertTrue(extras.visible(R.id.cell_extra_item_detail))
        assertEquals("1 ITEM(s)", extras.text(R.id.item_count_extra_item))
        // Lowering the only pick from 1 to 0 removes it: the checkout bar hides, and the row shows
        // its add button again in place of the picker.
        extras.step(1, R.id.decrement)
        assertFalse(extras.visible(R.id.cell_extra_item_detail))
        assertEquals(View.GONE, extras.picker(1).visibility)
        assertEquals(View.VISIBLE, extras.row(1).findViewById<View>(R.id.cell_extra_item_order_button).visibility)
    }

    /** A price with cents keeps them on the list, in the sum, in the order's extras and in its total. */
    @Test
    fun centsOfAPriceAreKeptUpToTheOrderTotal() {
        val order: InProgressOrderActivity = openOrder(47)
        order.findViewById<View>(R.id.view_order_extra_item_button).performClick()
        val request = shadowOf(order).nextStartedActivityForResult
        val extras: OrderExtraItemActivity = Host.launch(request.intent)
        // Row 3 is the only priced item with cents, 15.50.
        assertEquals(listOf("Replacement Air Filter", "MYR 15.50"), extras.rows(R.id.activity_order_extra_item_list)[3].take(2))
        extras.add(3)
        assertEquals("MYR 15.50", extras.text(R.id.item_sums_extra_item))

        extras.findViewById<View>(R.id.cell_extra_item_detail).performClick()
        // 180 + 15.5 = 195.5 with a delta of 0.0, so the cents must reach the server exactly; 15.5
        // is exact as a double.
        assertEquals(180 + 15.5, Host.server.orderTotal(orderUuid(47)), 0.0)
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(extras).resultIntent)
        assertEquals(listOf(listOf("Replacement Air Filter", "Amount:     1", "MYR 15.50")), order.rows(R.id.view_order_extra_item_list))
        assertEquals("MYR 15.50", order.text(R.id.total_order_extra_item_list))
        // The detail screen, as a notification about the order opens it
        val detail: OrderDetailActivity = Host.launch(Intent(order, OrderDetailActivity::class.java).putExtra("uuid", orderUuid(47)))
        // The detail screen's total keeps the cents too: 180.00 + 15.50 = 195.50.
        assertEquals("MYR 195.50", detail.text(R.id.total_order_item_list))
    }
}
