/*
 * Starts the follow-up screens for an order, one each for extra items, completion and
 * cancellation. Each screen gets the order uuid as an Intent extra. It holds the launching
 * Activity until unregister; after that, every navigation call is skipped by the null check.
 */
package my.net.pelvotro.rcs.assistant.activities.inProgressOrder

import android.app.Activity
import android.content.Intent

import my.net.pelvotro.rcs.assistant.activities.cancelOrder.CancelOrderActivity
import my.net.pelvotro.rcs.assistant.activities.completeOrder.CompleteOrderActivity
import my.net.pelvotro.rcs.assistant.activities.orderExtraItem.OrderExtraItemActivity

class InProgressOrderRouter(var activity: Activity?) : InProgressOrderContracts.Router {

    /**
     * Releases the Activity reference so the router does not keep a destroyed screen alive.
     */
    override fun unregister() {
        this.activity = null
    }


    override fun addExtraItem(uuid: String) {
        activity?.let {
            // Because this lambda runs only when activity was non-null, the non-null assertion
            // holds here.
            val intent = Intent(activity!!, OrderExtraItemActivity::class.java)
            intent.putExtra("uuid", uuid)
            // OrderExtraItemActivity receives the uuid under two keys, "uuid" and "order".
            intent.putExtra("order", uuid)
            activity?.startActivity(intent)
        }
    }

    override fun gotoComplete(uuid: String) {
        activity?.let {
            val intent = Intent(activity!!, CompleteOrderActivity::class.java)
            intent.putExtra("uuid", uuid)
            activity?.startActivity(intent)
        }
    }

    override fun gotoCancel(uuid: String) {
        activity?.let {
            val intent = Intent(activity!!, CancelOrderActivity::class.java)
            intent.putExtra("uuid", uuid)
            activity?.startActivity(intent)
        }
    }


}
