/*
 * Holds a provider's uuid and name as Gson reads them from JSON, stored in Realm without a primary
 * key.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class ServiceProviderOrder : RealmObject() {
    @SerializedName("uuid")
    var uuid: String? = null
    @SerializedName("name")
    var name: String? = null
}
