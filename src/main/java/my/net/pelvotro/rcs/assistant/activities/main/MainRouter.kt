/*
 * Opens the next screen after the splash and finishes the current activity, launching each target
 * as the root of a fresh task. The activity is held until unregister() clears it; after that the
 * start and finish calls are skipped.
 */
package my.net.pelvotro.rcs.assistant.activities.main

import android.app.Activity
import android.content.Intent
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.login.LoginActivity

class MainRouter(var activity: Activity?) : MainContracts.Router {

    override fun unregister() {
        activity = null
    }

    override fun login() {
        val intent = Intent(activity, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the current task's activities, so Back cannot
        // return to the splash; overridePendingTransition(0, 0) turns off the switch animation.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(intent)
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
    }

    override fun dashboard() {
        val intent = Intent(activity, DashboardActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(intent)
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
    }

    override fun gotoWorking(uuid: String) {
        val intent = Intent(activity, InProgressOrderActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // The work uuid travels under the extra key "uuid"; unlike the other routes, this one
        // keeps the default transition.
        intent.putExtra("uuid", uuid)
        activity?.startActivity(intent)
        activity?.finish()
    }

}
