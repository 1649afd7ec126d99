/*
 * Gson target for an error response body with detail, status, title and type; validation_messages
 * stays a raw JsonObject so nested messages of any shape still parse.
 */
package my.net.pelvotro.rcs.assistant.requests

import com.google.gson.annotations.SerializedName

import com.google.gson.JsonObject

class ErrorBodyResponse {
    @SerializedName("detail")
    var detail: String? = null
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("type")
    var type: String? = null
    @SerializedName("validation_messages")
    var validationMessages: JsonObject? = null

}
