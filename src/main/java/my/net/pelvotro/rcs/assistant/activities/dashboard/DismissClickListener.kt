/*
 * Dialog button handler that closes the dialog, whichever button was pressed.
 */
package my.net.pelvotro.rcs.assistant.activities.dashboard

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
