/*
 * Retrofit interface for the service-order workflow: paging the order list, reading an order's
 * items, extra items and review, fetching a single order, and posting accept, start, cancel and a
 * multipart completion with up to four photos. Every path begins with a slash, so Retrofit
 * resolves it against the host root and drops any path that the base URL carries.
 */
package my.net.pelvotro.rcs.assistant.requests.order

import io.reactivex.Observable
import my.net.pelvotro.rcs.assistant.entities.Order
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface OrderService {

    /**
     * A null page leaves the query parameter out of the request.
     */
    @GET("/api/v1/service-order")
    fun getOrderList(@Query("page") page : Int?) : Observable<OrderResponseCollection>

    @GET("/api/v1/service-order-item")
    fun getServiceOrderItem(@Query("service_order_uuid") uuid : String) : Observable<ServiceOrderItemResponseCollection>

    /**
     * Uses the same endpoint as getServiceOrderItem and adds the is_extra filter, sent as an
     * integer.
     */
    @GET("/api/v1/service-order-item")
    fun getServiceOrderExtraItem(@Query("service_order_uuid") uuid : String, @Query("is_extra") isExtra : Int) : Observable<ServiceOrderItemResponseCollection>

    @GET("/api/v1/service-order-review")
    fun getRating(@Query("service_order_uuid") orderId: String?) : Observable<ServiceOrderReviewResponseCollection>

    @GET("/api/v1/service-order/{path}")
    fun getOrderDetail(@Path("path") path : String) : Observable<Order>

    @POST("/api/v1/accept-job")
    fun updateStatusOrder(@Body body : RequestBody) : Observable<Order>

    @POST("/api/v1/start-job")
    fun startOrder(@Body body : RequestBody) : Observable<Order>

    /**
     * Only the status code matters here; the body is discarded.
     */
    @POST("/api/v1/cancel-job")
    fun postCancel(@Body orderUuid : RequestBody) : Observable<Response<Void>>

    /**
     * Every part is nullable, and Retrofit skips a null part, so completion can be sent with fewer
     * than four photos.
     */
    @Multipart
    @POST("/api/v1/complete-job")
    fun sendCompleteOrder(@Part orderUuid : MultipartBody.Part?, @Part photo1 : MultipartBody.Part?,
                          @Part photo2 : MultipartBody.Part?, @Part photo3 : MultipartBody.Part?,
                          @Part photo4 : MultipartBody.Part?) : Observable<Order>

}
