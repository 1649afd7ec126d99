/*
 * Sends the user from the cancel-order screen to a fresh dashboard task, and keeps the activity
 * only until unregister clears it.
 */
package my.net.pelvotro.rcs.assistant.activities.cancelOrder

import android.app.Activity
import android.content.Intent

import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity

class CancelOrderRouter(var activity: Activity?): CancelOrderContracts.Router {
    override fun unregister() {
        activity = null
    }

    override fun gotoDashboard() {
        val i = Intent(activity, DashboardActivity::class.java)
        // Clearing the task while starting a new one removes the cancel screen and everything
        // behind it, so back cannot return there.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(i)
        activity?.finish()
    }
}
