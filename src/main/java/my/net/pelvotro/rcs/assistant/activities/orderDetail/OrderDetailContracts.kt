/*
 * Defines the roles of the order-detail screen as interfaces, each extending its BaseContracts
 * counterpart. Requests go from the view to the presenter and on to the interactor. Results come
 * back through InteractorOutput, which the presenter implements, and the presenter then updates
 * the view and asks the router to navigate. Orders are identified by a uuid string throughout.
 */
package my.net.pelvotro.rcs.assistant.activities.orderDetail

import android.os.Bundle
import my.net.pelvotro.rcs.assistant.base.BaseContracts
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.entities.OrderedItem

object OrderDetailContracts {
    interface View: BaseContracts.View {
        fun assignDetails(order: Order, itemList: List<OrderedItem>)
        fun showAlert(title: String, message: String)
        fun setInProgress(uuid: String)
        fun hideProgressDialog()
    }

    interface Presenter: BaseContracts.Presenter {
        fun getOnlineDetails(uuid: String)
        fun acceptOrder(uuid: String)
        fun addExtraItem(uuid: String)
    }

    interface Interactor: BaseContracts.Interactor {
        fun onGetOnlineDetails(uuid: String)
        fun onAcceptOrder(uuid: String)
    }

    interface InteractorOutput: BaseContracts.InteractorOutput {
        fun gotDetails(order: Order, itemList: List<OrderedItem>)
        fun failed(title: String, message: String)
        fun successAccept(uuid: String)
    }

    interface Router: BaseContracts.Router {
        fun goToInProgress(uuid: String)
        fun addExtraItem(uuid: String)
    }
}
