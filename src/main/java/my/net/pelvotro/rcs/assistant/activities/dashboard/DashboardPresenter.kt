/*
 * Coordinates the dashboard screen: it turns view events into interactor calls or router
 * navigation, and as the interactor's output it turns results back into view updates. It holds the
 * paging state: page is the last requested page and nextPage is whether the server reported more.
 * The fetch, success and failure paths all adjust these two fields. The router is built in
 * onCreate, so navigation works only after it; onDestroy drops the view, interactor and router.
 */
package my.net.pelvotro.rcs.assistant.activities.dashboard

import android.app.Activity
import android.os.Bundle
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.entities.Me
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.libraries.Support

class DashboardPresenter(var view: DashboardContracts.View?) : DashboardContracts.Presenter,
    DashboardContracts.InteractorOutput {

    var me: Me? = null
    var interactor: DashboardContracts.Interactor? = DashboardInteractor(this)
    var router: DashboardContracts.Router? = null
    var page = 0
    var nextPage = false

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The router exists only when the context is an Activity; otherwise every navigation call
        // does nothing.
        view?.getActivityContext()?.let {
            if (it is Activity)
                router = DashboardRouter(it)
        }
    }

    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun prepareFetchData(refresh: Boolean) {
        // The view must be attached here, since a null context throws before the network check.
        view?.getActivityContext()!!.let {
            when {
                Support.isNetworkConnected(it) -> {
                    if (refresh) {
                        view?.refreshLoading(true)
                        page = 0
                    }

                    // Page is raised before the request: after page 3 the next call asks for 4,
                    // and a refresh asks for 1. failed() lowers it again.
                    interactor?.getOnlineData(++page)
                }

                else -> view?.showAlert(it.getString(R.string.error), it.getString(R.string.no_internet_connection))
            }
        }
    }

    override fun prepareFetchNextData() {
        // Guarded by nextPage, so scrolling past the last page sends no request.
        if (nextPage) {
            view?.appendLoadingList()
            prepareFetchData(false)
        }
    }

    override fun getMe() {
        interactor?.onGetMe()
    }

    override fun doLogout() {
        interactor?.revoke()
    }

    override fun onClickDetail(uuid: String, providerUuid: String, status: String) {
        // Only the exact status "New" opens the detail screen; every other status opens the
        // in-progress screen.
        when (status) {
            "New" -> router?.goToDetail(uuid)
            else -> router?.goToInProgress(uuid, providerUuid)
        }
    }

    override fun onClickAbout() {
        router?.goToAbout()
    }

    override fun onClickChangePassword() {
        router?.goToChangePassword()
    }

    override fun onClickReviews(uuid: String?) {
        router?.goToReviewList(uuid)
    }

    override fun onItemAvailable(orders: List<Order>, currentPage: Int, isNext: Boolean) {
        this.page = currentPage
        this.nextPage = isNext
        // Page 1 replaces the list, so a refresh discards earlier pages; later pages are appended.
        view?.appendOrders(orders, (currentPage == 1))
    }

    override fun gotMe(me: Me) {
        this.me = me
        view?.initMeDetails(me)
    }

    override fun failed(title: String?, message: String?) {
        // The page raised for the failed request was not loaded.
        page -= 1
        view?.showAlert(title, message)
    }

    override fun successClear() {
        view?.hideProgressDialog()
        router?.goToLogin()
    }

    override fun revoked(title: String?, message: String?) {
        when {
            // A null message marks a successful revoke; local data is then cleared and
            // successClear leads to login.
            message == null -> {
                me?.account?.topic
                interactor?.clearLocalData()
            }

            else -> {
                view?.showAlert(title, message)
            }
        }
    }
}
