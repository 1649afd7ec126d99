/*
 * Gson mapping of the embedded serviceProviderItem array into ExtraItem entities; the list starts
 * empty rather than null.
 */
package my.net.pelvotro.rcs.assistant.requests.extraItem

import com.google.gson.annotations.SerializedName

import my.net.pelvotro.rcs.assistant.entities.ExtraItem

class ExtraItemsEmbedded {
    @SerializedName("serviceProviderItem")
    var extraItems: List<ExtraItem> = ArrayList()
}
