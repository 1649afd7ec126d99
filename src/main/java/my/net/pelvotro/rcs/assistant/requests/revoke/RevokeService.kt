package my.net.pelvotro.rcs.assistant.requests.revoke

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface RevokeService {

    /**
     * Relative path, resolved against the Retrofit base URL. RevokeBody gives the body.
     */
    @POST("oauth/revoke")
    fun postRevoke(@Body body: RequestBody): Observable<RevokeResult>
}
