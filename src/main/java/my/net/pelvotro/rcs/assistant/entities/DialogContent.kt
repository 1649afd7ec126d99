package my.net.pelvotro.rcs.assistant.entities

/**
 * Title and message of a dialog built by Support.handleErrors.
 */
class DialogContent {
    var title: String? = null
    var message: String? = null
}
