/*
 * Presenter for the in-progress order screen. It sends the view's detail and accept requests to an
 * interactor built when the presenter is constructed, and sends navigation requests to a router
 * built in onCreate. Results come back through the InteractorOutput callbacks, which pass them on
 * to the view. onDestroy unregisters and drops the view, interactor and router. After that, every
 * call is a null-safe no-op. Navigation calls made before onCreate are silently ignored.
 */
package my.net.pelvotro.rcs.assistant.activities.inProgressOrder

import android.app.Activity
import android.os.Bundle

import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.entities.OrderedItem

class InProgressOrderPresenter(var view: InProgressOrderContracts.View?) : InProgressOrderContracts.Presenter, InProgressOrderContracts.InteractorOutput {

	/**
	 * Built eagerly with this presenter as its output, so results can arrive as soon as a request
	 * is sent.
	 */
	var interactor: InProgressOrderContracts.Interactor? = InProgressOrderInteractor(this)
	var router : InProgressOrderContracts.Router? = null

	override fun onPause() {
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)
		// The safe cast yields null when the view's context is not an Activity. The router then
		// stays null and every navigation call does nothing.
		val activity = view?.getActivityContext() as? Activity
		if (activity != null) {
			this.router = InProgressOrderRouter(activity)
		}
	}

	override fun onDestroy() {
		this.view = null
        // Unregistering before nulling stops the interactor from delivering further results to
        // this presenter.
        interactor?.unregister()
		interactor = null

        router?.unregister()
        this.router = null
    }

	override fun getOnlineDetails(uuid: String) {
		interactor?.onGetOnlineDetails(uuid)
	}

	override fun acceptOrder(uuid: String) {
		interactor?.onAcceptOrder(uuid)
	}

	override fun addExtraItem(uuid: String) {
		router?.addExtraItem(uuid)
	}

	override fun onClickComplete(uuid: String) {
		router?.gotoComplete(uuid)
	}

    override fun onClickCancel(uuid: String) {
        router?.gotoCancel(uuid)
    }

	override fun gotDetails(order: Order, itemList: List<OrderedItem>, extraList: List<OrderedItem>?, rating: Int, comment: String) {


        // An empty extra list is passed to the view as null, the same as no list. For example,
        // emptyList() and null both reach assignDetails as null, so the view has only one "no
        // extras" case to handle.
        if (extraList != null && extraList!!.isNotEmpty()) {
            view?.assignDetails(order, itemList, extraList!!, rating, comment)
        } else {
            view?.assignDetails(order, itemList, null, rating, comment)
        }
	}



    override fun failed(title: String, message: String) {
        view?.showAlert(title, message)
    }

    override fun failedDetails(title: String, message: String) {
        view?.failedShowDetails(title, message)
    }

	/**
	 * After a successful accept, the view re-initialises its states for that same order uuid.
	 */
	override fun successAccept(uuid: String) {
		view?.initStates(uuid)
	}


}
