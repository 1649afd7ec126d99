/*
 * Logs a user in through a chain of network calls and stores the resulting profile. doLogin posts
 * the credentials, saves the returned token, registers the Firebase token, then fetches the
 * current user's details. It writes those details to Realm and reports success or a title and
 * message to the output. doSaveSubDomain commits the sub-domain to shared preferences. Both
 * methods report through output, which unregister clears so that later callbacks do nothing.
 */
package my.net.pelvotro.rcs.assistant.activities.login

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.core.BaseApplication
import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.OAuth.OAuthBody
import my.net.pelvotro.rcs.assistant.requests.RequestClient
import my.net.pelvotro.rcs.assistant.requests.firebaseId.FirebaseIdBody
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * output is nullable so unregister can detach the presenter, and every callback reaches it with a
 * safe call.
 */
class LoginInteractor(var output: LoginContracts.InteractorOutput?) : LoginContracts.Interactor {

    override fun unregister() {
        output = null
    }

    override fun doLogin(username: String, password: String) {
        val request = OAuthBody("password").getBody(username, password)

        // The OAuth body is sent as a JSON string.
        val mBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                request.toString())
        val authRequest = RequestClient().getOAuthService()
        // Each flatMap starts only after the previous response arrives, so the token is saved
        // before the Firebase and profile requests run. An error at any step skips the rest and
        // goes to the error consumer.
        authRequest.postOauth(mBody)
                .flatMap {
                    // Save the access token first.
                    Support.saveOauth(it)

                    val token = FirebaseInstanceId.getInstance().token
                    val request = FirebaseIdBody().getBody("Testing", JSONObject(), token,
                            "DeviceId")
                    val mRequest = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"), request.toString())
                    RequestClient().getFirebaseIdService().postFirebase(mRequest)
                }
                .flatMap {
                    // The Firebase response is discarded, and only the profile result reaches the
                    // subscriber.
                    RequestClient().getMeService().getDetailMe()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe( {
                    // A Realm instance is opened for each emitted profile and closed once the
                    // transaction finishes.
                    val mRealm = Realm.getDefaultInstance()
                    mRealm.executeTransaction(object : Realm.Transaction {
                        override fun execute(realm: Realm) {
                            realm.insertOrUpdate(it)
                        }
                    })
                    mRealm.close()
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        e.printStackTrace()
                        // Support.handleErrors turns the throwable into the title and message
                        // passed to the output.
                        val errors = Support.handleErrors(e)
                        output?.inLoginFinish(false, errors.title, errors.message)
                    }

                }, object: Action {
                    // Success is reported only on completion, after the profile has been written.
                    override fun run() {
                        output?.inLoginFinish(true, null, null)
                    }

                })
    }

    override fun doSaveSubDomain(sub: String) {
        // commit writes synchronously and returns whether it succeeded. saved is called only on
        // success, and a failure reports nothing.
        if (BaseApplication.shared.edit().putString("subDomainName", sub).commit()) {
            output?.saved()
        }
    }
}
