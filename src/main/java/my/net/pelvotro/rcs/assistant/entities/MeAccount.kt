/*
 * Holds an account record nested inside Me and Order JSON, which Gson fills by the @SerializedName
 * keys and Realm stores as a linked row.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class MeAccount : RealmObject() {

    @Suppress("unused")
    @SerializedName("address")
    var address: String? = null

    @Suppress("unused")
    @SerializedName("guardCallCentre")
    var callCentre: String? = null

    @Suppress("unused")
    @SerializedName("currency")
    var currency: String? = null

    @Suppress("unused")
    @SerializedName("locale")
    var locale: String? = null

    @Suppress("unused")
    @SerializedName("name")
    var name: String? = null

    @Suppress("unused")
    @SerializedName("phone")
    var phone: String? = null

    @Suppress("unused")
    @SerializedName("timezone")
    var timezone: String? = null

    @Suppress("unused")
    @SerializedName("fcmBroadcastTopic")
    var topic: String? = null

    @Suppress("unused")
    @SerializedName("uuid")
    var uuid: String? = null

}
