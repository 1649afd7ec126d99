/*
 * Gson model for the embedded serviceOrderItem array; it defaults to an empty list when the reply
 * lacks that key.
 */
package my.net.pelvotro.rcs.assistant.requests.order

import com.google.gson.annotations.SerializedName
import my.net.pelvotro.rcs.assistant.entities.OrderedItem

open class ServiceOrderItemEmbedded {
    @SerializedName("serviceOrderItem") var orders: List<OrderedItem> = mutableListOf()
}
