/*
 * Declares the five roles of the review list screen. The presenter drives fetches and detail taps.
 * The interactor loads one page of reviews per uuid and reports back through InteractorOutput.
 */
package my.net.pelvotro.rcs.assistant.activities.reviewList

import my.net.pelvotro.rcs.assistant.base.BaseContracts
import my.net.pelvotro.rcs.assistant.entities.ServiceReview

object ReviewListContracts {
    interface View: BaseContracts.View {
        fun refreshLoading(show: Boolean)
        /**
         * When clear is true, the shown reviews are replaced instead of extended; the presenter
         * sets it for page 1.
         */
        fun appendReviews(reviews: List<ServiceReview>, clear: Boolean)
        fun appendLoadingList()
        fun showAlert(title: String?, message: String?)
    }

    interface Presenter: BaseContracts.Presenter {
        fun prepareFetchData(uuid: String, refresh: Boolean)
        fun prepareFetchNextData(uuid: String)
        fun onClickDetail(uuid: String)
    }

    interface Interactor: BaseContracts.Interactor {
        fun getOnlineData(uuid: String, page: Int)
    }

    interface InteractorOutput: BaseContracts.InteractorOutput {
        fun onItemAvailable(reviews: List<ServiceReview>, currentPage: Int, isNext: Boolean)
        fun failed(title: String?, message: String?)
    }

    interface Router: BaseContracts.Router {
        fun goToDetail(uuid: String)
    }
}
