/*
 * Gson holder for the href of the collection's own link.
 */
package my.net.pelvotro.rcs.assistant.requests.collection

import com.google.gson.annotations.SerializedName

class Self {
    @SerializedName("href")
    var href: String? = null
}
