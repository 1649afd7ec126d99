/*
 * Holds one user profile as Gson reads it from JSON and Realm stores it, keyed by uuid and linked
 * to a MeAccount and a ServiceProvider row. Gson fills each property by its @SerializedName key,
 * and any key missing from the JSON leaves that property null.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Me : RealmObject() {

    @Suppress("unused")
    @SerializedName("account")
    var account: MeAccount? = null

    @Suppress("unused")
    @SerializedName("address")
    var address: String? = null

    @Suppress("unused")
    @SerializedName("city")
    var city: String? = null

    @Suppress("unused")
    @SerializedName("country")
    var country: String? = null

    /**
     * Dates stay as the raw JSON text and nothing here parses them, so sorting by createdAt in a
     * Realm query compares strings, not times.
     */
    @Suppress("unused")
    @SerializedName("createdAt")
    var createdAt: String? = null

    @Suppress("unused")
    @SerializedName("dob")
    var dob: String? = null

    @Suppress("unused")
    @SerializedName("email")
    var email: String? = null

    @Suppress("unused")
    @SerializedName("firebaseId")
    var firebaseId: String? = null

    @Suppress("unused")
    @SerializedName("firstName")
    var firstName: String? = null

    @Suppress("unused")
    @SerializedName("gender")
    var gender: String? = null

    /**
     * The property name differs from its JSON key isAllowNotification, and Gson's String adapter
     * turns a JSON true into the text "true", so compare against text, not a Boolean.
     */
    @Suppress("unused")
    @SerializedName("isAllowNotification")
    var isAllowNotify: String? = null

    @Suppress("unused")
    @SerializedName("lastName")
    var lastName: String? = null

    @Suppress("unused")
    @SerializedName("mobile")
    var mobile: String? = null

    @Suppress("unused")
    @SerializedName("parent")
    var parent: String? = null

    @Suppress("unused")
    @SerializedName("phone")
    var phone: String? = null

    @Suppress("unused")
    @SerializedName("photo")
    var photo: String? = null

    @Suppress("unused")
    @SerializedName("postalCode")
    var postalCode: String? = null

    @Suppress("unused")
    @SerializedName("qrCode")
    var qrCode: String? = null

    @Suppress("unused")
    @SerializedName("role")
    var role: String? = null

    @Suppress("unused")
    @SerializedName("serviceProvider")
    var serviceProvider: ServiceProvider? = null

    @Suppress("unused")
    @SerializedName("state")
    var state: String? = null

    @Suppress("unused")
    @SerializedName("timezone")
    var timeZone: String? = null

    @Suppress("unused")
    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @Suppress("unused")
    @SerializedName("username")
    var username: String? = null

    @Suppress("unused")
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null

}
