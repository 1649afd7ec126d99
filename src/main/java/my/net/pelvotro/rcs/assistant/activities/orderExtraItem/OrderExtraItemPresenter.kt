/*
 * Connects the extra-item view to its interactor. View requests are forwarded to the interactor,
 * and results come back here as output callbacks that are passed on to the view. The interactor is
 * created with this presenter as its output, and onDestroy tears everything down so late results
 * reach nobody.
 */
package my.net.pelvotro.rcs.assistant.activities.orderExtraItem

import android.app.Activity
import android.os.Bundle
import my.net.pelvotro.rcs.assistant.entities.ExtraItem
import org.json.JSONArray

class OrderExtraItemPresenter(var view: OrderExtraItemContracts.View?) : OrderExtraItemContracts.Presenter, OrderExtraItemContracts.InteractorOutput{

    var interactor: OrderExtraItemContracts.Interactor? = OrderExtraItemInteractor(this)
    var router: OrderExtraItemContracts.Router? = null

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null when there is no view or its context is not an Activity, and
        // then no router is created.
        val activity = view?.getActivityContext() as? Activity
        if (activity != null) {
            router = OrderExtraItemRouter(activity)
        }
    }

    override fun onDestroy(){
        // With the view cleared and the interactor unregistered, a request that finishes later
        // finds a null output and changes nothing.
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun getExtraList(uuid: String){
        interactor?.onGetExtraList(uuid)
    }

    override fun onClickCheckout(itemList: JSONArray, orderUuid: String, providerUuid: String) {
        interactor?.onPostCheckout(itemList,orderUuid,providerUuid)
    }

    override fun successGetExtraList(itemList: List<ExtraItem>) {
        view?.assignExtraItems(itemList)
    }

    override fun failed(title: String, message: String) {
        view?.showError(title,message)
    }

    override fun successCheckout() {
        view?.initSuccessCheckout()
    }

    override fun failedCheckout(title: String, message: String) {
        view?.inFailedCheckout(title, message)
    }
}
