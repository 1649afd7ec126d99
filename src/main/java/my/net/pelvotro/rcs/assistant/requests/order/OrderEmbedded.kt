/*
 * Gson model for the embedded serviceOrder array of an order reply; it stays an empty list when
 * the key is missing.
 */
package my.net.pelvotro.rcs.assistant.requests.order

import com.google.gson.annotations.SerializedName
import my.net.pelvotro.rcs.assistant.entities.Order

open class OrderEmbedded {
    @SerializedName("serviceOrder") var orders: List<Order> = mutableListOf()
}
