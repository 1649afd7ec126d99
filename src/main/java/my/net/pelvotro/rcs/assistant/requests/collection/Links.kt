/*
 * Gson mapping of a paged collection's links block; each entry is an object holding an href, and
 * absent links stay null.
 */
package my.net.pelvotro.rcs.assistant.requests.collection

import com.google.gson.annotations.SerializedName

class Links {
    @SerializedName("first")
    var first: First? = null
    @SerializedName("last")
    var last: Last? = null
    @SerializedName("next")
    var next: Next? = null
    @SerializedName("prev")
    var prev: Prev? = null
    @SerializedName("self")
    var self: Self? = null
}
