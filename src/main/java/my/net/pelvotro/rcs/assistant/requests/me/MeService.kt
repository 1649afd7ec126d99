/*
 * Retrofit interface for the current user: fetching and patching the profile, downloading QR
 * content, renewing the QR code and changing the password.
 */
package my.net.pelvotro.rcs.assistant.requests.me

import io.reactivex.Observable
import my.net.pelvotro.rcs.assistant.entities.Me
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface MeService {

    @GET("api/me")
    fun getDetailMe() : Observable<Me>

    @GET
    fun downloadQr(@Url url: String): Observable<ResponseBody>

    @PATCH("api/v1/tenant/{uuid}")
    fun updateMe(@Path("uuid") uuid: String?, @Body body: RequestBody): Observable<Me>

    @POST("api/v1/renew-qr-code")
    fun renewQr(): Observable<RenewResponse>

    /**
     * Response<Void> gives the status code and headers only; any response body is discarded.
     */
    @POST("api/v1/change-password")
    fun changePassword(@Body body : RequestBody) : Observable<Response<Void>>
}
