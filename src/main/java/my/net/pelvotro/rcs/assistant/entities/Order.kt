/*
 * Holds one order as Gson reads it from JSON and Realm stores it keyed by uuid, linked to a
 * MeAccount, a ServiceProviderOrder and a UserProfile row. Every field starts null and stays null
 * when its key is missing from the JSON.
 */
package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Order : RealmObject() {

    @Suppress("unused")
    @SerializedName("account")
    var account: MeAccount? = null

    /**
     * Gson's String adapter keeps a JSON number's literal text, so an amount of 12.50 arrives as
     * "12.50" and must be parsed before any arithmetic.
     */
    @Suppress("unused")
    @SerializedName("amount")
    var amount: String? = null

    @Suppress("unused")
    @SerializedName("createdAt")
    var createdAt: String? = null

    @Suppress("unused")
    @SerializedName("discount")
    var discount: String? = null

    @Suppress("unused")
    @SerializedName("note")
    var note: String? = null

    @Suppress("unused")
    @SerializedName("orderNumber")
    var orderNumber: String? = null

    @Suppress("unused")
    @SerializedName("paymentType")
    var paymentType: String? = null

    @Suppress("unused")
    @SerializedName("rateSum")
    var rateSum: String? = null

    @Suppress("unused")
    @SerializedName("schedule")
    var schedule: String? = null

    @Suppress("unused")
    @SerializedName("serviceOrderStatus")
    var serviceOrderStatus: String? = null

    @Suppress("unused")
    @SerializedName("serviceProvider")
    var serviceProvider: ServiceProviderOrder? = null

    @Suppress("unused")
    @SerializedName("tax")
    var tax: String? = null

    /**
     * total is a number that keeps its fraction, such as 12.5, while amount, tax and discount are
     * Strings that keep whatever text arrives.
     */
    @Suppress("unused")
    @SerializedName("total")
    var total: Double? = null

    @Suppress("unused")
    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @Suppress("unused")
    @SerializedName("userProfile")
    var userProfile: UserProfile? = null

    /**
     * Saving through an update call with a uuid that is already stored overwrites that order
     * instead of adding a duplicate.
     */
    @Suppress("unused")
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null

}
