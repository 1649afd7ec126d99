/*
 * Holds an order's uuid, number and status, parsed from JSON by Gson and stored in Realm.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class ServiceOrder : RealmObject() {
    /**
     * Not a primary key, so saving the same order twice stores two rows.
     */
    @SerializedName("uuid")
    var uuid: String? = null
    @SerializedName("orderNumber")
    var orderNumber: String? = null
    @SerializedName("orderStatus")
    var orderStatus: String? = null
}
