/*
 * Turns dashboard navigation requests into Activity starts from the activity it holds, passing
 * order or review identifiers as intent extras. After unregister the activity is null and each
 * start call does nothing. Login is the only target that also finishes the dashboard.
 */
package my.net.pelvotro.rcs.assistant.activities.dashboard

import android.app.Activity
import android.content.Intent
import my.net.pelvotro.rcs.assistant.activities.about.AboutActivity
import my.net.pelvotro.rcs.assistant.activities.changePassword.ChangePasswordActivity
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.login.LoginActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.OrderDetailActivity
import my.net.pelvotro.rcs.assistant.activities.reviewList.ReviewListActivity

class DashboardRouter (var activity: Activity?) : DashboardContracts.Router {
        override fun unregister() {
        activity = null
    }

    override fun goToLogin() {
        // Clearing the task and starting a new one leaves login as the only screen, so back cannot
        // return to the dashboard; finish also ends this activity.
        Intent(activity, LoginActivity::class.java).also { intent ->
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }

    override fun goToDetail(uuid: String) {
        Intent(activity, OrderDetailActivity::class.java)
            .also { intent ->
                intent.putExtra("uuid", uuid)

                activity?.startActivity(intent)
            }
    }

    override fun goToInProgress(uuid: String, providerUuid: String) {
        Intent(activity, InProgressOrderActivity::class.java)
            .also { intent ->
                intent.putExtra("uuid", uuid)
                // The provider uuid is stored under the key "order", and the target screen must
                // read it under that name.
                intent.putExtra("order", providerUuid)

                activity?.startActivity(intent)
            }
    }

    override fun goToAbout() {
        Intent(activity, AboutActivity::class.java).also {
            activity?.startActivity(it)
        }
    }

    override fun goToChangePassword() {
        Intent(activity, ChangePasswordActivity::class.java).also {
            activity?.startActivity(it)
        }
    }

    override fun goToReviewList(uuid: String?) {
        Intent(activity, ReviewListActivity::class.java).also {
            // The uuid may be null and is passed through unchanged.
            it.putExtra("uuid", uuid)
            activity?.startActivity(it)
        }
    }
}
