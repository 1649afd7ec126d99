/*
 * Fetches an order's details from the server and starts an order, storing fetched records in Realm
 * and reporting to the output on the main thread. onGetOnlineDetails chains four requests with
 * flatMap, collecting the order, items, rating and extra items into local variables. Its
 * completion callback then hands them over in one gotDetails call. onAcceptOrder posts a status
 * body and reports the accepted uuid. Both report errors through Support.handleErrors with
 * fallback text. unregister drops the output so later callbacks reach nothing.
 */
package my.net.pelvotro.rcs.assistant.activities.inProgressOrder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.entities.OrderedItem
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.RequestClient
import my.net.pelvotro.rcs.assistant.requests.order.BodyStatusOrder
import okhttp3.MediaType
import okhttp3.RequestBody

class InProgressOrderInteractor(var output: InProgressOrderContracts.InteractorOutput?) : InProgressOrderContracts.Interactor {
  override fun unregister() {
    // Every callback uses output?., so a request finishing after this ends silently.
    output = null
  }

  override fun onGetOnlineDetails(uuid: String) {
    var orderDetails: Order? = null
    var serviceOrderItem: List<OrderedItem>? = emptyList()
    var serviceOrderExtraItem: List<OrderedItem>? = emptyList()
    var rating: Int = 0
    var comment: String = ""

    // Order, its items, its review and its extra items are fetched one after another
    RequestClient().getOrderService()
      .getOrderDetail(uuid)
      .flatMap { order ->
        val realm = Realm.getDefaultInstance()
        // The Realm instance is opened and closed within this step, so the order is saved before
        // the items request is made.
        realm.executeTransaction { it.insertOrUpdate(order) }
        realm.close()
        orderDetails = order
        RequestClient().getOrderService().getServiceOrderItem(uuid)
      }
      .flatMap {
        it.embedded?.orders?.let { orders ->
          val realm = Realm.getDefaultInstance()
          realm.executeTransaction { it.insertOrUpdate(orders) }
          realm.close()
          serviceOrderItem = orders
        }
        RequestClient().getOrderService().getRating(uuid)
      }
      .flatMap {
        // With no review list, or an empty one, rating stays 0 and comment stays empty; only the
        // first review is read.
        it.embedded?.list?.let {
          if (it.isNotEmpty()) {
            it.first().apply {
              rating = rateScore ?: 0
              comment = note ?: ""
            }
          }
        }
        RequestClient().getOrderService().getServiceOrderExtraItem(uuid, 1)
      }
      .subscribeOn(Schedulers.single())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          // If the response has no embedded orders, the extra list keeps its initial empty list.
          it.embedded?.orders?.let {
            serviceOrderExtraItem = it
          }
        },
        {
          it.printStackTrace()
          Support.handleErrors(it).let {
            output?.failedDetails(it.title ?: "Error", it.message ?: "Request failed, please try again later.")
          }
        },
        {
          // Runs only on completion, and only if the order arrived; RxJava ends a stream with
          // either an error or completion, so failedDetails and gotDetails are never both called
          // for one fetch.
          orderDetails?.let { order ->
            serviceOrderItem?.let { serviceOrderItems ->
              serviceOrderExtraItem?.let { serviceOrderItemsExtra ->
                output?.gotDetails(order, serviceOrderItems, serviceOrderItemsExtra, rating, comment)
              }
            }
          }
        }
      )
  }

  override fun onAcceptOrder(uuid: String) {
    var acceptedUuid = ""

    val body =
      BodyStatusOrder().getBody(uuid)
    val requestBody = RequestBody.create(
      MediaType.parse("application/json; charset=utf-8"),
      body.toString()
    )

    RequestClient().getOrderService()
      .startOrder(requestBody)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.single())
      .subscribe(
        { order ->
          val realm = Realm.getDefaultInstance()
          realm.executeTransaction { it.insertOrUpdate(order) }
          realm.close()
          // If the response has no uuid, acceptedUuid stays empty and successAccept receives an
          // empty string.
          order.uuid?.let { acceptedUuid = it }
        },
        {
          it.printStackTrace()
          Support.handleErrors(it).let {
            output?.failed(it.title ?: "Error", it.message ?: "Request failed, please try again later.")
          }
        },
        {
          output?.successAccept(acceptedUuid)
        }
      )
  }

}
