/*
 * Gson model for a page of provider reviews, reading the serviceOrderReview key into reviews,
 * which is empty by default.
 */
package my.net.pelvotro.rcs.assistant.requests.serviceProviderReview

import com.google.gson.annotations.SerializedName
import my.net.pelvotro.rcs.assistant.entities.ServiceReview

class ReviewEmbedded {
    @SerializedName("serviceOrderReview") var reviews: List<ServiceReview> = mutableListOf()
}
