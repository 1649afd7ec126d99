/*
 * Stores one ordered line in Realm, parsed from JSON by Gson, linking its provider item and parent
 * order.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class OrderedItem : RealmObject() {
    /**
     * As the Realm primary key, uuid must be unique; upserting an item with a known uuid
     * overwrites that stored item.
     */
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null
    @SerializedName("createdAt")
    var createdAt: String? = null
    /**
     * Held as text, unlike the Double subtotal, so it must be parsed before any arithmetic.
     */
    @SerializedName("quantity")
    var quantity: String? = null
    @SerializedName("subtotal")
    var subtotal: Double? = null
    @SerializedName("updatedAt")
    var updatedAt: String? = null
    @SerializedName("serviceProviderItem")
    var serviceProviderItem: ServiceProviderItem? = null
    @SerializedName("serviceOrder")
    var serviceOrder: ServiceOrder? = null
}
