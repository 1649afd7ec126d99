package my.net.pelvotro.rcs.assistant.activities.dashboard

import my.net.pelvotro.rcs.assistant.entities.Order

/**
 * A long press on an order has no action of its own, so it is not consumed.
 */
internal object ItemHoldListener : (Order) -> Boolean {
    override fun invoke(order: Order): Boolean {
        return false
    }
}
