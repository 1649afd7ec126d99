/*
 * Starts InProgressOrderActivity for a tapped review, passing its uuid under the "uuid" extra. The
 * held activity is both the intent's context and the one that starts it.
 */
package my.net.pelvotro.rcs.assistant.activities.reviewList

import android.app.Activity
import android.content.Intent
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity

class ReviewListRouter(var activity: Activity?): ReviewListContracts.Router {
    override fun unregister() {
        activity = null
    }

    override fun goToDetail(uuid: String) {
        val intent = Intent(activity, InProgressOrderActivity::class.java)
        intent.putExtra("uuid", uuid)
        activity?.startActivity(intent)
    }
}
