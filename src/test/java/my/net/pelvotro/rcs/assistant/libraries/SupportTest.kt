/*
 * Robolectric tests of the Support helpers, run with Realm available, since the date check writes
 * a profile. Dates are parsed with their offset and formatted in the zone read when dateToString
 * is called. Thrown errors are mapped to a dialog title and message. Status strings pick colours
 * from one of several colour tables. Bitmaps are rescaled so the longer side fits a limit, and
 * file names are taken from URLs.
 */
package my.net.pelvotro.rcs.assistant.libraries

import android.graphics.Bitmap
import io.realm.Realm
import my.net.pelvotro.rcs.assistant.entities.Me
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * The rules of Support that the screens rest on: dates, errors, status colours, file names, photos.
 */
@RunWith(RobolectricTestRunner::class)
class SupportTest {
    /**
     * Wraps a 422 response with a problem+json body in a Retrofit HttpException, so handleErrors
     * works from the body text as a server would send it.
     */
    private fun httpError(body: String) = HttpException(Response.error<Any>(422,
        ResponseBody.create(MediaType.parse("application/problem+json"), body)))

    @Test
    fun datesKeepTheirOffsetAndShowInTheUsersZone() {
        val date = Support.stringToDateISO("2026-12-20T10:00:00+0800")
        // Without a stored profile the zone is Kuala Lumpur's (+0800), not GMT.
        assertEquals("10:00", Support.dateToString(date, "HH:mm"))
        val realm = Realm.getDefaultInstance()
        // Worked example: 10:00 at +0800 is 02:00 UTC, and Tokyo at +0900 shows 11:00. The result
        // changes only because the stored profile's zone is read on each call.
        realm.executeTransaction { it.insertOrUpdate(Me().apply { timeZone = "Asia/Tokyo" }) }
        assertEquals("11:00", Support.dateToString(date, "HH:mm"))
    }

    @Test
    fun errorsBecomeTheirDialogs() {
        val problem = Support.handleErrors(httpError("""{"status": 422, "detail": "Failed Validation"}"""))
        // The title pairs the status with its reason phrase, and the message is the detail field
        // of the body.
        assertEquals("422 Unprocessable entity" to "Failed Validation", problem.title to problem.message)
        // A body that is not JSON cannot be read, so both title and message fall back to generic
        // texts.
        val unreadable = Support.handleErrors(httpError("<html>"))
        assertEquals("Invalid session" to "Request failed. Please try again.", unreadable.title to unreadable.message)
        // With an unreadable body, getThrowableMessage returns the fallback it was given.
        assertEquals("Try again", Support.getThrowableMessage(httpError("<html>"), "Try again"))
        // SocketTimeoutException is a subclass of IOException. Its own title therefore needs a
        // check placed ahead of the general IOException case, or it would read "Connection Error".
        assertEquals("Connection Time Out", Support.handleErrors(SocketTimeoutException()).title)
        assertEquals("Connection Error", Support.handleErrors(IOException()).title)
        assertEquals("Unknown error", Support.handleErrors(IllegalStateException()).title)
    }

    @Test
    fun statusesPickTheirColours() {
        // Surrounding spaces and letter case do not stop a status from matching.
        assertEquals(Const.StatusColorOrder.WORKING.value, Support.getStatusColor(" working ", Support.STATUS_COLOR.ORDER))
        // A doubled inner space still matches, so spacing inside the status is normalised as well.
        assertEquals(Const.StatusColorBasic.IN_PROGRESS.value, Support.getStatusColor("In  progress", Support.STATUS_COLOR.BASIC))
        // An unknown status gives plain black in the ORDER table.
        assertEquals("#000000", Support.getStatusColor("Lost", Support.STATUS_COLOR.ORDER))
        // The FORMS table falls back to its own DEFAULT value for an unknown status, unlike ORDER.
        assertEquals(Const.StatusColorForms.DEFAULT.value, Support.getStatusColor("Lost", Support.STATUS_COLOR.FORMS))
    }

    @Test
    fun photoNamesAndSizesFollowTheirRules() {
        assertEquals(20, Support.generateRandomString(20).length)
        // 3000x2000 with a limit of 1000 scales by 1000/3000, so the height is 2000/3 = 666.67,
        // truncated to 666.
        val big = Support.rescaleBitmap(Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888), 1000)
        assertEquals(1000 to 666, big.width to big.height)
        // 1500x1000 scales by 1000/1500, giving 1000 x 666.67, which is also truncated to 666.
        val wide = Support.rescaleBitmap(Bitmap.createBitmap(1500, 1000, Bitmap.Config.ARGB_8888), 1000)
        assertEquals(1000 to 666, wide.width to wide.height)
        // The query is dropped before the last path segment is taken, even though it contains a
        // slash of its own.
        assertEquals("photo.jpg", Support.getFilenameFromStringUrl("https://demo.example/files/photo.jpg?back=/orders"))
        val small = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        // A bitmap already within the limit is returned as it was, not scaled up.
        assertEquals(small, Support.rescaleBitmap(small, 1000))
    }
}
