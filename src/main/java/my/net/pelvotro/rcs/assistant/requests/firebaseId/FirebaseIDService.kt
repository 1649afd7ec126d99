/*
 * Retrofit interface that posts a prebuilt request body to the mobile-state endpoint and emits the
 * reply as a JSONObject.
 */
package my.net.pelvotro.rcs.assistant.requests.firebaseId

import io.reactivex.Observable
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

interface FirebaseIDService {

    @POST("api/v1/mobilestate")
    fun postFirebase(@Body body : RequestBody) : Observable<JSONObject>
}
