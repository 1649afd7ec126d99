/*
 * Provides stateless helpers, reached through Support's companion object, for network checks, a
 * private SharedPreferences file, Realm-backed session and timezone data, mapping errors to dialog
 * text, date formatting, status colors, bitmaps, URLs and multipart uploads. Error handling runs
 * from a Retrofit HttpException through getErrorResponse, which parses the error body with Gson,
 * into handleErrors, which uses getErrorCodes for the dialog title. Every date conversion except
 * dateToStringWithoutTimezone reads userTimezone, which opens and closes the default Realm on each
 * access, so Realm must be initialized before those calls. The shared persistent state is the
 * preferences file named in writeString, getString and removeString, and the Auth and Me tables in
 * Realm.
 */
package my.net.pelvotro.rcs.assistant.libraries

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Environment
import android.provider.Settings

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener

import io.realm.Realm

import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

import kotlin.math.max

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.entities.Auth
import my.net.pelvotro.rcs.assistant.entities.DialogContent
import my.net.pelvotro.rcs.assistant.entities.Me
import my.net.pelvotro.rcs.assistant.requests.ErrorBodyResponse

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.HttpException

/**
 * Holds no instance state; all helpers live in the companion object, and STATUS_COLOR selects the
 * color table that getStatusColor checks.
 */
class Support {

    /**
     * The suppression covers the whole companion, including calls such as activeNetworkInfo.
     */
    @Suppress("DEPRECATION")
    companion object {
        /**
         * Returns false when there is no active network, because activeNetworkInfo is then null.
         * Otherwise the active network must report both available and connected, so a network that
         * exists but is still connecting gives false.
         */
        fun isNetworkConnected(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable && activeNetworkInfo.isConnected
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background,
         * so a getString right after this call sees the new value before the write finishes. All
         * three preference helpers must use the same file name to see one another's keys.
         */
        fun writeString(context: Context, key: String, value: String) {
            context.getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply()
        }

        /**
         * Returns defaultValue, which may be null, when the key has never been written or was
         * removed with removeString.
         */
        fun getString(context: Context, key: String, defaultValue: String?): String? {
            val preferences =
                context.getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)
            return preferences.getString(key, defaultValue)
        }

        /**
         * Removing an absent key leaves the file unchanged; after removal, getString falls back to
         * its defaultValue.
         */
        fun removeString(context: Context, key: String) {
            context.getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)
                .edit().remove(key).apply()
        }

        /**
         * Maps four message types to localized strings. Any other Const.Message value yields an
         * empty string rather than an error, so a caller that shows the result may display
         * nothing.
         */
        fun getMessage(context: Context, type: Const.Message): String {
            return when (type) {
                Const.Message.NO_INTERNET -> context.getString(R.string.no_internet_connection)
                Const.Message.UNKNOWN_ERROR -> context.getString(R.string.unknown_error)
                Const.Message.CANNOT_EMPTY_USER_PASS -> context.getString(R.string.empty_userid_password)
                Const.Message.USER_DATA_NOT_FOUND -> context.getString(R.string.user_not_found)
                else -> ""
            }
        }

        /**
         * For a non-HTTP throwable, or an HttpException with no error body, the result is the
         * throwable's localizedMessage, or defaultValue when that is null.
         */
        fun getThrowableMessage(throwable: Throwable, defaultValue: String): String {
            var message: String? = throwable.localizedMessage
            if (throwable is HttpException) {
                val body = throwable.response().errorBody()
                if (body != null) {
                    // string() consumes the error body, so the same HttpException cannot be parsed
                    // again afterwards. If the body parses but its detail is null, or it does not
                    // parse, message becomes null and defaultValue is returned, not localizedMessage.
                    try {
                        Gson().fromJson(body.string(), ErrorBodyResponse::class.java)?.let {
                            message = it.detail
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        message = null
                    }
                }
            }
            return message ?: defaultValue
        }

        /**
         * Keeps a single Auth row: every existing Auth is deleted and the given one inserted in
         * the same transaction, so the table is replaced in one atomic step. insertDate is stamped
         * on the caller's object first, so an Auth that already carries a stamp keeps it.
         */
        fun saveOauth(auth: Auth) {
            if (auth.insertDate == null) {
                auth.insertDate = System.currentTimeMillis()
            }
            // The query runs before the transaction, and its live results are deleted inside it.
            // Deletion must happen within executeTransaction because Realm only allows writes
            // there.
            val realm = Realm.getDefaultInstance()
            val results = realm.where(Auth::class.java).findAll()
            realm.executeTransaction {
                if (results.size > 0) {
                    results.deleteAllFromRealm()
                }
                it.insert(auth)
            }
            realm.close()
        }

        /**
         * Prefers the app's external cache directory when external storage is mounted or built in
         * and that directory is available. Otherwise it falls back to the internal cache path; the
         * returned value is a directory path.
         */
        fun getCacheDir(context: Context): String {
            var cacheDir: String? = context.cacheDir.path
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() ||
                !Environment.isExternalStorageRemovable()
            ) {
                if (context.externalCacheDir != null) {
                    cacheDir = context.externalCacheDir?.path
                }
            }
            // The non-null assertion relies on cacheDir starting as the internal path and being
            // replaced only after externalCacheDir was checked as non-null.
            return cacheDir!!
        }

        /**
         * Returns null when the throwable is not an HttpException, has no error body, or its body
         * does not parse into ErrorBodyResponse. Like getThrowableMessage, it consumes the body
         * with string(), so one HttpException can be parsed only once across both methods.
         */
        private fun getErrorResponse(error: Throwable): ErrorBodyResponse? {
            var errorResponse: ErrorBodyResponse? = null
            if (error is HttpException) {
                val errorBody: ResponseBody? = error.response().errorBody()

                if (errorBody != null) {
                    val gson = Gson()
                    try {
                        errorResponse = gson.fromJson(errorBody.string(), ErrorBodyResponse::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return errorResponse
        }

        // Method to handle errors
        fun handleErrors(e: Throwable): DialogContent {
            // SocketTimeoutException and UnknownHostException are both subclasses of IOException,
            // so they must be tested before the IOException branch or their specific texts would
            // never appear. For an HttpException whose body could not be parsed, the message falls
            // back to the generic retry text and the title becomes "Invalid session", since
            // getErrorCodes then receives null.
            val errorDialogContent = DialogContent()
            if (e is HttpException) {
                val errorResponse = getErrorResponse(e)
                errorDialogContent.message = errorResponse?.detail ?: "Request failed. Please try again."
                errorDialogContent.title = getErrorCodes(errorResponse?.status)
            } else if (e is SocketTimeoutException) {
                errorDialogContent.title = "Connection Time Out"
                errorDialogContent.message = "Timed out trying to connect to server, please try again later."
            } else if (e is UnknownHostException) {
                errorDialogContent.title = "Connection Failed"
                errorDialogContent.message = "Network changed. Please try again."
            } else if (e is IOException) {
                errorDialogContent.title = "Connection Error"
                errorDialogContent.message = "Please check your internet connection or building manager name and try again."
            } else {
                errorDialogContent.title = "Unknown error"
                errorDialogContent.message = "Unknown error has been occurred."
            }

            return errorDialogContent
        }

        // Method to get error codes
        fun getErrorCodes(code: Int?): String? {
            // Builds a dialog title from an HTTP status. Listed codes get a reason phrase after
            // the number, so 404 gives "404 Not Found". Unlisted codes give only the number, so
            // 499 gives "499", and null gives "Invalid session".
            return when (code) {
                403 -> "$code Forbidden"
                401 -> "$code Unauthorized"
                402 -> "$code Payment Required"
                404 -> "$code Not Found"
                405 -> "$code Method not allowed"
                406 -> "$code Not Acceptable"
                400 -> "$code Bad Request"
                407 -> "$code Proxy Authentication Required"
                408 -> "$code Request Timeout"
                409 -> "$code Conflict"
                410 -> "$code Gone"
                411 -> "$code Length Required"
                412 -> "$code Precondition Failed"
                413 -> "$code Payload too large"
                414 -> "$code URI too long"
                415 -> "$code Unsupported media type"
                416 -> "$code Range not satisfiable"
                417 -> "$code Expectation failed"
                421 -> "$code Misdirected Request"
                422 -> "$code Unprocessable entity"
                423 -> "$code Locked"
                424 -> "$code Failed Dependency"
                426 -> "$code Upgrade Required"
                428 -> "$code Precondition required"
                429 -> "$code Too many requests"
                431 -> "$code Request header field too large"
                451 -> "$code Unavailable for legal reasons"

                500 -> "$code Internal server error"
                501 -> "$code Not implemented"
                502 -> "$code Bad gateway"
                503 -> "$code Service Unavailable"
                504 -> "$code Gateway Timeout"
                505 -> "$code HTTP version not supported"
                506 -> "$code Variant also negotiates"
                507 -> "$code Insufficient storage"
                508 -> "$code Loop detected"
                510 -> "$code Not extended"
                511 -> "$code Network authentication required"
                else -> code?.toString() ?: "Invalid session"
            }
        }

        /**
         * Parses a timestamp ending in a numeric offset such as +0800, which the ZZ field reads.
         * When the text carries an offset, that offset decides the instant, not userTimezone. Text
         * that does not match the pattern makes parse throw ParseException rather than return
         * null.
         */
        @SuppressLint("SimpleDateFormat")
        fun stringToDateISO(dateString: String): Date? {
            val tz = TimeZone.getTimeZone(userTimezone)
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US)
            format.timeZone = tz
            return format.parse(dateString)
        }

        /**
         * Parses the same layout without an offset, so the wall-clock time in the string is read
         * as local time in userTimezone. The same text therefore gives different instants for
         * users in different zones.
         */
        @SuppressLint("SimpleDateFormat")
        fun stringToDate(dateString: String): Date? {
            val tz = TimeZone.getTimeZone(userTimezone)
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            format.timeZone = tz
            return format.parse(dateString)
        }

        /**
         * Reads the zone ID from the first Me row on every access and falls back to
         * Asia/Kuala_Lumpur when there is no Me or its timeZone is null. The Realm is closed only
         * after the string has been taken out. An unknown ID passed on to TimeZone.getTimeZone
         * resolves to GMT.
         */
        val userTimezone: String
            get() {
                val realm = Realm.getDefaultInstance()
                val me = realm.where(Me::class.java).findFirst()
                return (if (me != null && me.timeZone != null) {
                    me.timeZone!!
                } else {
                    "Asia/Kuala_Lumpur"
                }).also { realm.close() }
            }

        /**
         * Formats in the user's zone with the US locale, so month and day names come out in
         * English whatever the device language. The format argument can be any SimpleDateFormat
         * pattern, such as one built by getDeviceDateTimeFormat.
         */
        @SuppressLint("SimpleDateFormat")
        fun dateToString(date: Date?, format: String): String {
            val dateFormat = SimpleDateFormat(format, Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone(userTimezone)
            return dateFormat.format(date)
        }

        /**
         * Formats in the JVM default time zone, which follows the device. The same Date can
         * therefore print a different wall time than dateToString when the user's zone differs
         * from the device's.
         */
        @SuppressLint("SimpleDateFormat")
        fun dateToStringWithoutTimezone(date: Date?, format: String): String {
            val dateFormat = SimpleDateFormat(format, Locale.US)
            return dateFormat.format(date)
        }

        /**
         * Uses the device's stored date format setting when present, and falls back to "MMMM dd,
         * yyyy" when it is null or empty.
         */
        fun getDeviceDateFormat(context: Context?): String {
            val dateFormat = Settings.System.getString(context?.contentResolver, Settings.System.DATE_FORMAT)
            return if (dateFormat == null || dateFormat == "") {
                "MMMM dd, yyyy"
            } else dateFormat
        }

        // 12 or 24
        fun getDeviceTimeFormat(context: Context?): String {
            // Only the exact value "12" selects the 12-hour pattern with an AM/PM marker. Null or
            // any other value gives "k:mm", whose hour runs from 1 to 24, so midnight prints as
            // 24:00.
            val timeFormat = Settings.System.getString(context?.contentResolver, Settings.System.TIME_12_24)
            return if (timeFormat == null) "k:mm" else if (timeFormat == "12") "h:mm a" else "k:mm"
        }

        /**
         * Wraps the delimiter in single quotes so SimpleDateFormat treats it as literal text. With
         * no device settings stored, the 12-hour setting and the delimiter " at ", the pattern is
         * "MMMM dd, yyyy' at 'h:mm a".
         */
        fun getDeviceDateTimeFormat(context: Context?, delimiter: String): String {
            return getDeviceDateFormat(context) + "'$delimiter'" + getDeviceTimeFormat(context)
        }

        fun getStatusColor(status: String, type: STATUS_COLOR): String {
            var color = "#000000"
            // Normalizes the status to the form of the enum constant names: " in  progress " is
            // trimmed, uppercased and has each whitespace run replaced by one underscore, giving
            // "IN_PROGRESS".
            val statusName = status.trim().toUpperCase()
                .replace("\\s+".toRegex(), "_")

            when (type) {
                STATUS_COLOR.BASIC -> when {
                    statusName == Const.StatusColorBasic.IN_PROGRESS.name -> color = Const.StatusColorBasic.IN_PROGRESS.value
                    statusName == Const.StatusColorBasic.PENDING.name -> color = Const.StatusColorBasic.PENDING.value
                    statusName == Const.StatusColorBasic.RESOLVED.name -> color = Const.StatusColorBasic.RESOLVED.value
                }

                STATUS_COLOR.BOOKING -> when {
                    statusName == Const.StatusColorBooking.REQUESTED.name -> color = Const.StatusColorBooking.REQUESTED.value
                    statusName == Const.StatusColorBooking.CHECK_IN.name -> color = Const.StatusColorBooking.CHECK_IN.value
                    statusName == Const.StatusColorBooking.CHECK_OUT.name -> color = Const.StatusColorBooking.CHECK_OUT.value
                    statusName == Const.StatusColorBooking.APPROVED.name -> color = Const.StatusColorBooking.APPROVED.value
                    statusName == Const.StatusColorBooking.REJECTED.name -> color = Const.StatusColorBooking.REJECTED.value
                    statusName == Const.StatusColorBooking.CANCELLED.name -> color = Const.StatusColorBooking.CANCELLED.value
                }

                STATUS_COLOR.NOTIFICATIONS -> when {
                    statusName == Const.StatusColorNotif.COMPLAIN.name -> color = Const.StatusColorNotif.COMPLAIN.value
                    statusName == Const.StatusColorNotif.VISITOR.name -> color = Const.StatusColorNotif.VISITOR.value
                    statusName == Const.StatusColorNotif.FACILITY.name -> color = Const.StatusColorNotif.FACILITY.value
                    statusName == Const.StatusColorNotif.BROADCAST_MESSAGE.name -> color = Const.StatusColorNotif.BROADCAST_MESSAGE.value
                    statusName == Const.StatusColorNotif.PANIC.name -> color = Const.StatusColorNotif.PANIC.value
                    statusName == Const.StatusColorNotif.REQUEST.name -> color = Const.StatusColorNotif.REQUEST.value
                    statusName == Const.StatusColorNotif.TASK.name -> color = Const.StatusColorNotif.TASK.value
                }

                STATUS_COLOR.VISITOR -> when {
                    statusName == Const.StatusColorVisitor.CHECK_IN.name -> color = Const.StatusColorVisitor.CHECK_IN.value
                    statusName == Const.StatusColorVisitor.CHECK_OUT.name -> color = Const.StatusColorVisitor.CHECK_OUT.value
                    statusName == Const.StatusColorVisitor.REGISTERED.name -> color = Const.StatusColorVisitor.REGISTERED.value
                }

                STATUS_COLOR.PANIC -> when {
                    statusName == Const.StatusColorPanic.TRIGGERED.name -> color = Const.StatusColorPanic.TRIGGERED.value
                    statusName == Const.StatusColorPanic.VISITED.name -> color = Const.StatusColorPanic.VISITED.value
                    statusName == Const.StatusColorPanic.RESOLVED.name -> color = Const.StatusColorPanic.RESOLVED.value
                }

                STATUS_COLOR.BILLING -> when {
                    statusName == Const.StatusColorBilling.NEW.name -> color = Const.StatusColorBilling.NEW.value
                    statusName == Const.StatusColorBilling.PAID.name -> color = Const.StatusColorBilling.PAID.value
                    statusName == Const.StatusColorBilling.PENDING.name -> color = Const.StatusColorBilling.PENDING.value
                    statusName == Const.StatusColorBilling.CANCELLED.name -> color = Const.StatusColorBilling.CANCELLED.value
                    statusName == Const.StatusColorBilling.REFUNDED.name -> color = Const.StatusColorBilling.REFUNDED.value
                }

                // FORMS assigns color from a when expression that has an else branch, so every
                // FORMS status overwrites the black default. The other groups leave "#000000" in
                // place when nothing matches.
                STATUS_COLOR.FORMS -> color = when {
                    statusName == Const.StatusColorForms.APPROVED.name -> Const.StatusColorForms.APPROVED.value
                    statusName == Const.StatusColorForms.PENDING.name -> Const.StatusColorForms.PENDING.value
                    statusName == Const.StatusColorForms.REJECTED.name -> Const.StatusColorForms.REJECTED.value
                    statusName == Const.StatusColorForms.IN_PROGRESS.name -> Const.StatusColorForms.IN_PROGRESS.value
                    statusName == Const.StatusColorForms.PAYMENT_REQUEST.name -> Const.StatusColorForms.PAYMENT_REQUEST.value
                    statusName == Const.StatusColorForms.CLOSED.name -> Const.StatusColorForms.CLOSED.value
                    else -> Const.StatusColorForms.DEFAULT.value
                }

                STATUS_COLOR.CHARGE -> when {
                    statusName == Const.StatusColorCharge.NEW.name -> color = Const.StatusColorCharge.NEW.value
                    statusName == Const.StatusColorCharge.PENDING.name -> color = Const.StatusColorCharge.PENDING.value
                    statusName == Const.StatusColorCharge.PAID.name -> color = Const.StatusColorCharge.PAID.value
                }

                STATUS_COLOR.ORDER -> when {
                    statusName == Const.StatusColorOrder.NEW.name -> color = Const.StatusColorOrder.NEW.value
                    statusName == Const.StatusColorOrder.CANCELLED.name -> color = Const.StatusColorOrder.CANCELLED.value
                    statusName == Const.StatusColorOrder.DONE.name -> color = Const.StatusColorOrder.DONE.value
                    statusName == Const.StatusColorOrder.ACCEPTED.name -> color = Const.StatusColorOrder.ACCEPTED.value
                    statusName == Const.StatusColorOrder.WORKING.name -> color = Const.StatusColorOrder.WORKING.value
                }
            }
            return color
        }

        /**
         * Picks each of length characters uniformly from the 62 digits and ASCII letters using
         * java.util.Random. A length of zero or less gives an empty string.
         */
        fun generateRandomString(length: Int): String {
            val allowedChars = ("0123456789"
                    + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    + "abcdefghijklmnopqrstuvwxyz")
            val rnd = Random()
            val sb = StringBuilder()
            for (i in 0 until length) {
                sb.append(allowedChars[rnd.nextInt(allowedChars.length)])
            }
            return sb.toString()
        }

        /**
         * When neither side exceeds maxSize, the same Bitmap instance is returned, not a copy, so
         * a caller that recycles the result also recycles the input.
         */
        fun rescaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
            if (bitmap.height <= maxSize && bitmap.width <= maxSize) {
                return bitmap
            }

            // At least one side exceeds maxSize, so the ratio is above 1. For 3000x2000 with
            // maxSize 1000 the ratio is 3 and the result is 1000x666; for 1500x1000 it is 1.5.
            val ratio = max(bitmap.height.toFloat() / maxSize, bitmap.width.toFloat() / maxSize)

            // Both sides are divided by the same ratio, which keeps the aspect ratio and brings
            // the larger side down to maxSize. toInt truncates any fraction, and filter is false,
            // so no bilinear smoothing is applied.
            return Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width / ratio).toInt(), (bitmap.height / ratio).toInt(),
                false
            )
        }

        fun getFilenameFromStringUrl(url: String): String? {
            val host: String
            try {
                host = URL(url).host
                if (host.isNotEmpty() && url.endsWith(host, ignoreCase = true)) {
                    return null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            // Takes the text after the last '/' before the end, which is whichever of the last '?'
            // or '#' comes first. For ".../photo.jpg?size=2#top" this gives "photo.jpg".
            val length = url.length

            // find end index for ?
            var lastQMPosition = url.lastIndexOf('?')
            if (lastQMPosition == -1)
                lastQMPosition = length

            // or find end index for #
            var lastHashPosition = url.lastIndexOf('#')
            if (lastHashPosition == -1) {
                lastHashPosition = length
            }

            // calculate the end index
            val endIndex = Math.min(lastQMPosition, lastHashPosition)
            // When the path ends with a slash, as ".../images/" does, startIndex equals endIndex
            // and the result is an empty string rather than null.
            val startIndex = url.lastIndexOf('/', endIndex - 1) + 1
            return url.substring(startIndex, endIndex)
        }

        /**
         * The raw resource must hold a single JSON object whose values are all strings. The keys
         * are dropped and only the values are returned. use closes the reader, and with it the
         * resource stream, after the text is read.
         */
        fun getStringArrayFromJsonFile(context: Context, jsonFile: Int): Array<String> {
            val gson = Gson()
            val inputStream = context.resources.openRawResource(jsonFile)
            val inputStreamString = inputStream.bufferedReader().use { it.readText() }
            val jsonMap: Map<String, String> = gson.fromJson(inputStreamString,
                object : TypeToken<Map<String, String>>() {}.type
            )
            return jsonMap.values.toTypedArray()
        }

        /**
         * Requests camera, internet and both location permissions in one Dexter request. The
         * listener's callbacks have empty bodies, so the outcome is not passed back to the caller,
         * and nothing here waits for it.
         */
        fun checkRuntimePermissions(activity: Activity) {
            Dexter.withActivity(activity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .withListener(object : PermissionListener, MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(
                        permission: PermissionRequest?,
                        token: PermissionToken?
                    ) {
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    }

                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    }

                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    }
                }).check()
        }

        /**
         * Returns null when no file exists at absolutePath. Otherwise it builds a form part under
         * fieldName whose filename is the file's own name and whose content type is image/jpeg
         * whatever the file holds.
         */
        fun requestPartImage(
            fieldName: String,
            absolutePath: String
        ): MultipartBody.Part? {
            var part: MultipartBody.Part? = null
            val file = File(absolutePath)
            if (file.exists()) {
                val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
                part = MultipartBody.Part.createFormData(
                    fieldName, file.name,
                    requestBody
                )
            }
            return part
        }
    }

    /**
     * Each constant picks one Const status-color group that getStatusColor compares the normalized
     * status against.
     */
    enum class STATUS_COLOR {
        BASIC,
        BOOKING,
        NOTIFICATIONS,
        VISITOR,
        PANIC,
        BILLING,
        FORMS,
        CHARGE,
        ORDER
    }
}
