/*
 * Holds the screen's Activity until unregister drops the reference; it defines no routes.
 */
package my.net.pelvotro.rcs.assistant.activities.orderExtraItem

import android.app.Activity

class OrderExtraItemRouter(var activity: Activity?) : OrderExtraItemContracts.Router{
    override fun unregister(){
        activity = null
    }
}
