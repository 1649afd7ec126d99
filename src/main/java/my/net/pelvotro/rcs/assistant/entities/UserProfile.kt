/*
 * Realm-persisted user profile record that Gson also fills from JSON via the SerializedName keys;
 * the class is open and extends RealmObject so Realm can generate its managed subclass.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class UserProfile : RealmObject() {
    @SerializedName("address")
    var address: String? = null
    @SerializedName("locationGroup")
    var locationGroup: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("phone")
    var phone: String? = null
    @SerializedName("providerName")
    var providerName: String? = null
    @SerializedName("uuid")
    var uuid: String? = null
}
