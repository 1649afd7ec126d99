/*
 * Stores a provider's uuid and name in Realm, read from JSON by Gson.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class ProviderId : RealmObject() {
    /**
     * Primary key, so there is one stored row per uuid.
     */
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null
    @SerializedName("name")
    var name: String? = null
}
