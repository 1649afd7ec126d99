/*
 * Runs the order-detail network calls with RxJava, caches each response in Realm, and reports
 * results to output on the main thread. Loading chains two requests, the order itself and then its
 * ordered items, and collects both into local variables that the completion callback hands over
 * together. Accepting posts a status body and reports the uuid from the response. Setting output
 * to null in unregister makes any later callbacks do nothing.
 */
package my.net.pelvotro.rcs.assistant.activities.orderDetail

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.entities.DialogContent
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.entities.OrderedItem
import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.RequestClient
import my.net.pelvotro.rcs.assistant.requests.order.BodyStatusOrder
import okhttp3.MediaType
import okhttp3.RequestBody

class OrderDetailInteractor
    (var output: OrderDetailContracts.InteractorOutput?) : OrderDetailContracts.Interactor {
        // Called from the presenter's onDestroy; requests already running still finish, but their
        // results reach no one.
        override fun unregister() {
            output = null
        }

        override fun onGetOnlineDetails(uuid: String) {
            var detail: Order? = null
            var items: List<OrderedItem> = listOf()
            // The items request starts only after the order arrives, so an error in either request
            // goes to the error callback and gotDetails is not called.
            RequestClient().orderService.getOrderDetail(uuid)
                    .flatMap { order ->
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction { it.insertOrUpdate(order) }
                        realm.close()
                        detail = order

                        RequestClient().orderService.getServiceOrderItem(uuid)
                    }
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // With no embedded orders, items stays an empty list and gotDetails still
                        // runs.
                        it.embedded?.let {
                            it.orders?.let {
                                val realm = Realm.getDefaultInstance()
                                realm.executeTransaction { transactionRealm -> transactionRealm.insertOrUpdate(it) }
                                realm.close()

                                items = it
                            }
                        }
                    },
                            {
                                it.printStackTrace()
                                val content: DialogContent = Support.handleErrors(it)
                                output?.failed(content.title!!, content.message!!)
                            },
                            {
                                // Completion is the only place results are delivered; if the
                                // stream finishes without an order, detail stays null and nothing
                                // is reported.
                                detail?.let { order ->
                                    output?.gotDetails(order, items)
                                }
                            })
        }

        override fun onAcceptOrder(uuid: String) {
            // Stays empty if the response carries no uuid, and successAccept is still called with
            // that value.
            var acceptedUuid: String = ""
            val body = BodyStatusOrder().getBody(uuid)
            // The body object is sent in its string form with a JSON media type.
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())
            RequestClient().orderService.updateStatusOrder(requestBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.single())
                    .subscribe({
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction { transactionRealm -> transactionRealm.insertOrUpdate(it) }
                        realm.close()

                        it.uuid?.let { newUuid -> acceptedUuid = newUuid }
                    },
                            {
                                it.printStackTrace()
                                val content: DialogContent = Support.handleErrors(it)
                                output?.failed(content.title!!, content.message!!)
                            },
                            {
                                output?.successAccept(acceptedUuid)
                            })
        }
    }
