/*
 * Holds the activity for navigation and drops it when unregistered.
 */
package my.net.pelvotro.rcs.assistant.activities.changePassword

import android.app.Activity

class ChangePasswordRouter(var activity: Activity?) : ChangePasswordContracts.Router {

    override fun unregister() {
        activity = null
    }
}
