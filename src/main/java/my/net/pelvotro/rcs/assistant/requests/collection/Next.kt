/*
 * Gson holder for the href of a collection's next-page link.
 */
package my.net.pelvotro.rcs.assistant.requests.collection

import com.google.gson.annotations.SerializedName

class Next {
    @SerializedName("href")
    var href: String? = null
}
