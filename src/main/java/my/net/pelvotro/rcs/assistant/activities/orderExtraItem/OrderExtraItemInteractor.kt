/*
 * Runs the screen's two network calls and reports results to the output given at construction.
 * Fetching saves the returned extra items into the default Realm and hands them over when the
 * stream completes. Checkout posts a JSON body, ignores the reply's content and reports only
 * success or failure. Once unregister clears the output, callbacks still in flight are dropped
 * silently.
 */
package my.net.pelvotro.rcs.assistant.activities.orderExtraItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.entities.ExtraItem
import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.RequestClient
import my.net.pelvotro.rcs.assistant.requests.extraItem.ExtraItemBody
import my.net.pelvotro.rcs.assistant.requests.extraItem.ExtraItemsResponseCollection
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class OrderExtraItemInteractor(var output: OrderExtraItemContracts.InteractorOutput?): OrderExtraItemContracts.Interactor{
    override fun unregister(){
        output = null
    }

    override fun onGetExtraList(uuid: String) {
        // Stays empty when the response carries no embedded items, so completion then reports an
        // empty list rather than a failure.
        var listResult: MutableList<ExtraItem> = mutableListOf()
        RequestClient().extraItemService.getExtraItems(uuid, 1)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: ExtraItemsResponseCollection ->
                            val possibleExtraItems = response.embedded?.extraItems
                            if(possibleExtraItems != null) {
                                // The items are written inside a transaction and the instance is
                                // closed right after, before the same list is passed on.
                                val db = Realm.getDefaultInstance()
                                db.executeTransaction { realm: Realm -> realm.insertOrUpdate(possibleExtraItems) }
                                db.close()
                                listResult = possibleExtraItems as MutableList<ExtraItem>
                            }},
                        { throwable: Throwable->
                            throwable.printStackTrace()
                            val content = Support.handleErrors(throwable)
                            output?.failed(content.title!!, content.message!!)
                        },
                        {
                            // Runs on completion, after the response was handled, so the view gets
                            // the list only once the stream ends.
                            output?.successGetExtraList(listResult)
                        }
                )
    }

    override fun onPostCheckout(itemList: JSONArray, orderUuid: String, providerUuid: String) {
        val json = ExtraItemBody().getBody(itemList, orderUuid, providerUuid)
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, json.toString())
        // subscribeOn affects the source wherever it sits in the chain, so the request still runs
        // on the single scheduler while callbacks run on the main thread.
        RequestClient().extraItemService.postExtraItems(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe(
                        {_: JSONObject ->
                        },
                        { throwable: Throwable ->
                            throwable.printStackTrace()
                            val content = Support.handleErrors(throwable)
                            output?.failedCheckout(content.title!!, content.message!!)
                        },
                        {
                            output?.successCheckout()
                        }
                )
    }



}
