/*
 * Uploads a completed service order as a multipart request holding the order identifier and up to
 * four photos, then reports the outcome to the output. Results arrive on the Android main thread,
 * received orders are saved to the default Realm, and unregister nulls the output so callbacks
 * that arrive later reach no one.
 */
package my.net.pelvotro.rcs.assistant.activities.completeOrder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.RequestClient
import okhttp3.MultipartBody

@Suppress("IMPLICIT_CAST_TO_ANY")
class CompleteOrderInteractor(output: CompleteOrderContracts.InteractorOutput?)
    : CompleteOrderContracts.Interactor {

    var output: CompleteOrderContracts.InteractorOutput? = output

    override fun unregister() {
        this.output = null
    }

    override fun onCompletingOrder(uuid : String, pathList: List<String>) {
        val uuidRequestBody  = MultipartBody.Part.createFormData("serviceOrder", uuid)
        // Each photo slot is filled by position: an index past the end of the list or an empty
        // path gives a null part, so a two-path list sends only photo1 and photo2.
        val photo1RequestBody = if (pathList.isNotEmpty() && pathList[0].isNotEmpty()) Support.requestPartImage("photo1", pathList[0]) else null
        val photo2RequestBody = if (pathList.size>1 && pathList[1].isNotEmpty()) Support.requestPartImage("photo2", pathList[1]) else null
        val photo3RequestBody = if (pathList.size>2 && pathList[2].isNotEmpty()) Support.requestPartImage("photo3", pathList[2]) else null
        val photo4RequestBody = if (pathList.size>3 && pathList[3].isNotEmpty()) Support.requestPartImage("photo4", pathList[3]) else null

        val client = RequestClient()
        val service = client.orderService
        val request = service.sendCompleteOrder(uuidRequestBody,
                photo1RequestBody,
                photo2RequestBody,
                photo3RequestBody,
                photo4RequestBody)
        // The request is subscribed on the single-thread scheduler, while all three callbacks run
        // on the main thread.
        request.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe({ orders ->
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction { transactionRealm -> transactionRealm.insertOrUpdate(orders) }
                    realm.close()
                }, {error ->
                    error.printStackTrace()
                    val content = Support.handleErrors(error)
                    if (null != output) output!!.failed(content.title!!, content.message!!)
                }, {
                    // Success is reported only on completion, after any emitted orders have been
                    // stored.
                    if (null != output) output!!.successComplete()
                })
    }
}
