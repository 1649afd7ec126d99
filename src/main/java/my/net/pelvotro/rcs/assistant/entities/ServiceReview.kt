/*
 * Stores one review in Realm after Gson reads it from JSON, linking the reviewed order and the
 * reviewer's UserProfile.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class ServiceReview : RealmObject() {
    /**
     * Primary key, so upserting a review with a known uuid overwrites the stored one.
     */
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null
    /**
     * Nullable, so a missing score stays null rather than becoming 0.
     */
    @SerializedName("rateScore")
    var rateScore: Int? = null
    @SerializedName("note")
    var note: String? = null
    @SerializedName("createdAt")
    var createdAt: String? = null
    @SerializedName("updatedAt")
    var updatedAt: String? = null
    @SerializedName("serviceOrder")
    var serviceOrder: ServiceOrder? = null
    @SerializedName("userProfile")
    var userProfile: UserProfile? = null
}
