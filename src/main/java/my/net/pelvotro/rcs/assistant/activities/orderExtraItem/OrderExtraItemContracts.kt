/*
 * Declares the contracts for the extra-item order screen. The view shows items, errors and
 * checkout results, and the presenter takes the view's requests. The interactor performs the fetch
 * and checkout calls, and the interactor output carries each outcome back as a success or as a
 * failure with a title and message.
 */
package my.net.pelvotro.rcs.assistant.activities.orderExtraItem

import my.net.pelvotro.rcs.assistant.base.BaseContracts
import my.net.pelvotro.rcs.assistant.entities.ExtraItem
import org.json.JSONArray

object OrderExtraItemContracts{
    interface View: BaseContracts.View {
        fun assignExtraItems(itemList: List<ExtraItem>)
        fun showError(title: String, message: String)
        fun initSuccessCheckout()
        fun inFailedCheckout(title: String, message: String)
    }
    interface Presenter: BaseContracts.Presenter{
        fun getExtraList(uuid: String)
        fun onClickCheckout(itemList: JSONArray, orderUuid: String, providerUuid: String)
    }
    interface Interactor: BaseContracts.Interactor{
        fun onGetExtraList(uuid: String)
        fun onPostCheckout(itemList: JSONArray, orderUuid: String, providerUuid: String)
    }
    interface Router: BaseContracts.Router{}
    /**
     * Implemented by the presenter, which maps each callback onto the matching View method.
     */
    interface InteractorOutput: BaseContracts.InteractorOutput{
        fun successGetExtraList(itemList: List<ExtraItem>)
        fun failed(title: String, message: String)
        fun successCheckout()
        fun failedCheckout(title: String, message: String)
    }
}
