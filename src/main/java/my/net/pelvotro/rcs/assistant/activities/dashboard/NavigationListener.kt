package my.net.pelvotro.rcs.assistant.activities.dashboard

import android.app.AlertDialog
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.MenuItem

import my.net.pelvotro.rcs.assistant.R

/**
 * Handles the drawer's items, then closes the drawer. Logout asks for confirmation first.
 */
internal class NavigationListener(private val owner: DashboardActivity) : NavigationView.OnNavigationItemSelectedListener {

    fun activity(): DashboardActivity {
        return owner
    }

    /**
     * Returns false, so no item stays marked as selected: each one is an action.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_reviews -> owner.presenter?.onClickReviews(owner.providerUuid)
            R.id.nav_change_password -> owner.presenter?.onClickChangePassword()
            R.id.nav_about -> owner.presenter?.onClickAbout()
            R.id.nav_logout -> AlertDialog.Builder(owner)
                .setMessage(R.string.logout_confirm_message)
                .setPositiveButton(R.string.yes, LogoutClickListener(this))
                .setNegativeButton(R.string.no, DismissClickListener)
                .show()
        }
        owner.findViewById<DrawerLayout>(R.id.activity_dashboard_drawer_layout).closeDrawer(Gravity.START)
        return false
    }
}
