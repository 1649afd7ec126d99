/*
 * Builds org.json request bodies for OAuth token requests. The grant type is given at
 * construction, and the fixed client id and secret are added to it. Together they form either a
 * username and password login body or a refresh-token body.
 */
package my.net.pelvotro.rcs.assistant.requests.OAuth

import org.json.JSONObject

data class OAuthBody (
        val grant_type: String ){
    val client_id: String = "YOUR_CLIENT_ID"
    val client_secret: String = "YOUR_CLIENT_SECRET"

    fun getBody(username: String, password: String): JSONObject {
        val json = JSONObject()
        // If a put throws, the trace is printed and the partly filled object is still returned, so
        // callers never get null.
        try {
            json.put("username", username)
                    .put("password", password)
                    .put("grant_type", grant_type)
                    .put("client_id", client_id)
                    .put("client_secret", client_secret)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    fun getRefreshBody( refreshToken: String): JSONObject {
        val json = JSONObject()
        try {
            json.put("grant_type", grant_type)
                .put("client_id", client_id)
                .put("client_secret", client_secret)
                .put("refresh_token", refreshToken)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

}
