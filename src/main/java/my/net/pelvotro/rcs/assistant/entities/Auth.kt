package my.net.pelvotro.rcs.assistant.entities

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.RealmClass

/**
 * The OAuth token response. Support.saveOauth keeps at most one stored row, so the class has no
 * primary key. insertDate is not part of the response; saveOauth sets it when it is still null.
 */
@RealmClass
open class Auth : RealmObject() {

    @Suppress("unused")
    @SerializedName("access_token")
    var accessToken: String? = null

    @Suppress("unused")
    @SerializedName("expires_in")
    var expiresIn: Long? = null

    @Suppress("unused")
    @SerializedName("token_type")
    var tokenType: String? = null

    @Suppress("unused")
    @SerializedName("scope")
    var scope: String? = null

    @Suppress("unused")
    @SerializedName("refresh_token")
    var refreshToken: String? = null

    @Suppress("unused")
    @SerializedName("insertDate")
    var insertDate: Long? = null

}
