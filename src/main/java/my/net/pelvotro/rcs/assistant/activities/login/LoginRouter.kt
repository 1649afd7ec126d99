/*
 * Handles navigation away from the login screen through an Activity reference that unregister
 * clears. It opens the dashboard as a new task or the forgot-password page in a browser.
 */
package my.net.pelvotro.rcs.assistant.activities.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.requests.RequestClient

class LoginRouter(var activity: Activity?) : LoginContracts.Router {

    override fun unregister() {
        activity = null
    }

    override fun goToDashboard() {
        val intent = Intent(activity, DashboardActivity::class.java)
        // These flags make the dashboard the root of a fresh task, and finish then closes the
        // login screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity?.startActivity(intent)
        activity?.finish()
    }

    /**
     * Opens the forgot-password page of the saved sub-domain's server in a browser.
     */
    override fun goToForgotPassword() {
        // The path is appended to baseUrl by plain concatenation, with no separator added.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(RequestClient.baseUrl() + "forgot-password"))
        activity?.startActivity(intent)
    }
}
