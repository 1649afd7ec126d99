/*
 * Retrofit endpoints posting a token request body to oauth, returning Auth as an Rx Observable or
 * as a Call.
 */
package my.net.pelvotro.rcs.assistant.requests.OAuth

import io.reactivex.Observable

import my.net.pelvotro.rcs.assistant.entities.Auth

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface OAuthService {
    @POST("oauth")
    fun postOauth(@Body oauth: RequestBody): Observable<Auth>
    @POST("oauth")
    fun postCallOauth(@Body oauth: RequestBody): Call<Auth>
}
