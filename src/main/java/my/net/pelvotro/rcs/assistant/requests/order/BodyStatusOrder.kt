/*
 * Builds a JSON payload that names one service order by its uuid; a null uuid leaves the object
 * empty.
 */
package my.net.pelvotro.rcs.assistant.requests.order

import org.json.JSONObject

class BodyStatusOrder {

    fun getBody(uuid: String?) : JSONObject {
        val json = JSONObject()
        try {
            json.put("serviceOrder", uuid)
        } catch (e: Exception){
            e.printStackTrace()
        }
        return json
    }
}
