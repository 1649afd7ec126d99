/*
 * Gson model for the embedded serviceOrderReview array; it defaults to an empty list when the
 * reply lacks that key.
 */
package my.net.pelvotro.rcs.assistant.requests.order

import com.google.gson.annotations.SerializedName
import my.net.pelvotro.rcs.assistant.entities.ServiceReview

class ServiceOrderReviewEmbedded {
    @SerializedName("serviceOrderReview") var list: List<ServiceReview> = mutableListOf()
}
