/*
 * Sends the order-cancel request and reports the result to its output. submitCancel turns the uuid
 * and note into a JSON body and posts it through the order service, handling the response on the
 * main thread. A successful response calls success. An error response calls failed with the detail
 * parsed from the error body, and a thrown error calls failed with the title and message from
 * Support.handleErrors. unregister clears output so late results are dropped.
 */
package my.net.pelvotro.rcs.assistant.activities.cancelOrder

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.ErrorBodyResponse
import my.net.pelvotro.rcs.assistant.requests.RequestClient
import my.net.pelvotro.rcs.assistant.requests.order.CancelOrderBody

import okhttp3.MediaType
import okhttp3.RequestBody

class CancelOrderInteractor(var output: CancelOrderContracts.InteractorOutput?): CancelOrderContracts.Interactor {

    override fun unregister() {
        this.output = null
    }

    override fun submitCancel(uuid: String?, note: String?) {
        val toRequest = CancelOrderBody().getBody(uuid, note)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            toRequest.toString())

        RequestClient().getOrderService().postCancel(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    output?.success()
                } else {
                    // Stays empty when there is no error body or Gson parses it to null.
                    var message: String? = ""

                    val jsonError = response.errorBody()
                    if (jsonError != null) {
                        // string() consumes the error body, so it can be read only once here.
                        val error: ErrorBodyResponse? = Gson().fromJson(jsonError.string(),
                            ErrorBodyResponse::class.java)

                        if (error != null) {
                            message = error.detail
                        }
                    }

                    output?.failed("Error", message)
                }
            }, { error ->
                error.printStackTrace()
                // Transport or parsing failures end here, not in the response branch, and are
                // mapped to a title and message for the view.
                val errorHandled = Support.handleErrors(error)

                output?.failed(errorHandled.title, errorHandled.message)
            })


    }
}
