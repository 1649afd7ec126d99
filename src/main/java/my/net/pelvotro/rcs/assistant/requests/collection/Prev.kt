/*
 * Gson holder for the href of a collection's previous-page link.
 */
package my.net.pelvotro.rcs.assistant.requests.collection

import com.google.gson.annotations.SerializedName

class Prev {
    @SerializedName("href")
    var href: String? = null
}
