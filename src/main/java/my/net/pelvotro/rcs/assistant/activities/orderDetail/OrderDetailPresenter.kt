/*
 * Connects the order-detail view, interactor and router. View requests are forwarded to the
 * interactor, and interactor results go to the view or, for an accepted order, to both the view
 * and the router. The interactor is built at construction with this presenter as its output, while
 * the router exists only after onCreate finds an Activity behind the view.
 */
package my.net.pelvotro.rcs.assistant.activities.orderDetail

import android.app.Activity
import android.os.Bundle
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.entities.OrderedItem

class OrderDetailPresenter

    (var view: OrderDetailContracts.View?) : OrderDetailContracts.Presenter, OrderDetailContracts.InteractorOutput {
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (view?.getActivityContext() as? Activity)?.let {
            router = OrderDetailRouter(it)
        }
    }

    // Clearing all three references means late network callbacks find no view to update.
    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun gotDetails(order: Order, itemList: List<OrderedItem>) {
        view?.assignDetails(order, itemList)
    }

    override fun failed(title: String, message: String) {
        view?.showAlert(title, message)
    }

    override fun successAccept(uuid: String) {
        view?.setInProgress(uuid)
        router?.goToInProgress(uuid)
    }

    override fun addExtraItem(uuid: String) {
        router?.addExtraItem(uuid)
    }

//region <Properties>
    var router: OrderDetailContracts.Router? = null
    var interactor: OrderDetailContracts.Interactor? = OrderDetailInteractor(this)
    //endregion
    override fun getOnlineDetails(uuid: String) {
        interactor?.onGetOnlineDetails(uuid)
    }

    override fun acceptOrder(uuid: String) {
        interactor?.onAcceptOrder(uuid)
    }
}
