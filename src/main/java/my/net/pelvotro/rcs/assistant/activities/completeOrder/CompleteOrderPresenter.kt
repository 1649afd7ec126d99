/*
 * Connects the complete-order view to its interactor and router: a click passes the order
 * identifier and photo paths to the interactor, whose success or failure callbacks are forwarded
 * to the view. The router exists only after onCreate finds an Activity behind the view, and
 * onDestroy unregisters and drops all three collaborators.
 */
package my.net.pelvotro.rcs.assistant.activities.completeOrder

import android.app.Activity
import android.os.Bundle

class CompleteOrderPresenter(view: CompleteOrderContracts.View?)
    : CompleteOrderContracts.Presenter, CompleteOrderContracts.InteractorOutput {

    var view: CompleteOrderContracts.View? = view
    /**
     * The presenter passes itself as the interactor's output, so results come back through
     * successComplete and failed.
     */
    var interactor: CompleteOrderContracts.Interactor? = CompleteOrderInteractor(this)
    var router: CompleteOrderContracts.Router? = null

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = view?.getActivityContext() as? Activity
        if (null != activity)
            this.router = CompleteOrderRouter(activity)
    }

    override fun onDestroy() {
        this.view = null
        if (null != interactor) interactor!!.unregister()
        this.interactor = null
        if (null != router) router!!.unregister()
        this.router = null
    }

    override fun onClickCompleteOrder(uuid : String, pathList: List<String>) {
        if (null != interactor) interactor!!.onCompletingOrder(uuid, pathList)
    }

    override fun initDashboard() {
        if (null != router) router!!.gotoDashboard()
    }

    override fun successComplete() {
        if (null != view) view!!.initComplete()
    }

    override fun failed(title: String, message: String) {
        if (null != view) view!!.showError(title, message)
    }

}
