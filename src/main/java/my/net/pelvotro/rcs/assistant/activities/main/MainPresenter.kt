/*
 * Decides where the splash screen goes once its delay ends. prepare() asks the interactor for
 * stored Auth records, and authorized() picks login, the dashboard or the in-progress order from
 * those records and from saved work progress. onCreate() must run first, since it sets the
 * activity and router that authorized() uses. onDestroy() drops the view, interactor and router,
 * so callbacks that arrive later do nothing.
 */
package my.net.pelvotro.rcs.assistant.activities.main

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import io.realm.RealmResults
import my.net.pelvotro.rcs.assistant.entities.Auth

class MainPresenter(var view: MainContracts.View?) : MainContracts.Presenter, MainContracts.InteractorOutput {

    var router: MainContracts.Router? = null
    /**
     * authorized() reads this, so it throws if onCreate() found no Activity context.
     */
    lateinit var activity: Activity
    var interactor: MainContracts.Interactor? = MainInteractor(this)

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val activityContext = view?.getActivityContext()
        if (activityContext is Activity) {
            activity = activityContext
            router = MainRouter(activity)
        }
    }

    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun prepare() {
        interactor?.getAllAuth()
    }

    override fun authorized(allAuth: RealmResults<Auth>) {
        if (allAuth.size > 0) {
            // The app's shared preference file, where OrderDetailActivity saves the keys.
            val prefs = activity.getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)
            val workProgress = prefs.getInt("work-is-in-progress", 0)
            Log.d("logTracker", "isworking : $workProgress")
            // Only the value 1 counts as work in progress. A missing key reads as 0 and goes to
            // the dashboard, and so does 1 with no saved uuid.
            if (workProgress == 1) {
                val uuid = prefs.getString("uuid", null)
                if (uuid != null) {
                    router?.gotoWorking(uuid)
                } else {
                    router?.dashboard()
                }
            } else {
                router?.dashboard()
            }
        } else {
            router?.login()
        }
    }

}
