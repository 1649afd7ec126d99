/*
 * Gson model for the renew-QR reply, holding the new qrCode string, which is null when absent.
 */
package my.net.pelvotro.rcs.assistant.requests.me

import com.google.gson.annotations.SerializedName

class RenewResponse {
    @SerializedName("qrCode") var qrCode: String? = null
}
