/*
 * Handles the logout confirmation: closes the dialog, shows the blocking progress dialog, then
 * asks the presenter to log out through the owner's activity.
 */
package my.net.pelvotro.rcs.assistant.activities.dashboard

import android.content.DialogInterface

internal class LogoutClickListener(private val owner: NavigationListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        owner.activity().showProgressDialog()
        owner.activity().presenter?.doLogout()
    }
}
