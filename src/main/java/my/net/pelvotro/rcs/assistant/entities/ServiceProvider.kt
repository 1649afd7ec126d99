/*
 * Stores a service provider's profile, location, money and status fields in Realm, each parsed
 * from JSON by Gson as nullable text.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class ServiceProvider : RealmObject() {
    /**
     * Not a primary key, so Realm will not merge two copies that share a uuid.
     */
    @SerializedName("uuid")
    var uuid: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("address")
    var address: String? = null
    @SerializedName("city")
    var city: String? = null
    @SerializedName("zipCode")
    var zipCode: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("state")
    var state: String? = null
    @SerializedName("deposit")
    var deposit: String? = null
    @SerializedName("balance")
    var balance: String? = null
    /**
     * The flags here and below are strings, so checks must compare text rather than test a
     * Boolean.
     */
    @SerializedName("isBlocked")
    var isBlocked: String? = null
    @SerializedName("isAvailable")
    var isAvailable: String? = null
    @SerializedName("rateSum")
    var rateSum: String? = null
}
