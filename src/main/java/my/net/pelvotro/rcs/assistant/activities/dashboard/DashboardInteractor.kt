/*
 * Carries out the dashboard's data work: it fetches paged orders and the signed-in user's profile
 * over the network, caches them in the default Realm, and revokes the stored access token on
 * logout. Requests run on a single background scheduler and deliver results on the main thread to
 * the output. unregister nulls the output, so responses that arrive later are dropped. Logout is a
 * chain: revoke reports success, the presenter then calls clearLocalData, which wipes the Realm
 * and reports back.
 */
package my.net.pelvotro.rcs.assistant.activities.dashboard

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.entities.Auth
import my.net.pelvotro.rcs.assistant.entities.Me
import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.RequestClient
import my.net.pelvotro.rcs.assistant.requests.order.OrderResponseCollection
import my.net.pelvotro.rcs.assistant.requests.revoke.RevokeBody
import my.net.pelvotro.rcs.assistant.requests.revoke.RevokeResult
import okhttp3.MediaType
import okhttp3.RequestBody

class DashboardInteractor(var output: DashboardContracts.InteractorOutput?) : DashboardContracts.Interactor {

    override fun unregister() {
        output = null
    }

    override fun revoke() {
        val realm = Realm.getDefaultInstance()
        // Only the first stored Auth is read; without one no request is sent and the failure is
        // reported at once.
        val data = realm.where(Auth::class.java).findFirst()
        if (data == null) {
            realm.close()
            output?.revoked("Error", "Unknown Error.")
            return
        }
        val token = data.accessToken

        val body = RevokeBody(token!!).getBody()
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            body.toString()
        )
        // The request body is built before this close, so nothing after it reads from the Realm.
        realm.close()

        // The emitted result is ignored; success is signalled by the completion action calling
        // revoked(null, null).
        RequestClient().revokeService
            .postRevoke(requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe(
                Consumer<RevokeResult> {},
                Consumer<Throwable> {
                    it.printStackTrace()
                    val content = Support.handleErrors(it)
                    output?.revoked(content.title, content.message)
                },
                Action { output?.revoked(null, null) }
            )
    }

    override fun getOnlineData(page: Int) {
        RequestClient().orderService
            .getOrderList(page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .unsubscribeOn(Schedulers.single())
            .subscribe(
                Consumer<OrderResponseCollection> {
                    // A response without embedded orders is handed on as an empty page.
                    it.embedded?.orders?.let { orders ->
                        Realm.getDefaultInstance()
                            .also { realm ->
                                realm.executeTransaction { data ->
                                    data.insertOrUpdate(orders)
                                }
                            }
                            .close()

                        // Orders are saved before reporting; isNext is true while the server's
                        // page is below its page count, e.g. page 2 of 5 gives true and page 5 of
                        // 5 gives false.
                        output?.onItemAvailable(orders, page, (it.page < it.pageCount))
                    } ?: output?.onItemAvailable(emptyList(), page, (it.page < it.pageCount))
                },
                Consumer<Throwable> {
                    it.printStackTrace()
                    val content = Support.handleErrors(it)
                    output?.failed(content.title, content.message)
                }
            )
    }

    override fun clearLocalData() {
        try {
            Realm.getDefaultInstance()
                .also { realm ->
                    realm.executeTransaction { data ->
                        data.deleteAll()
                    }
                }
                .close()
        } catch (ex: Exception) {} finally {
            // Runs in finally, so the presenter moves on to login even if the delete throws; that
            // exception is discarded.
            output?.successClear()
        }
    }

    override fun onGetMe() {
        RequestClient().meService
            .getDetailMe()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe(
                Consumer<Me> {
                    Realm.getDefaultInstance()
                        .also { realm ->
                            realm.executeTransaction { data ->
                                data.insertOrUpdate(it)
                            }
                        }
                        .close()

                    output?.gotMe(it)
                },
                Consumer<Throwable> {
                    // When the profile request fails, the cached Me is shown instead; with no
                    // cache the user is logged out through revoke.
                    Realm.getDefaultInstance().where(Me::class.java).findFirst()?.let { data ->
                        output?.gotMe(data)
                    } ?: run {
                        revoke()
                    }
                }
            )
    }
}
