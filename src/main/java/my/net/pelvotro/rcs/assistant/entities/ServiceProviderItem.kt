/*
 * Stores one offered service (item, name, icon) in Realm after Gson reads it from JSON;
 * OrderedItem links to it.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class ServiceProviderItem : RealmObject() {
    /**
     * No primary key, so the same uuid can be stored twice.
     */
    @SerializedName("uuid")
    var uuid: String? = null
    @SerializedName("item")
    var item: String? = null
    @SerializedName("serviceName")
    var serviceName: String? = null
    @SerializedName("serviceIcon")
    var serviceIcon: String? = null
}
