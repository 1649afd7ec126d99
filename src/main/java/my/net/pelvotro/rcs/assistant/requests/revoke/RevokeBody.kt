/*
 * Builds the token revocation payload, always marking the given token as an access token through
 * token_type_hint.
 */
package my.net.pelvotro.rcs.assistant.requests.revoke

import org.json.JSONObject

data class RevokeBody (val token : String)  {

    fun getBody() : JSONObject {
        val json = JSONObject()
        try {
            json
                .put("token", token)
                .put("token_type_hint", "access_token")
        } catch (e : Exception){
            e.printStackTrace()
        }
        return json
    }
}
