/*
 * Retrofit endpoints that list a provider's items filtered by is_extra and post new extra items;
 * leading slashes resolve both paths from the server root.
 */
package my.net.pelvotro.rcs.assistant.requests.extraItem

import io.reactivex.Observable

import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ExtraItemService {
    /**
     * A null providerUuid or isExtra makes Retrofit omit that query parameter.
     */
    @GET("/api/v1/service-provider-item")
    fun getExtraItems(@Query("service_provider_uuid") providerUuid: String?, @Query("is_extra") isExtra: Int?): Observable<ExtraItemsResponseCollection>

    @POST("/api/v1/extra-item")
    fun postExtraItems(@Body extraBody: RequestBody): Observable<JSONObject>
}
