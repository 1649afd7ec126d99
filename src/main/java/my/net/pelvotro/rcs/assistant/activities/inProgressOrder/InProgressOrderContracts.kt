/*
 * Declares the in-progress order screen's contracts. The view shows details and alerts. The
 * presenter takes user actions keyed by order uuid. The interactor runs accept and detail requests
 * and answers through its output. The router opens the complete, cancel or extra-item screens.
 */
package my.net.pelvotro.rcs.assistant.activities.inProgressOrder

import my.net.pelvotro.rcs.assistant.base.BaseContracts
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.entities.OrderedItem

object InProgressOrderContracts {

  interface View : BaseContracts.View {
    fun initStates(uuid: String)
    /**
     * extraList may be null while itemList may not; rating and comment arrive with the order so
     * one call fills the whole screen.
     */
    fun assignDetails(order: Order, itemList: List<OrderedItem>, extraList: List<OrderedItem>?, rating: Int, comment: String)
    fun failedShowDetails(title: String, message: String)
    fun showAlert(title: String, message: String)
    fun hideProgressDialog()
  }

  interface Presenter : BaseContracts.Presenter {
    fun acceptOrder(uuid: String)
    fun onClickComplete(uuid: String)
    fun onClickCancel(uuid: String)
    fun addExtraItem(uuid: String)
    fun getOnlineDetails(uuid: String)
  }

  interface Interactor : BaseContracts.Interactor {
    fun onAcceptOrder(uuid: String)
    fun onGetOnlineDetails(uuid: String)
  }

  interface InteractorOutput : BaseContracts.InteractorOutput {
    fun successAccept(uuid: String)
    fun failed(title: String, message: String)
    fun failedDetails(title: String, message: String)
    fun gotDetails(order: Order, itemList: List<OrderedItem>, extraList: List<OrderedItem>?, rating: Int, comment: String)
  }

  interface Router : BaseContracts.Router {
    fun gotoComplete(uuid: String)
    fun gotoCancel(uuid: String)
    fun addExtraItem(uuid: String)
  }
}
