/*
 * Navigates from the complete-order screen to the dashboard through the activity it was given,
 * which unregister clears.
 */
package my.net.pelvotro.rcs.assistant.activities.completeOrder

import android.app.Activity
import android.content.Intent
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity

class CompleteOrderRouter(activity: Activity?) : CompleteOrderContracts.Router {

    var activity: Activity? = activity

    override fun unregister() {
        this.activity = null
    }

    override fun gotoDashboard() {
        val intent = Intent(this.activity, DashboardActivity::class.java)
        // The new-task and clear-task flags make the dashboard the root of a fresh task, so going
        // back does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (null != this.activity) this.activity!!.startActivity(intent)
        if (null != this.activity) this.activity!!.finish()
    }

}
