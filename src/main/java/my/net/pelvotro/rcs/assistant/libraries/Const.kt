/*
 * Holds plain constants only: four message keys, and nine tables that each pair a status name with
 * a colour string. None of them has lookup logic of its own.
 */
package my.net.pelvotro.rcs.assistant.libraries

/**
 * Message keys for Support.getMessage and the status colour tables Support.getStatusColor matches
 * a status name against. Each colour is a "#RRGGBB" string for Color.parseColor.
 */
object Const {

    /**
     * These are names only, with no value field, so the text for each key is not held here.
     */
    enum class Message {
        NO_INTERNET,
        UNKNOWN_ERROR,
        CANNOT_EMPTY_USER_PASS,
        USER_DATA_NOT_FOUND
    }

    /**
     * The same name can carry different colours in different tables, so the table a status is
     * matched against decides its colour. For example, PENDING is "#757575" here but "#FB8C00" in
     * StatusColorBilling.
     */
    enum class StatusColorBasic(val value: String) {
        IN_PROGRESS("#FB8C00"),
        PENDING("#757575"),
        RESOLVED("#43A047")
    }

    enum class StatusColorBooking(val value: String) {
        REQUESTED("#1E88E5"),
        CHECK_IN("#00897B"),
        CHECK_OUT("#5E35B1"),
        APPROVED("#43A047"),
        REJECTED("#E53935"),
        CANCELLED("#757575")
    }

    enum class StatusColorNotif(val value: String) {
        COMPLAIN("#E53935"),
        VISITOR("#00897B"),
        FACILITY("#1E88E5"),
        BROADCAST_MESSAGE("#5E35B1"),
        PANIC("#B71C1C"),
        REQUEST("#FB8C00"),
        TASK("#6D4C41")
    }

    /**
     * CHECK_IN and CHECK_OUT hold the same strings as their namesakes in StatusColorBooking.
     */
    enum class StatusColorVisitor(val value: String) {
        CHECK_IN("#00897B"),
        CHECK_OUT("#5E35B1"),
        REGISTERED("#1E88E5")
    }

    enum class StatusColorPanic(val value: String) {
        TRIGGERED("#E53935"),
        VISITED("#FB8C00"),
        RESOLVED("#43A047")
    }

    enum class StatusColorBilling(val value: String) {
        NEW("#1E88E5"),
        PAID("#43A047"),
        PENDING("#FB8C00"),
        CANCELLED("#E53935"),
        REFUNDED("#5E35B1")
    }

    /**
     * Unlike the other tables, this one has a DEFAULT entry beside its status names.
     */
    enum class StatusColorForms(val value: String) {
        APPROVED("#43A047"),
        PENDING("#FB8C00"),
        REJECTED("#E53935"),
        IN_PROGRESS("#1E88E5"),
        PAYMENT_REQUEST("#5E35B1"),
        CLOSED("#616161"),
        DEFAULT("#9E9E9E")
    }

    enum class StatusColorCharge(val value: String) {
        NEW("#1E88E5"),
        PENDING("#FB8C00"),
        PAID("#43A047")
    }

    enum class StatusColorOrder(val value: String) {
        NEW("#1E88E5"),
        ACCEPTED("#00897B"),
        WORKING("#FB8C00"),
        DONE("#43A047"),
        CANCELLED("#E53935")
    }
}
