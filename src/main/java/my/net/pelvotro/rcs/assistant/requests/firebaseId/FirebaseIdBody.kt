/*
 * Builds the JSON payload for the mobile-state request from the last state, the last parameter
 * object, the Firebase id and the device id.
 */
package my.net.pelvotro.rcs.assistant.requests.firebaseId

import org.json.JSONObject

class FirebaseIdBody {

    fun getBody(lastState : String?, lastParam : JSONObject?, firebaseId : String?, deviceId : String?) : JSONObject {

        val json = JSONObject()
        try {
            // A null argument leaves its key out, because put with a null value removes the
            // mapping; if an exception is thrown, the partly filled object is still returned.
            json
                    .put("androidLastState", lastState)
                    .put("androidLastParam", lastParam)
                    .put("firebaseId", firebaseId)
                    .put("androidDeviceId", deviceId)
        } catch (e : Exception){
            e.printStackTrace()
        }
        return json
    }
}
