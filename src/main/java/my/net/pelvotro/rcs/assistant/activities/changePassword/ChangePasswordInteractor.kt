/*
 * Sends a password change as a JSON body to the me service and reports the outcome to an output.
 * The call is subscribed on the RxJava single scheduler and observed on the main thread. The next
 * handler only records success or the parsed error, and the completion handler then calls changed
 * or failed. Errors raised by the call itself go straight to failed through Support.handleErrors.
 * After unregister nulls the output, results are dropped.
 */
package my.net.pelvotro.rcs.assistant.activities.changePassword

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.ErrorBodyResponse
import my.net.pelvotro.rcs.assistant.requests.RequestClient

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class ChangePasswordInteractor(
        var output: ChangePasswordContracts.InteractorOutput?
): ChangePasswordContracts.Interactor {

    override fun unregister() {
        output = null
    }

    override fun changePassword(current: String, password: String, confirm: String) {
        // These locals are captured by both the next and the completion lambdas and carry the
        // result between them.
        var success = false
        var title: String? = null
        var message: String? = null

        val jsonObject = JSONObject()
        try {
            jsonObject.put("currentPassword", current).put("newPassword", password).put("confirmPassword", confirm)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val service = RequestClient().meService

        service.changePassword(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe({ response ->
                    success = response.isSuccessful
                    // Failure details come from the JSON error body. The status is mapped to a
                    // title, and a "Failed Validation" detail is replaced with a length message.
                    if (!response.isSuccessful) {
                        response.errorBody()?.let {
                            Gson().fromJson(it.string(), ErrorBodyResponse::class.java)?.let {
                                title = Support.getErrorCodes(it.status)
                                message = if (it.detail == "Failed Validation")
                                    "The input is less than 8 characters long"
                                else
                                    it.detail
                            }
                        }
                    }
                }, { exception ->
                    exception.printStackTrace()
                    val content = Support.handleErrors(exception)
                    output?.failed(content.title, content.message)
                }, {
                    // Completion runs after the response has been recorded. A failure without a
                    // parsable error body reaches failed with null title and message.
                    if (success)
                        output?.changed(true)
                    else
                        output?.failed(title, message)
                })
    }
}
