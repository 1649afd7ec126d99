package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * An extra item a service provider offers. OrderExtraItemAdapter uses an ExtraItem with a null
 * uuid as its loading placeholder.
 */
@RealmClass
open class ExtraItem : RealmObject() {

    /**
     * Primary key: saving an item with the same uuid replaces the stored row.
     */
    @Suppress("unused")
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null

    @Suppress("unused")
    @SerializedName("name")
    var name: String? = null

    @Suppress("unused")
    @SerializedName("price")
    var price: Double? = null

    @Suppress("unused")
    @SerializedName("account")
    var account: MeAccount? = null

}
