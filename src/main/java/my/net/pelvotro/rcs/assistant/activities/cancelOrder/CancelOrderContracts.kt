/*
 * Declares the view, interactor, presenter, router and interactor-output roles of the cancel-order
 * screen as interfaces over the base contracts. The interactor reports through InteractorOutput,
 * which the presenter implements, and the presenter passes the outcome on to the View.
 */
package my.net.pelvotro.rcs.assistant.activities.cancelOrder

import my.net.pelvotro.rcs.assistant.base.BaseContracts

object CancelOrderContracts {

    interface View: BaseContracts.View {
        fun showError(title: String?, message: String?)
        fun notifySuccess()
    }
    interface Interactor: BaseContracts.Interactor {
        fun submitCancel(uuid: String?, note: String?)
    }
    interface Presenter: BaseContracts.Presenter {
        fun onClickSubmit(uuid: String?, note: String?)
        fun gotoDashboard()
    }
    interface Router: BaseContracts.Router {
        fun gotoDashboard()
    }
    interface InteractorOutput: BaseContracts.InteractorOutput {
        fun failed(title: String?, message: String?)
        fun success()
    }

}
