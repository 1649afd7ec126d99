/*
 * Starts the screens that follow order detail and passes the order uuid as an intent extra. Moving
 * to an in-progress order replaces the whole task, while adding extra items opens on top of this
 * screen.
 */
package my.net.pelvotro.rcs.assistant.activities.orderDetail

import android.app.Activity
import android.content.Intent
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.orderExtraItem.OrderExtraItemActivity

class OrderDetailRouter

    (var activity: Activity?):
        OrderDetailContracts.Router {
    override fun unregister() {
        activity = null
    }

    override fun goToInProgress(uuid: String) {
        val intent = Intent(activity, InProgressOrderActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("uuid", uuid)
        activity?.startActivity(intent)
        activity?.finish()
    }

    override fun addExtraItem(uuid: String) {
        val intent = Intent(activity, OrderExtraItemActivity::class.java)
        intent.putExtra("uuid", uuid)
        intent.putExtra("order", uuid)
        activity?.startActivity(intent)
    }
}
