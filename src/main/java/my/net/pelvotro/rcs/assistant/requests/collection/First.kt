/*
 * Gson holder for the href of a collection's first-page link.
 */
package my.net.pelvotro.rcs.assistant.requests.collection

import com.google.gson.annotations.SerializedName

class First {
    @SerializedName("href")
    var href: String? = null
}
