/*
 * Drives paging for the review list. prepareFetchData advances a page counter and asks the
 * interactor for that page. The interactor's callbacks store the returned page and whether more
 * follow, and prepareFetchNextData checks that before loading further. The router is created once
 * the view's activity is known, and every collaborator is released on destroy.
 */
package my.net.pelvotro.rcs.assistant.activities.reviewList

import android.app.Activity
import android.os.Bundle
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.entities.ServiceReview
import my.net.pelvotro.rcs.assistant.libraries.Support

class ReviewListPresenter(var view: ReviewListContracts.View?): ReviewListContracts.Presenter, ReviewListContracts.InteractorOutput {

    var interactor: ReviewListContracts.Interactor?
    var router: ReviewListContracts.Router? = null

    /**
     * Last requested page; 0 means none has been requested yet, so the first fetch asks for page
     * 1.
     */
    var page: Int = 0
    var nextPage: Boolean = false

    init {
        interactor = ReviewListInteractor(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        (view?.getActivityContext() as? Activity)?.apply {
            // The router exists only when the view's context is an Activity; otherwise detail taps
            // do nothing.
            router = ReviewListRouter(this)
        }
    }

    override fun onDestroy() {
        view = null
        this.interactor?.unregister()
        this.interactor = null
        this.router?.unregister()
        this.router = null
    }

    override fun prepareFetchData(uuid: String, refresh: Boolean) {
        // Forced non-null, so this throws if the view was already cleared by onDestroy.
        val context = view?.getActivityContext()!!
        if (!Support.isNetworkConnected(context)) {
            view?.showAlert(context.getString(R.string.error), context.getString(R.string.no_internet_connection))
        } else {
            // A refresh resets to 0 so the increment below requests page 1; without a refresh,
            // page 3 leads to a request for page 4.
            if (refresh) {
                view?.refreshLoading(true)
                page = 0
            }
            page += 1
            interactor?.getOnlineData(uuid, page)
        }
    }

    override fun prepareFetchNextData(uuid: String) {
        // Stays false until a successful response reports more pages, so scrolling before the
        // first result loads nothing.
        if (nextPage) {
            view?.appendLoadingList()
            prepareFetchData(uuid,false)
        }
    }

    override fun onClickDetail(uuid: String) {
        router?.goToDetail(uuid)
    }

    override fun onItemAvailable(reviews: List<ServiceReview>, currentPage: Int, isNext: Boolean) {
        this.page = currentPage
        this.nextPage = isNext

        // Page 1 replaces the list and any later page is appended.
        view?.appendReviews(reviews, (currentPage == 1))
    }

    override fun failed(title: String?, message: String?) {
        // The page raised for the failed request was not loaded, so the next scroll asks for it
        // again instead of skipping it.
        page -= 1
        view?.showAlert(title, message)
    }
}
