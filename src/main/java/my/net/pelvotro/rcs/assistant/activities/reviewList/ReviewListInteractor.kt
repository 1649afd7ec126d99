/*
 * Fetches one page of reviews over the network and stores them in the default Realm. It then
 * reports them to the output, along with whether more pages follow. Failures are turned into a
 * title and message for the output.
 */
package my.net.pelvotro.rcs.assistant.activities.reviewList

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.RequestClient

class ReviewListInteractor(var output: ReviewListContracts.InteractorOutput?): ReviewListContracts.Interactor {
    override fun unregister() {
        output = null
    }

    override fun getOnlineData(uuid: String, page: Int) {
        // The request runs on the single background scheduler, and both callbacks run on the main
        // thread.
        RequestClient().getServiceProviderReviewService().getReviewList(uuid, page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe(
                { res ->
                    res.getEmbedded()?.reviews?.let { reviews ->
                        val realm = Realm.getDefaultInstance()
                        // Reviews are upserted before they are reported, so the local store
                        // already holds them when the view receives them.
                        realm.executeTransaction { r -> r.insertOrUpdate(reviews) }
                        realm.close()

                        // The server page is compared with its page count: page 2 of 3 gives true,
                        // 3 of 3 gives false. The page reported onward is the requested one, not
                        // the server's.
                        val nextPage = res.getPage() < res.getPageCount()
                        output?.onItemAvailable(reviews, page, nextPage)
                    } ?: output?.onItemAvailable(emptyList(), page, res.getPage() < res.getPageCount())
                },
                { error ->
                    error.printStackTrace()
                    Support.handleErrors(error).apply {
                        // Output is null after unregister, so results arriving after the screen is
                        // destroyed are dropped.
                        output?.failed(title, message)
                    }
                }
            )
    }
}
