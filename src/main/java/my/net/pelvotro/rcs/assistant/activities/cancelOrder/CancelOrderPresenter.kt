/*
 * Links the cancel-order view, interactor and router. It creates its interactor in init with
 * itself as the output, and builds the router in onCreate only when the view's context is an
 * Activity. Submit and navigation calls are forwarded, and interactor results go back to the view.
 * onDestroy drops all three and unregisters the interactor and router.
 */
package my.net.pelvotro.rcs.assistant.activities.cancelOrder

import android.app.Activity
import android.os.Bundle

class CancelOrderPresenter(var view: CancelOrderContracts.View?): CancelOrderContracts.Presenter,
    CancelOrderContracts.InteractorOutput {

    var router: CancelOrderContracts.Router?= null
    var interactor: CancelOrderContracts.Interactor?= null



    init {
        this.interactor = CancelOrderInteractor(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val context = view?.let { view ->
            view.getActivityContext()
        }

        (context as? Activity)?.let {
            // A non-Activity context leaves router null, and gotoDashboard then does nothing.
            this.router = CancelOrderRouter(it)
        }
    }

    override fun onDestroy() {
        this.view = null

        // Unregistering clears the interactor's output, so a request still in flight cannot call
        // back into this presenter.
        this.interactor?.unregister()
        this.interactor = null

        this.router?.unregister()
        this.router = null
    }

    override fun onClickSubmit(uuid: String?, note: String?) {
        this.interactor?.submitCancel(uuid, note)
    }

    override fun gotoDashboard() {
        this.router?.gotoDashboard()
    }

    override fun failed(title: String?, message: String?) {
        view?.showError(title, message)
    }

    override fun success() {
        view?.notifySuccess()
    }
}
