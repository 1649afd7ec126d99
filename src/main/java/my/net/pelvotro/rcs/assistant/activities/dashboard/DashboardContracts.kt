/*
 * Defines the dashboard screen's contracts. The presenter hands network and storage work to the
 * interactor, which reports results back through the output interface. The presenter then updates
 * the view or asks the router to open another screen.
 */
package my.net.pelvotro.rcs.assistant.activities.dashboard

import my.net.pelvotro.rcs.assistant.base.BaseContracts
import my.net.pelvotro.rcs.assistant.entities.Me
import my.net.pelvotro.rcs.assistant.entities.Order

object DashboardContracts {
    interface View : BaseContracts.View {
        fun refreshLoading(show: Boolean)
        fun appendLoadingList()
        /**
         * When clear is true the list is replaced rather than extended; the presenter sets it only
         * for page 1.
         */
        fun appendOrders(orders: List<Order>, clear: Boolean)
        fun initMeDetails(me: Me)
        fun hideProgressDialog()
        fun showAlert(title: String?, message: String?)
    }

    interface Presenter : BaseContracts.Presenter {
        fun prepareFetchData(refresh: Boolean)
        fun prepareFetchNextData()
        fun getMe()
        fun onClickAbout()
        fun onClickChangePassword()
        fun onClickReviews(uuid: String?)
        fun onClickDetail(uuid: String, providerUuid: String, status: String)
        fun doLogout()
    }

    interface Interactor : BaseContracts.Interactor {
        fun getOnlineData(page: Int)
        fun onGetMe()
        fun clearLocalData()
        fun revoke()
    }

    interface InteractorOutput : BaseContracts.InteractorOutput {
        /**
         * isNext tells whether a page exists after currentPage, so the presenter knows whether
         * scrolling may load more.
         */
        fun onItemAvailable(orders: List<Order>, currentPage: Int, isNext: Boolean)
        fun gotMe(me: Me)

        fun successClear()
        /**
         * A null message means the revoke succeeded; otherwise title and message carry the error
         * to show.
         */
        fun revoked(title: String?, message: String?)
        fun failed(title: String?, message: String?)
    }

    interface Router : BaseContracts.Router {
        fun goToDetail(uuid: String)
        fun goToInProgress(uuid: String, providerUuid: String)
        fun goToLogin()
        fun goToAbout()
        fun goToChangePassword()
        fun goToReviewList(uuid: String?)
    }
}
