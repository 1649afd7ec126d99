/*
 * Retrofit interface that pages a service provider's reviews; a null uuid or page leaves that
 * query parameter out of the request.
 */
package my.net.pelvotro.rcs.assistant.requests.serviceProviderReview

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ServiceProviderReviewService {

    @GET("/api/v1/service-order-review")
    fun getReviewList(@Query("service_provider_uuid") providerUuid : String?, @Query("page") page : Int?) : Observable<ReviewResponseCollection>
}
