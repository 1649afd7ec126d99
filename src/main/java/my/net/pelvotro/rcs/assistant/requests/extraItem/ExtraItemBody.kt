/*
 * Builds org.json bodies for extra-item requests. putExtraBody makes one item entry. getBody wraps
 * an array of such entries together with the service order and service provider uuids.
 */
package my.net.pelvotro.rcs.assistant.requests.extraItem

import org.json.JSONArray
import org.json.JSONObject

class ExtraItemBody {

    fun getBody(items: JSONArray, serviceOrderUuid: String?, serviceProviderUuid: String?): JSONObject {
        val json = JSONObject()
        try {
            json.put("extraItem", items)
            // org.json removes a key when its value is null, so a null uuid leaves that key out of
            // the body.
            json.put("serviceOrder", serviceOrderUuid)
            json.put("serviceProvider", serviceProviderUuid)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    fun putExtraBody(serviceProviderItemUuid: String?, quantity: Int?, subtotal: Double?): JSONObject {
        val json = JSONObject()
        try {
            json.put("serviceProviderItem", serviceProviderItemUuid)
            json.put("quantity", quantity)
            json.put("subtotal", subtotal)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }
}
