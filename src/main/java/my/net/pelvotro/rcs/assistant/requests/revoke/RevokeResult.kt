/*
 * Gson model for the revocation reply; revoked stays null when the field is absent.
 */
package my.net.pelvotro.rcs.assistant.requests.revoke

import com.google.gson.annotations.SerializedName

open class RevokeResult {

    @SerializedName("revoked")
    val revoked : Boolean? = null
}
