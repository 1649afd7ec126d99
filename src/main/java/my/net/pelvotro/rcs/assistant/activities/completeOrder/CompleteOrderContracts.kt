/*
 * Declares the roles of the complete-order screen: the view shows success or an error, the
 * presenter takes the click and dashboard request, the interactor sends the order, its output
 * reports back, and the router opens the dashboard.
 */
package my.net.pelvotro.rcs.assistant.activities.completeOrder

import my.net.pelvotro.rcs.assistant.base.BaseContracts

object CompleteOrderContracts {

    interface View : BaseContracts.View {

        fun initComplete()
        fun showError(title: String, message: String)

    }

    interface Presenter : BaseContracts.Presenter {

        fun onClickCompleteOrder(uuid: String, pathList: List<String>)
        fun initDashboard()

    }

    interface Interactor : BaseContracts.Interactor {

        /**
         * pathList is read by position; only the first four entries are used and empty ones are
         * skipped.
         */
        fun onCompletingOrder(uuid: String, pathList: List<String>)

    }

    interface InteractorOutput: BaseContracts.InteractorOutput {

        fun successComplete()
        fun failed(title: String, message: String)

    }

    interface Router: BaseContracts.Router {

        fun gotoDashboard()

    }

}
