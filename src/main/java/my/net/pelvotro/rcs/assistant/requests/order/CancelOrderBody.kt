/*
 * Builds the order-cancel payload with the serviceOrder uuid and a note; put drops either key when
 * its argument is null.
 */
package my.net.pelvotro.rcs.assistant.requests.order

import org.json.JSONObject

class CancelOrderBody {
    fun getBody(uuid:String?, notes:String?): JSONObject {
        val json = JSONObject()
        try {
            json.put("serviceOrder", uuid)
                .put("note", notes)
        } catch (e: Exception){
            e.printStackTrace()
        }
        return json
    }
}
