/*
 * Gson holder for the href of a collection's last-page link.
 */
package my.net.pelvotro.rcs.assistant.requests.collection

import com.google.gson.annotations.SerializedName

class Last {
    @SerializedName("href")
    var href: String? = null
}
